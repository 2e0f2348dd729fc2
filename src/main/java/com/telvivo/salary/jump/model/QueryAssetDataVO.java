/*
 * Payload of user_queryAssetData, made of three nested parts: account balances, the current order
 * and a work history list. Only CurrentOrderBean holds logic: getStatus turns its integer status
 * into a display label. Everything else is plain fields filled from the response. None of the
 * nested classes implements BaseModel, unlike the outer class.
 */
package com.telvivo.salary.jump.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class QueryAssetDataVO implements BaseModel {
    private static final long serialVersionUID = -818298150422450699L;

    /**
     * accountData : {"salaryAccount":2110.88,"preBorrowAccount":100}
     * currentOrder : {"status":6,"orderType":1,"job":"清洗工","hourFee":4,"totalHour":522.72}
     * workProcess : {"level":1,"list":[{"workTime":"2017年11月份工资","orderType":0,"job":"测试 测试 测试  测试","hourFee":0,"totalFee":0,"totalHour":0},{"workTime":"2017年11月份工资","orderType":1,"job":"清洗工","hourFee":4,"totalFee":2110.88,"totalHour":522.72}]}
     */
    public AccountDataBean accountData;
    public CurrentOrderBean currentOrder;
    public WorkProcessBean workProcess;

    /**
     * Both balances are doubles, so the integer 100 in the sample is read as 100.0.
     */
    public static class AccountDataBean {
        /**
         * salaryAccount : 2110.88
         * preBorrowAccount : 100
         */

        public double salaryAccount;
        public double preBorrowAccount;
    }

    /**
     * The order now in progress: status keeps the raw code, and getStatus turns it into text for
     * display.
     */
    public static class CurrentOrderBean {
        /**
         * status : 6
         * orderType : 1
         * job : 清洗工
         * hourFee : 4
         * totalHour : 522.72
         */

        public int status;
        public int orderType;
        public String job;
        public double hourFee;
        public double totalHour;

        /**
         * Walks an if-else chain over status. Codes 0 to 7 each return a fixed label, and any
         * other value, such as -1 or 8, returns an empty string. For the sample status 6 it
         * returns 工作中. These codes differ from the orderStatus legend in QueryOrderDetailVO, where
         * 4 is 工作中, so the two must not share one mapping.
         */
        public String getStatus() {
            if (status == 0) {
                return "审核驳回";
            } else if (status == 1) {
                return "报名待审核";
            } else if (status == 2) {
                return "审核成功待签约";
            } else if (status == 3) {
                return "待续签";
            } else if (status == 4) {
                return "未签约";
            } else if (status == 5) {
                return "待录用";
            }  else if (status == 6) {
                return "工作中";
            } else if (status == 7) {
                return "已结束";

            }else{
                return "";
            }
        }
    }

    /**
     * Work history: a level string and one ListBean per listed entry.
     */
    public static class WorkProcessBean {
        /**
         * level : 1
         * list : [{"workTime":"2017年11月份工资","orderType":0,"job":"测试 测试 测试  测试","hourFee":0,"totalFee":0,"totalHour":0},{"workTime":"2017年11月份工资","orderType":1,"job":"清洗工","hourFee":4,"totalFee":2110.88,"totalHour":522.72}]
         */
        public String level;
        public List<ListBean> list;

        /**
         * One work entry. workTime is display text such as a month's salary label, not a parsed
         * date. hourFee, totalFee and totalHour are doubles, so the sample's integer zeros read as
         * 0.0.
         */
        public static class ListBean {
            /**
             * workTime : 2017年11月份工资
             * orderType : 0
             * job : 测试 测试 测试  测试
             * hourFee : 0
             * totalFee : 0
             * totalHour : 0
             */

            public String workTime;
            public int orderType;
            public String job;
            public double hourFee;
            public double totalFee;
            public double totalHour;
        }
    }
}
