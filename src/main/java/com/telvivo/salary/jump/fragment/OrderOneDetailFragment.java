/*
 * Shows one order's details and status, fetched through OrderOneDetailAppointer, and drives the
 * protocol-signing steps for it. loadData and onResume ask the appointer for the detail, and the
 * reply arrives in respQueryOrderDetail, which stores it in mQueryOrderDetailVO and fills the
 * views bound in initView. The stored order number is reused by the submit button and by the sign
 * dialog. Replies to the dialog's requests come back through respSignProtocol, respProtocolById,
 * respSignBestSignProtocol and showVerification. showVerification starts a 60-second countdown
 * that relabels the dialog's send button, which is captured when the dialog is shown.
 */
package com.telvivo.salary.jump.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.salary.jump.AppPageDispatch;
import com.telvivo.salary.jump.R;
import com.telvivo.salary.jump.dialog.SignProtocolDialog;
import com.telvivo.salary.jump.fragment.appointer.OrderOneDetailAppointer;
import com.telvivo.salary.jump.model.OrderInfoVO;
import com.telvivo.salary.jump.model.ProtocolVO;
import com.telvivo.salary.jump.model.QueryOrderDetailVO;
import com.telvivo.salary.jump.model.SignProtocolVO;

public class OrderOneDetailFragment extends BaseFragment {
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
    private LinearLayout ll_calculateWay;
    private LinearLayout ll_workDuration;
    private LinearLayout ll_restDuration;
    private TextView tv_restDuration;
    private LinearLayout ll_lowWorkDay;
    private TextView tv_lowWorkDay;
    private TextView tv_orderStatus;
    private FrameLayout fl_submit;
    private LinearLayout ll_reason;
    private TextView tv_reason;
    private String mOrderId;
    /**
     * Constructed during field initialisation with this fragment as its argument, so it exists
     * before onCreate runs.
     */
    private OrderOneDetailAppointer appointer = new OrderOneDetailAppointer(this);
    /**
     * Null until the first detail response arrives. Whether it is null decides if onResume
     * refreshes and if loadData shows the loading view, and the dialog's finish and protocol
     * actions return early while it is null.
     */
    private QueryOrderDetailVO mQueryOrderDetailVO;
    /**
     * The send-verification button inside the sign dialog, stored by the dialog's show listener.
     * It stays null until then, which is why TimeCount checks it before every update.
     */
    private Button mVerificationBtn;

