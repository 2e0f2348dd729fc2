/*
 * Holds a bank card's details: bank id and name, card type and number, reserve phone, card picture
 * and holder name.
 */
package com.telvivo.salary.jump.model;

import com.telvivo.base.lib.base.BaseModel;

public class BankBean implements BaseModel {
    public int bankId;
    public int bank_card_type;
    public String bank_name;
    public String bank_card_number;
    public String reservePhone;
    public String cardPic;
    public String user_name;
}
