/*
 * Shows one order's details without editing. loadData asks the appointer for the order detail, and
 * respQueryOrderDetail stores the result and fills every label. It hides the hourly-only rows when
 * orderType is 2 and maps orderStatus to a label and background. For statuses 6 and 7 it passes
 * the process entries to setWorkProcess, which feeds the week slider and builds one table row per
 * entry through addProcessRow. initView must run before any response arrives, because the response
 * handlers write straight into the views it looks up.
 */
package com.telvivo.salary.jump.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.salary.jump.R;
import com.telvivo.salary.jump.fragment.appointer.OrderTwoDetailAppointer;
import com.telvivo.salary.jump.model.OrderInfoVO;
import com.telvivo.salary.jump.model.QueryOrderDetailVO;
import com.telvivo.salary.jump.widget.SliderWorkweekView;

import java.util.Date;
import java.util.List;

/***
 * 心跳订单
 */
public class OrderTwoDetailFragment extends BaseFragment {


    /**
     * Built with this fragment so it can hand results back; one instance lives as long as the
     * fragment.
     */
    private OrderTwoDetailAppointer appointer = new OrderTwoDetailAppointer(this);
    //常用数据=========================================
    //意向单号
    private String mOrderId;

    //UI==============================================
    private TextView tv_order_no, tv_enterpriseName, tv_address, tv_calculateWay, tv_job, tv_price, tv_orderType;
    private TextView tv_orderStartTime, tv_orderEndTime, tv_enrollEndTime, tv_workDuration, tv_workDescription, tv_workContent, tv_lowHourDay;
    private TextView tv_genderRequire, tv_ageRequire, tv_restDuration, tv_lowWorkDay;
    private LinearLayout ll_lowHourDay, ll_calculateWay, ll_workDuration, ll_lowWorkDay;

    private TextView tv_orderStatus;


    private LinearLayout ll_xintiao_process, ll_add_workProcess;


    private LinearLayout ll_restDuration;//休息时间

    private TextView tv_date_time;
    private SliderWorkweekView swv_week_word;

