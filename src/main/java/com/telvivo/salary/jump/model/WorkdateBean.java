/*
 * One day as filled in by WorkweekUtil.setData: date text, weekday label and day of month.
 */
package com.telvivo.salary.jump.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * @Description 日期实体类
 */

public class WorkdateBean implements BaseModel{
    public String dateTime;
    public String week;
    public int dayMonth;
}
