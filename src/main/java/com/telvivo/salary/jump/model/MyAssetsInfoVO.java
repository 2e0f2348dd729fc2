/*
 * Payload of user_getMyAssetsInfo: money, income and expend, all held as doubles.
 */
package com.telvivo.salary.jump.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 用户中心中资产信息
 **/
public class MyAssetsInfoVO implements BaseModel {
    private static final long serialVersionUID = -818298150422450699L;
    public double money;
    public double income;
    public double expend;

}
