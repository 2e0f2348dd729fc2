/*
 * Builds a seven-day strip of WorkdateBean objects and formats dates as year and month texts.
 * setData shifts the given date by whole weeks and fills bean7 with that day. It then steps back
 * one day at a time to bean1, so bean1 to bean7 run from oldest to newest. Each static helper
 * makes its own SimpleDateFormat per call, so no formatter is shared between threads.
 */
package com.telvivo.salary.jump.utils;

import com.telvivo.salary.jump.model.WorkdateBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WorkweekUtil {
    /**
     * The seven beans are created once and overwritten in place by each setData call, so anyone
     * holding a bean sees the new values.
     */
    public WorkdateBean bean1 = new WorkdateBean();
    public WorkdateBean bean2 = new WorkdateBean();
    public WorkdateBean bean3 = new WorkdateBean();
    public WorkdateBean bean4 = new WorkdateBean();
    public WorkdateBean bean5 = new WorkdateBean();
    public WorkdateBean bean6 = new WorkdateBean();
    public WorkdateBean bean7 = new WorkdateBean();
    /**
     * Keeps the date passed to setData before the week shift.
     */
    public Date baseDate;

    /**
     *  获取日期
     * @param date 基日期
     * @param weekOffset 周偏移
     */
    public void setData(Date date, int weekOffset) {
        baseDate = date;
        // Calendar and the formatter use the device's default time zone and locale.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // With weekOffset = 0 the given date itself becomes bean7; with weekOffset = -1, bean7 is
        // seven days before it.
        calendar.add(Calendar.DATE, 7 * weekOffset);// 日期加减:一周加7
        date = calendar.getTime();
        // Each dateTime gets zero-padded yyyy-MM-dd text.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(date);
        bean7.dateTime = dateString;
        bean7.week = getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
        bean7.dayMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // Each step moves back one day and rolls over month ends: if bean7 has dayMonth 2, bean6
        // has 1 and bean5 has the last day of the previous month.
        calendar.add(Calendar.DATE, -1);// 日期加减:前移一天
        date = calendar.getTime();
        dateString = formatter.format(date);
        bean6.dateTime = dateString;
        bean6.week = getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
        bean6.dayMonth = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.add(Calendar.DATE, -1);// 日期加减:前移一天
        date = calendar.getTime();
        dateString = formatter.format(date);
        bean5.dateTime = dateString;
        bean5.week = getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
        bean5.dayMonth = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.add(Calendar.DATE, -1);// 日期加减:前移一天
        date = calendar.getTime();
        dateString = formatter.format(date);
        bean4.dateTime = dateString;
        bean4.week = getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
        bean4.dayMonth = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.add(Calendar.DATE, -1);// 日期加减:前移一天
        date = calendar.getTime();
        dateString = formatter.format(date);
        bean3.dateTime = dateString;
        bean3.week = getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
        bean3.dayMonth = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.add(Calendar.DATE, -1);// 日期加减:前移一天
        date = calendar.getTime();
        dateString = formatter.format(date);
        bean2.dateTime = dateString;
        bean2.week = getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
        bean2.dayMonth = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.add(Calendar.DATE, -1);// 日期加减:前移一天
        date = calendar.getTime();
        dateString = formatter.format(date);
        bean1.dateTime = dateString;
        bean1.week = getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
        bean1.dayMonth = calendar.get(Calendar.DAY_OF_MONTH);
    }


    public static String getDateYear(Date date){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年");
        return formatter.format(date);
    }

    public static String getDateMonth(Date date){
		// MM pads to two digits, so the third month gives 03月.
		SimpleDateFormat formatter = new SimpleDateFormat("MM月");
        return formatter.format(date);
    }
    
    public static String getDateYearMonth(Date date){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月");
        return formatter.format(date);
    }

    /**
     * Compares yyyyMM texts, so day and time are ignored: the 1st and the 31st of one month give
     * true.
     */
    public static boolean isSameYearMonth(Date date1, Date date2){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
        String str1 = formatter.format(date1);
        String str2 = formatter.format(date2);
        return str1.equals(str2);
    }
    
    public String getDayOfWeek(int day){
    	// Maps Calendar weekday constants to Chinese labels; any value outside them falls through
    	// to 周日.
    	if(day == Calendar.SUNDAY){
    		return "周日";
    	}else if(day == Calendar.MONDAY){
    		return "周一";
    	}else if(day == Calendar.TUESDAY){
    		return "周二";
    	}else if(day == Calendar.WEDNESDAY){
    		return "周三";
    	}else if(day == Calendar.THURSDAY){
    		return "周四";
    	}else if(day == Calendar.FRIDAY){
    		return "周五";
    	}else if(day == Calendar.SATURDAY){
    		return "周六";
    	}
    	return "周日";
    }
    

}
