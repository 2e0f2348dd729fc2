/*
 * Plain data holder for the workbench page: two double amounts and a nested bank card record, all
 * in public fields that are read and set directly.
 */
package com.telvivo.salary.jump.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * @Description 工作台实体类
 */

public class SalaryPageInfoVO implements BaseModel{
    private static final long serialVersionUID = -818298150422450699L;
    public double salaryBorrowAccount;
    public double cashQuota;/**额度*/
    public BankInfoBean bankInfo;

    public static class BankInfoBean{
        public int id;
        public String bank;
        public String cardNumber;
    }
}
