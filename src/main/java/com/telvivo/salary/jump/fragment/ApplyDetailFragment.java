/*
 * Shows the details of a job order named in the launching intent's KEY_CONTENT extra and lets the
 * user enroll in it. onCreate stores that string, and loadData parses it as key=value pairs joined
 * by '&' into mOrderNo and mAgencyId, then requests the order. respOrderInfo fills the views and
 * hides the hour-based rows for orderType 2. Submit opens a confirm dialog whose OK button enrolls
 * with both ids. respEnrollOrder then opens the order detail, reloads the home tab and closes this
 * screen.
 */
package com.telvivo.salary.jump.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.dialog.MessageOneAlertDialog;
import com.telvivo.base.lib.dialog.MessageTwoAlertDialog;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.salary.jump.AppPageDispatch;
import com.telvivo.salary.jump.R;
import com.telvivo.salary.jump.event.DispatchEventBusUtils;
import com.telvivo.salary.jump.fragment.appointer.ApplyDetailAppointer;
import com.telvivo.salary.jump.model.OrderInfoVO;

/**
 * 报名
 */
public class ApplyDetailFragment extends BaseFragment {

    /**
     * Built with this fragment; the order request and the enroll call in the dialog both go
     * through it.
     */
    private ApplyDetailAppointer appointer = new ApplyDetailAppointer(this);

    private TextView tv_order_no;
    private TextView tv_enterpriseName;
    private TextView tv_address;
    private TextView tv_calculateWay;
    private TextView tv_job;
    private TextView tv_price;
    private TextView tv_orderType;
    private TextView tv_orderStartTime;
    private TextView tv_orderEndTime;
    private TextView tv_enrollEndTime;
    private TextView tv_workDuration;
    private TextView tv_workDescription;
    private TextView tv_workContent;
    private TextView tv_lowHourDay;
    private TextView tv_genderRequire;
    private TextView tv_ageRequire;
    private LinearLayout ll_lowHourDay;
    private LinearLayout ll_lowWorkDay;
    private TextView tv_lowWorkDay;
    private LinearLayout ll_calculateWay;
    private LinearLayout ll_workDuration;
    private LinearLayout ll_restDuration;
    private TextView tv_restDuration;


    /**
     * Raw text from the host intent, which setParseParams parses; null when the extra is missing.
     */
    private String mQrResult;

    public static ApplyDetailFragment newInstance() {
        return new ApplyDetailFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the host activity's intent, so this fragment only finds an order when its
        // activity was started with the KEY_CONTENT extra.
        mQrResult = getActivity().getIntent().getStringExtra("KEY_CONTENT");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.fragment_apply_detail, container, false), savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        tv_order_no = Views.find(view, R.id.tv_order_no);
        tv_enterpriseName = Views.find(view, R.id.tv_enterpriseName);
        tv_address = Views.find(view, R.id.tv_address);
        tv_calculateWay = Views.find(view, R.id.tv_calculateWay);
        tv_job = Views.find(view, R.id.tv_job);
        tv_price = Views.find(view, R.id.tv_price);
        tv_orderType = Views.find(view, R.id.tv_orderType);
        tv_orderStartTime = Views.find(view, R.id.tv_orderStartTime);
        tv_orderEndTime = Views.find(view, R.id.tv_orderEndTime);
        tv_enrollEndTime = Views.find(view, R.id.tv_enrollEndTime);
        tv_workDuration = Views.find(view, R.id.tv_workDuration);
        tv_workDescription = Views.find(view, R.id.tv_workDescription);
        tv_workContent = Views.find(view, R.id.tv_workContent);
        tv_lowHourDay = Views.find(view, R.id.tv_lowHourDay);
        tv_genderRequire = Views.find(view, R.id.tv_genderRequire);
        tv_ageRequire = Views.find(view, R.id.tv_ageRequire);

        ll_lowHourDay = Views.find(view, R.id.ll_lowHourDay);
        ll_lowWorkDay = Views.find(view, R.id.ll_lowWorkDay);
        tv_lowWorkDay = Views.find(view, R.id.tv_lowWorkDay);
        ll_calculateWay = Views.find(view, R.id.ll_calculateWay);
        ll_workDuration = Views.find(view, R.id.ll_workDuration);
        ll_restDuration = Views.find(view, R.id.ll_restDuration);
        tv_restDuration = Views.find(view, R.id.tv_restDuration);

