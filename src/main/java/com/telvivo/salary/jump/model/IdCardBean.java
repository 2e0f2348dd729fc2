/*
 * Gathers identity card details in one object: name, address, gender, birthdate, both card picture
 * fields, id code and validity. It also holds the reserve phone, a verification code, an account
 * number, a boolean isOpenBank and an electric account string.
 */
package com.telvivo.salary.jump.model;

import com.telvivo.base.lib.base.BaseModel;

public class IdCardBean implements BaseModel {
    public String name;
    public String address;
    public String gender;
    public String birthdate;
    public String sfz_zheng_pic;
    public String sfz_fan_pic;
    public String idCode;
    public String validDate;
    public String reservePhone;
    public String verificationCode;
    public String accountNumber;
    public boolean isOpenBank;
    public String electricAccount;
}
