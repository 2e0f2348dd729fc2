package com.telvivo.salary.jump.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.base.lib.utils.Datas;
import com.telvivo.salary.jump.model.QueryOrderDetailVO;
import com.telvivo.salary.jump.model.WorkdateBean;
import com.telvivo.salary.jump.utils.PxUtil;
import com.telvivo.salary.jump.utils.WorkweekUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 工作周滑块：七个日期格（WorkweekUtil 的 bean1..bean7，tag 为 "day_1".."day_7"），
 * 每格显示星期、日期和当天工时。prePage/nextPage 前后翻一周，setTVtime 给的 TextView 显示所在年月。
 */
public class SliderWorkweekView extends LinearLayout {

    private Context mContext;
    private TextView[] mDayViews = new TextView[7];
    private TextView mTvTime;

    private WorkweekUtil mWorkweekUtil = new WorkweekUtil();
    private Date mDate;
    //周偏移，0 为 setData 给的日期所在的一周
    private int mWeekOffset;
    private List<QueryOrderDetailVO.XintiaoProcessBean> mProcessList;

    public SliderWorkweekView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public SliderWorkweekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        for (int i = 0; i < 7; i++) {
            TextView dayView = new TextView(mContext);
            dayView.setGravity(Gravity.CENTER);
            dayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            dayView.setLineSpacing(PxUtil.dip2px(mContext, 2), 1);
            dayView.setTag("day_" + (i + 1));
            int padding = PxUtil.dip2px(mContext, 6);
            dayView.setPadding(0, padding, 0, padding);
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(padding / 3, 0, padding / 3, 0);
            addView(dayView, params);
            mDayViews[i] = dayView;
        }
    }

    /**
     * The TextView that shows the shown week's year and month, e.g. "2017年11月".
     */
    public void setTVtime(TextView tvTime) {
        this.mTvTime = tvTime;
        showWeek();
    }

    /**
     * Shows the week that ends on date (WorkweekUtil puts the date itself at bean7). A null date
     * means today. processList may be null or empty; its entries are matched to days by the
     * yyyy-MM-dd start of workTime.
     */
    public void setData(Date date, List<QueryOrderDetailVO.XintiaoProcessBean> processList) {
        this.mDate = date == null ? new Date() : date;
        this.mProcessList = processList;
        this.mWeekOffset = 0;
        showWeek();
    }

    //上一周，setData 之前不动
    public void prePage() {
        if (mDate == null) {
            return;
        }
        mWeekOffset--;
        showWeek();
    }

    //下一周
    public void nextPage() {
        if (mDate == null) {
            return;
        }
        mWeekOffset++;
        showWeek();
    }

    private void showWeek() {
        if (mDate == null) {
            return;
        }
        mWorkweekUtil.setData(mDate, mWeekOffset);
        WorkdateBean[] beans = {mWorkweekUtil.bean1, mWorkweekUtil.bean2, mWorkweekUtil.bean3, mWorkweekUtil.bean4,
                mWorkweekUtil.bean5, mWorkweekUtil.bean6, mWorkweekUtil.bean7};
        for (int i = 0; i < 7; i++) {
            showDay(mDayViews[i], beans[i]);
        }

        if (mTvTime != null) {
            // The year and month are those of the week's last day (bean7).
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mDate);
            calendar.add(Calendar.DATE, 7 * mWeekOffset);
            mTvTime.setText(WorkweekUtil.getDateYearMonth(calendar.getTime()));
        }
    }

    /**
     * A worked day reads e.g. "周三\n15\n8h" on a blue rounded cell; a day with no entry
     * reads "--" for its hours. Several entries on one day are added up.
     */
    private void showDay(TextView dayView, WorkdateBean bean) {
        boolean worked = false;
        double hours = 0;
        if (mProcessList != null) {
            for (QueryOrderDetailVO.XintiaoProcessBean process : mProcessList) {
                if (process.workTime != null && process.workTime.startsWith(bean.dateTime)) {
                    worked = true;
                    hours = hours + process.workHour;
                }
            }
        }
        dayView.setText(bean.week + "\n" + bean.dayMonth + "\n" + (worked ? Datas.formatDouble(hours) + "h" : "--"));
        dayView.setContentDescription(bean.dateTime);
        if (worked) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#3F8CFF"));
            background.setCornerRadius(PxUtil.dip2px(mContext, 6));
            dayView.setBackground(background);
            dayView.setTextColor(Color.WHITE);
        } else {
            dayView.setBackground(null);
            dayView.setTextColor(Color.GRAY);
        }
    }
}
