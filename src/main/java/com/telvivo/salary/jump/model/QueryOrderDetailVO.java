/*
 * Payload of user_queryOrderDetail: the order's details in OrderInfoBean, an orderStatus code with
 * a reason string, and a list of XintiaoProcessBean rows. The class only holds data; nothing here
 * maps orderStatus to text. Its legend also differs from the codes that CurrentOrderBean.getStatus
 * in QueryAssetDataVO uses.
 */
package com.telvivo.salary.jump.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class QueryOrderDetailVO implements BaseModel {
    private static final long serialVersionUID = -818298150422450699L;

    /**
     * orderStatus : 0
     * xintiaoProcess : [{"weekday":15,"workTime":"每日","workHour":12,"hourFee":120,"totalFee":12300},{"weekday":15,"workTime":"每日","workHour":12,"hourFee":150,"totalFee":123},{"weekday":1,"workTime":"每日","workHour":12,"hourFee":1230,"totalFee":123},{"weekday":15,"workTime":"每日","workHour":12,"hourFee":0,"totalFee":123},{"weekday":15,"workTime":"每日","workHour":12,"hourFee":0,"totalFee":12300}]
     */
    public OrderInfoBean orderInfo;
    /**
     * 0 首次填写 1 报名待审核 2 审核成功待签约 3 待签约 4 工作中 5 已结束 6 审核驳回
     */
    public int orderStatus;
    public String reason;
    public List<XintiaoProcessBean> xintiaoProcess;

    /**
     * Same field names and types as OrderInfoVO, so the same order data fills either class. As the
     * sample shows, start, end and enrolment times arrive as year-month-day hour:minute:second
     * text and stay strings.
     */
    public static class OrderInfoBean {
        /**
         * id : 24
         * lackCnt : 5
         * orderType : 4
         * banciType : 0
         * price : 1
         * lowHourDay : 1
         * lowWorkDay : 1
         * commissionPrice : 3
         * workDuration : 1
         * restDuration : 1
         * validWorkDuration : 1
         * orderNo : 20171108210147
         * job : 测试 测试 测试  测试
         * orderStartTime : 2017-11-08 21:02:17
         * orderEndTime : 2017-11-09 21:02:19
         * enrollEndTime : 2017-11-08 21:02:23
         * workContent : 后厨
         * workDescription : 后厨工作
         * ageRequire : 无…
         * genderRequire : 男
         */

        public int id;
        public int lackCnt;
        public int orderType;
        public int banciType;
        public double price;
        public double lowHourDay;
        public double lowWorkDay;
        public double commissionPrice;
        public double workDuration;
        public double restDuration;
        public double validWorkDuration;
        public String orderNo;
        public String calculateWay;
        public String job;
        public String enterpriseName;
        public String orderStartTime;
        public String orderEndTime;
        public String enrollEndTime;
        public String workContent;
        public String workDescription;
        public String address;
        public String ageRequire;
        public String genderRequire;
    }

    /**
     * One row of the process list. weekday is an int, while workHour, hourFee and totalFee are
     * doubles, so the sample's integers read as 12.0, 120.0 and so on. totalFee is stored as sent,
     * not derived: in the first sample row 12 × 120 is 1440, yet totalFee is 12300.
     */
    public static class XintiaoProcessBean {
        /**
         * weekday : 15
         * workTime : 每日
         * workHour : 12
         * hourFee : 120
         * totalFee : 12300
         */

        public int weekday;
        public String workTime;
        public double workHour;
        public double hourFee;
        public double totalFee;
    }
}
