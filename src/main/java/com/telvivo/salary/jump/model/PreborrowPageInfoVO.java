/*
 * Payload of user_preborrowPageInfo: a cash quota and the pre-borrow account amount, both doubles.
 * The bound card sits in a nested BankInfoBean, whose id, bank and cardNumber fields mirror
 * BankCardVO.
 */
package com.telvivo.salary.jump.model;

import com.telvivo.base.lib.base.BaseModel;

public class PreborrowPageInfoVO implements BaseModel {
    private static final long serialVersionUID = -818298150422450699L;

    /**
     * cashQuota : 50.0
     * preBorrowAccount : 0.0
     * bankInfo : {"id":80,"bank":"中国工商银行","cardNumber":"..."}
     */
    public double cashQuota;
    public double preBorrowAccount;
    public BankInfoBean bankInfo;

    public static class BankInfoBean {
        public int id;
        public String bank;
        public String cardNumber;
    }
}
