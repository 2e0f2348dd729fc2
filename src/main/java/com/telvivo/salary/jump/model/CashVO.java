/*
 * One item of the user_findCashList result: amount and time as strings, a log note and an integer
 * status.
 */
package com.telvivo.salary.jump.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 用户中心中提现管理流水信息
 **/
public class CashVO implements BaseModel {
    private static final long serialVersionUID = -818298150422450699L;
    public String money;
    public String addtime;
    public String logNote;
    public int status;
}
