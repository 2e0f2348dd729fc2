/*
 * Payload of user_getBankH5; its only field, htmlContent, carries page markup as a string.
 */
package com.telvivo.salary.jump.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 银行绑卡H5页面内容
 **/
public class BankH5VO implements BaseModel {
    private static final long serialVersionUID = -818298150422450699L;
    public String htmlContent;
}
