/*
 * One entry of the user_salaryAccountDetail list: record, employee and cash ids, cashStatus and
 * type codes, money as a double, and times and salary id as strings.
 */
package com.telvivo.salary.jump.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 工资账户资产明细信息
 **/
public class SalaryAccountDetailVO implements BaseModel {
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
