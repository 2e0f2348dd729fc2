/*
 * Result of user_salaryAccountRecord: a totalCount and a list of records. Its ListBean fields
 * match PreborrowAccountRecordVO.ListBean.
 */
package com.telvivo.salary.jump.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class SalaryAccountRecordVO implements BaseModel{
    public int totalCount;
    public List<ListBean> list;

    public static class ListBean {
        public int id;
        public int type;
        public int cashStatus;
        public double money;
        public String createTime;
        public String sortDate;
        public String workTime;
        public String remark;
    }
}
