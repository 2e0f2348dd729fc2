/*
 * Result of user_preborrowAccountRecord: a totalCount plus a list of records. The nested ListBean
 * has the same fields and types as SalaryAccountRecordVO.ListBean.
 */
package com.telvivo.salary.jump.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class PreborrowAccountRecordVO implements BaseModel {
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
