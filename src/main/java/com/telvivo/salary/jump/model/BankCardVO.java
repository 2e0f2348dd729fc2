/*
 * Holds the bound card returned by user_getBankCard: bank name, card number and record id.
 */
package com.telvivo.salary.jump.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 用户中心中获取绑定银行的信息
 **/
public class BankCardVO implements BaseModel {
    private static final long serialVersionUID = -818298150422450699L;
    public String bank;
    public String cardNumber;
    public int id;

}
