/*
 * Payload of user_getOrderInfo for one order. Counts and type codes are ints; price, commission
 * and the day and duration figures are doubles. Order number, times, job, enterprise, work texts,
 * address and requirements are strings. Its fields match QueryOrderDetailVO.OrderInfoBean name for
 * name and type for type, so a change to a server field may need the same edit in both classes.
 */
package com.telvivo.salary.jump.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 根据订单ID获取信息
 **/
public class OrderInfoVO implements BaseModel {
    private static final long serialVersionUID = -818298150422450699L;
    public int id;
    public int lackCnt;
    public int orderType;
    public int banciType;
    public double price;
    public double lowHourDay;
    public double lowWorkDay;
    public double commissionPrice;
    public double workDuration;
    public double restDuration;
    public double validWorkDuration;
    public String orderNo;
    public String calculateWay;
    public String job;
    public String enterpriseName;
    public String orderStartTime;
    public String orderEndTime;
    public String enrollEndTime;
    public String workContent;
    public String workDescription;
    public String address;
    public String ageRequire;
    public String genderRequire;

}
