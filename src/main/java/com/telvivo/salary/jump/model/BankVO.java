/*
 * One entry of the app_findBankList result, with id, name, sort order, a delete flag and create
 * and delete times kept as strings.
 */
package com.telvivo.salary.jump.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 银行列表信息
 **/
public class BankVO implements BaseModel {
    private static final long serialVersionUID = -818298150422450699L;
    public int id;
    public int isDelete;
    public int sort;
    public String createTime;
    public String deleteTime;
    public String name;
}
