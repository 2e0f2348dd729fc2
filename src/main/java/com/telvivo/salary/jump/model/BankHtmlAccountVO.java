/*
 * Payload of both user_submitBankFactorInfo and user_queryElectricAccount: HTML content, an
 * account string and an integer isOpen.
 */
package com.telvivo.salary.jump.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 返回的HTML和电子账户相关信息
 **/
public class BankHtmlAccountVO implements BaseModel {
    public String htmlContent;
    public String electricAccount;
    public int isOpen;
}
