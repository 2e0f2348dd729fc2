/*
 * Result of user_moneyAccountDetail: a totalCount and a list of entries. Each entry has an id, a
 * time, a type, a remark, an amount as a string, an integer status and a sender company.
 */
package com.telvivo.salary.jump.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class MoneyAccountDetailVO implements BaseModel {
    public int totalCount;
    public List<ListBean> list;

    public static class ListBean {
        public int id;
        public String createTime;
        public int  type;
        public String remark;
        public String amount;
        public int status;
        public String sendCompany;
    }
}
