/*
 * One entry of the user_preborrowAccountDetail list. Its fields and types match
 * SalaryAccountDetailVO one for one: money is a double, and times and employeeSalaryId are
 * strings.
 */
package com.telvivo.salary.jump.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 预借账户资产明细信息
 **/
public class PreborrowAccountDetailVO implements BaseModel {
    private static final long serialVersionUID = -818298150422450699L;
    public int id;
    public int isDelete;
    public int employeeId;
    public int cashId;
    public int cashStatus;
    public int type;
    public double money;
    public String createTime;
    public String deleteTime;
    public String employeeSalaryId;
    public String remark;
}