    public static OrderOneDetailFragment newInstance() {
        return new OrderOneDetailFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the hosting activity's intent has no "key_id" extra.
        mOrderId = getActivity().getIntent().getStringExtra("key_id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the inflated layout is not added to container here but is
        // handed to BaseFragment.onCreateView in the ViewGroup position.
        View rootView = inflater.inflate(R.layout.fragment_order_one_detail, container, false);
        return super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);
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
        ll_calculateWay = Views.find(view, R.id.ll_calculateWay);
        ll_workDuration = Views.find(view, R.id.ll_workDuration);
        ll_restDuration = Views.find(view, R.id.ll_restDuration);
        tv_restDuration = Views.find(view, R.id.tv_restDuration);

        ll_lowWorkDay = Views.find(view, R.id.ll_lowWorkDay);
        tv_lowWorkDay = Views.find(view, R.id.tv_lowWorkDay);


        // The submit frame around this button is made visible only for status 2 or 3 in
        // respQueryOrderDetail. Tapping it starts the signing request for the current order
        // number, whose URL comes back through respSignBestSignProtocol.
        Views.find(view, R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appointer.user_signBestSignProtocol(mQueryOrderDetailVO.orderInfo.orderNo);
            }
        });
        tv_orderStatus = Views.find(view, R.id.tv_orderStatus);
        fl_submit = Views.find(view, R.id.fl_submit);
        ll_reason = Views.find(view, R.id.ll_reason);
        tv_reason = Views.find(view, R.id.tv_reason);

        Views.find(view, R.id.tv_black).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only after a detail has been loaded, so returning to this screen from a page
        // it opened, such as the signing web view, re-reads the status. Before the first load,
        // loadData makes the request.
        if (mQueryOrderDetailVO != null) {
            appointer.user_queryOrderDetail();
        }

    }

    @Override
    public void loadData() {
        // The loading view is shown only for the first load; later refreshes keep the previous
        // content on screen.
        if (mQueryOrderDetailVO == null) {
            visibleLoading();
        }
        appointer.user_queryOrderDetail();
    }


    public void respQueryOrderDetail(QueryOrderDetailVO queryOrderDetailVO) {
        mQueryOrderDetailVO = queryOrderDetailVO;

        tv_order_no.setText("订单号：" + queryOrderDetailVO.orderInfo.orderNo);
        tv_enterpriseName.setText(queryOrderDetailVO.orderInfo.enterpriseName);
        tv_address.setText(queryOrderDetailVO.orderInfo.address);
        tv_calculateWay.setText(queryOrderDetailVO.orderInfo.calculateWay);
        // orderType 2 (labelled 日结型) hides the calculation-method row. The same test hides the
        // work-duration, minimum-hours, rest-duration and minimum-days rows below, though their
        // text is still set.
        ll_calculateWay.setVisibility(queryOrderDetailVO.orderInfo.orderType == 2 ? View.GONE : View.VISIBLE);
        tv_job.setText(queryOrderDetailVO.orderInfo.job);
        // The unit suffix depends on orderType: 1 gives per hour (元/小时) and every other value
        // gives per day (元/天). For example, orderType 2 gives the formatted price followed by 元/天.
        tv_price.setText(Datas.formatDouble(queryOrderDetailVO.orderInfo.price) + (queryOrderDetailVO.orderInfo.orderType == 1 ? "元/小时" : "元/天"));
        // Only 2 maps to 日结型; any other orderType, including 1, is labelled 短期工.
        tv_orderType.setText(queryOrderDetailVO.orderInfo.orderType == 2 ? "日结型" : "短期工");
        tv_orderStartTime.setText(queryOrderDetailVO.orderInfo.orderStartTime);
        tv_orderEndTime.setText(queryOrderDetailVO.orderInfo.orderEndTime);
        tv_enrollEndTime.setText(queryOrderDetailVO.orderInfo.enrollEndTime);

        ll_workDuration.setVisibility(queryOrderDetailVO.orderInfo.orderType == 2 ? View.GONE : View.VISIBLE);
        tv_workDuration.setText(Datas.formatDouble(queryOrderDetailVO.orderInfo.workDuration) + "小时/天");
        tv_workDescription.setText(queryOrderDetailVO.orderInfo.workDescription);
        tv_workContent.setText(queryOrderDetailVO.orderInfo.workContent);

        ll_lowHourDay.setVisibility(queryOrderDetailVO.orderInfo.orderType == 2 ? View.GONE : View.VISIBLE);
        tv_lowHourDay.setText(Datas.formatDouble(queryOrderDetailVO.orderInfo.lowHourDay) + "小时/天");
        // A missing requirement shows as "null".
        tv_genderRequire.setText(queryOrderDetailVO.orderInfo.genderRequire + "");
        tv_ageRequire.setText(queryOrderDetailVO.orderInfo.ageRequire);
        ll_restDuration.setVisibility(queryOrderDetailVO.orderInfo.orderType == 2 ? View.GONE : View.VISIBLE);
        tv_restDuration.setText(Datas.formatDouble(queryOrderDetailVO.orderInfo.restDuration) + "小时/天");

        ll_lowWorkDay.setVisibility(queryOrderDetailVO.orderInfo.orderType == 2 ? View.GONE : View.VISIBLE);
        tv_lowWorkDay.setText(Datas.formatDouble(queryOrderDetailVO.orderInfo.lowWorkDay) + "天");

        // Both are reset before the status checks, so a refresh that moves the status from 2 to 5
        // does not leave the submit frame visible, and a move away from 0 does not leave the
        // reason row visible.
        fl_submit.setVisibility(View.GONE);
        ll_reason.setVisibility(View.GONE);

        // Each status code from 0 to 7 is tested by a separate if. A code outside that range
        // leaves tv_orderStatus showing whatever text and background it had before. Status 0 is
        // the only case that shows the reason row.
        if (queryOrderDetailVO.orderStatus == 0) {
            tv_orderStatus.setText("已驳回");
            tv_orderStatus.setBackgroundResource(R.drawable.bg_red_22x);
            ll_reason.setVisibility(View.VISIBLE);
            tv_reason.setText(queryOrderDetailVO.reason);
        }
        if (queryOrderDetailVO.orderStatus == 1) {
            tv_orderStatus.setText("待审核");
            tv_orderStatus.setBackgroundResource(R.drawable.bg_yellow_22x);
        }
        if (queryOrderDetailVO.orderStatus == 2) {
            // Statuses 2 and 3 are the only ones that make the submit frame visible.
            tv_orderStatus.setText("待签约");
            tv_orderStatus.setBackgroundResource(R.drawable.bg_yellow_22x);
            fl_submit.setVisibility(View.VISIBLE);
        }
        if (queryOrderDetailVO.orderStatus == 3) {
            tv_orderStatus.setText("待续签");
            tv_orderStatus.setBackgroundResource(R.drawable.bg_yellow_22x);
            fl_submit.setVisibility(View.VISIBLE);
        }
        if (queryOrderDetailVO.orderStatus == 4) {
            tv_orderStatus.setText("未签约");
            tv_orderStatus.setBackgroundResource(R.drawable.bg_red_22x);
        }
        if (queryOrderDetailVO.orderStatus == 5) {
            tv_orderStatus.setText("待录用");
            tv_orderStatus.setBackgroundResource(R.drawable.bg_yellow_22x);
        }
        if (queryOrderDetailVO.orderStatus == 6) {
            // For status 6 or 7, an orderType 1 order is handed over to the OrderTwoDetail
            // activity with a null argument and this activity is finished. Other order types stay
            // here with a blue label.
            if (queryOrderDetailVO.orderInfo.orderType == 1) {
                AppPageDispatch.beginOrderTwoDetailActivity(getContext(), null);
                getActivity().finish();
            } else {
                tv_orderStatus.setText("正在工作");
                tv_orderStatus.setBackgroundResource(R.drawable.bg_blue_dark_22x);
            }
        }
        if (queryOrderDetailVO.orderStatus == 7) {
            if (queryOrderDetailVO.orderInfo.orderType == 1) {
                AppPageDispatch.beginOrderTwoDetailActivity(getContext(), null);
                getActivity().finish();
            } else {
                tv_orderStatus.setText("已结束");
                tv_orderStatus.setBackgroundResource(R.drawable.bg_blue_22x);
            }
        }

    }

    private void showSignProtocolDialog() {
        // Both listeners are attached after show(). The show listener stores the send-verification
        // button so that TimeCount can relabel it later.
        SignProtocolDialog signProtocolDialog = new SignProtocolDialog();
        signProtocolDialog.show(getChildFragmentManager(), null);
        signProtocolDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Dialog myDialog = (Dialog) dialog;
                mVerificationBtn = Views.find(myDialog, R.id.send_verification);
            }
        });
        signProtocolDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, View v, int btnIndex) {
                Dialog myDialog = (Dialog) dialogInterface;
                // The input field and checkbox are looked up from the dialog on every click, so
                // their current state is read at the moment of the tap.
                final EditText verification = Views.find(myDialog, R.id.verification);
                final CheckBox ckb = Views.find(myDialog, R.id.ckb);
                switch (v.getId()) {
                    // Three checks run in order: a loaded detail, the agreement checkbox ticked,
                    // and a non-empty code. Each early return leaves the dialog open. Only then is
                    // the sign request sent, passing the dialog along with the order number and
                    // code.
                    case R.id.btn_finish:
                        if (mQueryOrderDetailVO == null) {
                            return;
                        }
                        if (!ckb.isChecked()) {
                            showToast("您是否同意该协议!");
                            return;
                        }
                        String code = verification.getText().toString();
                        if (TextUtils.isEmpty(code)) {
                            showToast("请输入验证码!");
                            return;
                        }
                        appointer.user_signProtocol(signProtocolDialog, mQueryOrderDetailVO.orderInfo.orderNo, code);
                        break;
                    case R.id.tv_protocol:
                        if (mQueryOrderDetailVO == null) {
                            return;
                        }
                        appointer.user_getProtocolById(mQueryOrderDetailVO.orderInfo.orderNo);
                        break;
                    case R.id.send_verification:
                        // A successful send returns through showVerification, which starts the
                        // countdown.
                        appointer.sendVerification();
                        break;
                }
            }
        });
    }

    public void showVerification() {
        showToast("验证码发送成功，请注意查收~", Toast.LENGTH_LONG);
        // Runs 60000 ms with a tick every 1000 ms. A new timer is created on each call.
        TimeCount timeCount = new TimeCount(60000, 1000);// 构造CountDownTimer对象
        timeCount.start();
    }

    /**
     * 短信验证码60秒倒计时：
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is relabelled and becomes clickable again so
            // another code can be requested.
            if (mVerificationBtn != null) {
                mVerificationBtn.setText("重新发送");
                mVerificationBtn.setClickable(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mVerificationBtn != null) {
                // The button is made unclickable on every tick. The seconds shown use integer
                // division, so for example 59400 ms displays as "59秒".
                mVerificationBtn.setClickable(false);
                mVerificationBtn.setText(millisUntilFinished / 1000 + "秒");
            }
        }
    }

    public void respOrderInfo(OrderInfoVO orderInfoVO) {

    }

    public void respSignBestSignProtocol(SignProtocolVO signProtocolVO) {
        // Opens a web view titled 签署协议 at the URL returned for the signing step.
        AppPageDispatch.beginUrlWebviewActivity(getContext(), "签署协议", signProtocolVO.url);
    }

    public void respProtocolById(ProtocolVO protocolVO) {
        // Opens a web view titled 协议 that shows the protocol text at the returned URL.
        AppPageDispatch.beginUrlWebviewActivity(getContext(), "协议", protocolVO.url);
    }

    public void respSignProtocol() {
        // After a successful sign request, the code continues straight into the same signing
        // request the submit button makes, which leads to the web view in
        // respSignBestSignProtocol. Nothing happens if no detail has been loaded.
        if (mQueryOrderDetailVO != null) {
            appointer.user_signBestSignProtocol(mQueryOrderDetailVO.orderInfo.orderNo);
        }
    }
}