        // Submit asks for confirmation first, and enrolling happens only from the dialog's OK
        // button.
        Views.find(view, R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEnrollDialog();
            }
        });
        // The back button finishes the whole host activity.
        Views.find(view, R.id.tv_black).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

    }

    @Override
    public void loadData() {
        // Loading here is just parsing the intent text, which then makes the order request.
        setParseParams();
    }

    /**
     * Filled by setParseParams and stay null if their keys are absent; the enroll call later sends
     * both.
     */
    private String mOrderNo;
    private String mAgencyId;

    /**
     * "orderNo=A1&agencyId=7" gives mOrderNo "A1" and mAgencyId "7". Empty text returns before any
     * request. A pair such as "flag" or "x=" splits into fewer than two parts and is skipped.
     * "k=a=b" keeps only "a", a repeated key keeps its last value, and keys other than these two
     * are ignored. Values are used without URL decoding.
     */
    public void setParseParams() {
        if (TextUtils.isEmpty(mQrResult)) return;

        String[] pairs = mQrResult.split("&");

        for (int i = 0; i < pairs.length; i++) {
            String[] keyValue = pairs[i].split("=");
            // 跳过没有值的参数
            if (keyValue.length < 2) continue;
            String key = keyValue[0];
            String value = keyValue[1];
            if (key.equals("orderNo")) {
                mOrderNo = value;
            } else if (key.equals("agencyId")) {
                mAgencyId = value;
            }
        }
        appointer.user_getOrderInfo(mOrderNo);
    }

    /**
     * orderType 1 gives the "元/小时" price suffix and "短期工"; any other type gives "元/天" and "日结型".
     * Type 2 hides the calculation-way, work-duration, minimum-hours, rest and minimum-days rows,
     * though their texts are still set. For example, price 150 with type 2 shows with "元/天" and
     * those five rows hidden.
     */
    public void respOrderInfo(OrderInfoVO orderInfoVO) {
        tv_order_no.setText("订单号：" + orderInfoVO.orderNo);
        tv_enterpriseName.setText(orderInfoVO.enterpriseName);
        tv_address.setText(orderInfoVO.address);
        tv_calculateWay.setText(orderInfoVO.calculateWay);
        ll_calculateWay.setVisibility(orderInfoVO.orderType == 2 ? View.GONE : View.VISIBLE);//隐藏计算方式

        tv_job.setText(orderInfoVO.job);
        tv_price.setText(Datas.formatDouble(orderInfoVO.price) + (orderInfoVO.orderType == 1 ? "元/小时" : "元/天"));
        tv_orderType.setText(orderInfoVO.orderType == 1 ? "短期工" : "日结型");
        tv_orderStartTime.setText(orderInfoVO.orderStartTime);
        tv_orderEndTime.setText(orderInfoVO.orderEndTime);
        tv_enrollEndTime.setText(orderInfoVO.enrollEndTime);
        // 单期工才有
        ll_workDuration.setVisibility(orderInfoVO.orderType == 2 ? View.GONE : View.VISIBLE);//隐藏工作时间
        tv_workDuration.setText(Datas.formatDouble(orderInfoVO.workDuration) + "小时/天");
        ll_lowHourDay.setVisibility(orderInfoVO.orderType == 2 ? View.GONE : View.VISIBLE);//隐藏个人最低工作时间
        tv_lowHourDay.setText(Datas.formatDouble(orderInfoVO.lowHourDay) + "小时/天");

        ll_restDuration.setVisibility(orderInfoVO.orderType == 2 ? View.GONE : View.VISIBLE);//隐藏休息时间
        tv_restDuration.setText(Datas.formatDouble(orderInfoVO.restDuration) + "小时/天");
        tv_workDescription.setText(orderInfoVO.workDescription);
        tv_workContent.setText(orderInfoVO.workContent);
        ll_lowWorkDay.setVisibility(orderInfoVO.orderType != 2 ? View.VISIBLE : View.GONE);//隐藏最低工作天数
        tv_lowWorkDay.setText(Datas.formatDouble(orderInfoVO.lowWorkDay) + "天");

        // Concatenating with "" turns genderRequire into text whatever its field type; setText on
        // a non-String value could otherwise pick a different overload.
        tv_genderRequire.setText(orderInfoVO.genderRequire + "");
        tv_ageRequire.setText(orderInfoVO.ageRequire);
    }

    /**
     * Steps run in order: toast, open order detail with null, ask the home tab to reload, then
     * finish this screen so back does not return to the enroll page.
     */
    public void respEnrollOrder() {
        showToast("您已报名成功");
        AppPageDispatch.beginOrderOneDetailActivity(getContext(), null);
        DispatchEventBusUtils.sendNaviHomeTabMainReload();
        getActivity().finish();

    }

    /**
     * Only the OK button sends the enroll request, with the order number and agency id parsed
     * earlier.
     */
    public void showEnrollDialog() {
        MessageTwoAlertDialog dialog = new MessageTwoAlertDialog();
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tv_title = Views.find((Dialog) dialog, R.id.tv_title);
                tv_title.setText("是否确认报名入职本工作？\n\n报名成功之后将会由用人单位进行审核");
            }
        });

        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int index) {
                if (view.getId() == R.id.ok_btn) {
                    appointer.user_enrollOrder(mOrderNo, mAgencyId);
                }
            }
        });
        dialog.show(getChildFragmentManager(), null);
    }

    /**
     * A one-button dialog whose title shows the message. Its click listener does nothing, and
     * errorMsg must stay effectively final because the inner listener captures it.
     */
    public void showErrorDialog(String errorMsg) {
        MessageOneAlertDialog dialog = new MessageOneAlertDialog();
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tv_title = Views.find((Dialog) dialog, R.id.tv_title);
                tv_title.setText(errorMsg);
            }
        });

        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int index) {
            }
        });
        dialog.show(getChildFragmentManager(), null);
    }

}