    public static OrderTwoDetailFragment newInstance() {
        return new OrderTwoDetailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id comes from the hosting activity's launch intent under "key_id", not from fragment
        // arguments, so it is only set when the opening activity puts that extra.
        mOrderId = getActivity().getIntent().getStringExtra("key_id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; this layout is then passed to the base implementation as its
        // container, and the view actually returned is whatever the base class produces.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_order_two_detail, container, false);
        return super.onCreateView(inflater, viewGroup, savedInstanceState);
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

        tv_orderStatus = Views.find(view, R.id.tv_orderStatus);


        ll_xintiao_process = Views.find(view, R.id.ll_xintiao_process);
        ll_add_workProcess = Views.find(view, R.id.ll_add_workProcess);
        // Clears any rows placed in the layout file, so the table starts empty until process data
        // arrives.
        ll_add_workProcess.removeAllViews();


        ll_restDuration = Views.find(view, R.id.ll_restDuration);
        tv_restDuration = Views.find(view, R.id.tv_restDuration);

        ll_lowWorkDay = Views.find(view, R.id.ll_lowWorkDay);
        tv_lowWorkDay = Views.find(view, R.id.tv_lowWorkDay);

        Views.find(view, R.id.tv_black).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        tv_date_time = Views.find(view, R.id.tv_date_time);
        swv_week_word = Views.find(view, R.id.swv_week_word);
        // Gives the slider the date label so paging can update it; the left and right buttons
        // below only page the slider.
        swv_week_word.setTVtime(tv_date_time);
        Views.find(view, R.id.tv_date_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swv_week_word.prePage();
            }
        });
        Views.find(view, R.id.tv_date_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swv_week_word.nextPage();
            }
        });
    }


    @Override
    public void loadData() {
        // Only starts the request; all view updates happen later in respQueryOrderDetail.
        appointer.user_queryOrderDetail();
    }


    //请求订单明细(接口)==========================================================================
    private QueryOrderDetailVO mQueryOrderDetailVO;

    /**
     * Assumes orderInfo is non-null and initView has already run. For example, orderType 1 with
     * price 30 shows the formatted 30 with the per-hour unit and the short-term label, and keeps
     * the calculation, duration, minimum-hours, rest and minimum-days rows. orderType 2 shows the
     * per-day unit and the day-settled label and hides those five rows. Any other type also gets
     * the per-day unit, but with the short-term label.
     */
    public void respQueryOrderDetail(QueryOrderDetailVO queryOrderDetailVO) {
        mQueryOrderDetailVO = queryOrderDetailVO;

        tv_order_no.setText("订单号：" + mQueryOrderDetailVO.orderInfo.orderNo);
        tv_enterpriseName.setText(mQueryOrderDetailVO.orderInfo.enterpriseName);
        tv_address.setText(mQueryOrderDetailVO.orderInfo.address);
        tv_calculateWay.setText(mQueryOrderDetailVO.orderInfo.calculateWay);
        ll_calculateWay.setVisibility(mQueryOrderDetailVO.orderInfo.orderType == 2 ? View.GONE : View.VISIBLE);

        tv_job.setText(mQueryOrderDetailVO.orderInfo.job);
        tv_price.setText(Datas.formatDouble(mQueryOrderDetailVO.orderInfo.price) + (mQueryOrderDetailVO.orderInfo.orderType == 1 ? "元/小时" : "元/天"));
        tv_orderType.setText(mQueryOrderDetailVO.orderInfo.orderType == 2 ? "日结型" : "短期工");
        tv_orderStartTime.setText(mQueryOrderDetailVO.orderInfo.orderStartTime);
        tv_orderEndTime.setText(mQueryOrderDetailVO.orderInfo.orderEndTime);
        tv_enrollEndTime.setText(mQueryOrderDetailVO.orderInfo.enrollEndTime);
        // Text is still set on hidden rows, so switching visibility alone is enough when a later
        // response brings a different orderType.
        ll_workDuration.setVisibility(mQueryOrderDetailVO.orderInfo.orderType == 2 ? View.GONE : View.VISIBLE);
        tv_workDuration.setText(Datas.formatDouble(mQueryOrderDetailVO.orderInfo.workDuration) + "小时/天");
        tv_workDescription.setText(mQueryOrderDetailVO.orderInfo.workDescription);

        tv_workContent.setText(mQueryOrderDetailVO.orderInfo.workContent);

        ll_lowHourDay.setVisibility(mQueryOrderDetailVO.orderInfo.orderType == 2 ? View.GONE : View.VISIBLE);


        tv_lowHourDay.setText(Datas.formatDouble(mQueryOrderDetailVO.orderInfo.lowHourDay) + "小时/天");


        // A missing requirement shows as "null".
        tv_genderRequire.setText(mQueryOrderDetailVO.orderInfo.genderRequire + "");
        tv_ageRequire.setText(mQueryOrderDetailVO.orderInfo.ageRequire);


        ll_restDuration.setVisibility(mQueryOrderDetailVO.orderInfo.orderType == 2 ? View.GONE : View.VISIBLE);
        tv_restDuration.setText(Datas.formatDouble(mQueryOrderDetailVO.orderInfo.restDuration) + "小时/天");

        ll_lowWorkDay.setVisibility(mQueryOrderDetailVO.orderInfo.orderType == 2 ? View.GONE : View.VISIBLE);
        tv_lowWorkDay.setText(Datas.formatDouble(mQueryOrderDetailVO.orderInfo.lowWorkDay) + "天");

        // Reset before the status branch so a second response never keeps the table from an
        // earlier one; only statuses 6 and 7 rebuild it.
        ll_xintiao_process.setVisibility(View.GONE);
        ll_add_workProcess.removeAllViews();

        // Status values outside 0 to 7 leave the label text and background as they were.
        if (mQueryOrderDetailVO.orderStatus == 0) {
            tv_orderStatus.setText("已驳回");
            tv_orderStatus.setBackgroundResource(R.drawable.bg_red_22x);
        } else if (mQueryOrderDetailVO.orderStatus == 1) {
            tv_orderStatus.setText("待审核");
            tv_orderStatus.setBackgroundResource(R.drawable.bg_yellow_22x);
        } else if (mQueryOrderDetailVO.orderStatus == 2) {
            tv_orderStatus.setText("待签约");
            tv_orderStatus.setBackgroundResource(R.drawable.bg_yellow_22x);
        } else if (mQueryOrderDetailVO.orderStatus == 3) {
            tv_orderStatus.setText("待续签");
            tv_orderStatus.setBackgroundResource(R.drawable.bg_yellow_22x);
        } else if (mQueryOrderDetailVO.orderStatus == 4) {
            tv_orderStatus.setText("未签约");
            tv_orderStatus.setBackgroundResource(R.drawable.bg_red_22x);
        } else if (mQueryOrderDetailVO.orderStatus == 5) {
            tv_orderStatus.setText("待录用");
            tv_orderStatus.setBackgroundResource(R.drawable.bg_yellow_22x);
        } else if (mQueryOrderDetailVO.orderStatus == 6) {
            tv_orderStatus.setText("正在工作");
            tv_orderStatus.setBackgroundResource(R.drawable.bg_blue_dark_22x);
            // Only the working (6) and finished (7) statuses show process entries.
            setWorkProcess(mQueryOrderDetailVO.xintiaoProcess);
        } else if (mQueryOrderDetailVO.orderStatus == 7) {
            tv_orderStatus.setText("已结束");
            tv_orderStatus.setBackgroundResource(R.drawable.bg_blue_22x);
            setWorkProcess(mQueryOrderDetailVO.xintiaoProcess);
        }


    }

    /**
     * The slider update is posted before the empty check, so the slider receives data even when
     * the list is null or empty, while the table section is hidden in that case.
     */
    public void setWorkProcess(List<QueryOrderDetailVO.XintiaoProcessBean> processList) {

        // Posting defers the slider update until the slider's queued work runs, after the current
        // layout pass; processList is read inside the runnable, so it must stay effectively final.
        swv_week_word.post(new Runnable() {
            @Override
            public void run() {
                Date date = new Date();
                // A finished order anchors the week to the first entry's workTime, parsed in
                // year-month-day form; every other case, including a finished order with an empty
                // list, uses the current date.
                if (mQueryOrderDetailVO.orderStatus == 7) {
                    if (null != processList && processList.size() > 0) {
                        date = DateUtil.StrToDate(processList.get(0).workTime, "yyyy-MM-dd");
                    }
                }

                swv_week_word.setData(date, processList);
            }
        });

        if (processList == null || processList.size() == 0) {
            ll_xintiao_process.setVisibility(View.GONE);
            return;
        }


        ll_xintiao_process.setVisibility(View.VISIBLE);
        // Cleared again so that calling this twice does not duplicate rows.
        ll_add_workProcess.removeAllViews();

        for (QueryOrderDetailVO.XintiaoProcessBean processBean : processList) {
            addProcessRow(ll_add_workProcess, processBean);
        }
    }


    /**
     * Inflates one four-column row per entry with no parent and appends it to the table. workHour 8
     * is shown as "8" plus "h".
     */
    public void addProcessRow(ViewGroup table, QueryOrderDetailVO.XintiaoProcessBean progressBean) {

        // With a null root, the row's own root layout params from the XML are dropped at
        // inflation, and addView then gives the row the table's default params.
        View view = View.inflate(getContext(), R.layout.item_column_four_content_three, null);

        TextView tv_colfte_time, tv_colfte_hour, tv_colfte_hourfee, tv_colfte_fee;

        tv_colfte_time = Views.find(view, R.id.tv_colfte_time);
        tv_colfte_hour = Views.find(view, R.id.tv_colfte_hour);
        tv_colfte_hourfee = Views.find(view, R.id.tv_colfte_hourfee);
        tv_colfte_fee = Views.find(view, R.id.tv_colfte_fee);

        tv_colfte_time.setText(progressBean.workTime);
        // hourFee and totalFee below are formatted without any unit.
        tv_colfte_hour.setText(Datas.formatDouble(progressBean.workHour) + "h");
        tv_colfte_hourfee.setText(Datas.formatDouble(progressBean.hourFee));
        tv_colfte_fee.setText(Datas.formatDouble(progressBean.totalFee));
        table.addView(view);

    }

    //订单信息查询(接口)==========================================================================

    public void respOrderInfo(OrderInfoVO queryOrderInfo) {


    }

}
