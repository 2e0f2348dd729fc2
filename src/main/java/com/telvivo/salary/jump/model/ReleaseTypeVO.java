/*
 * Holds an id with pid and info_id, a name, logo and picture strings, and a boolean editNotPay. No
 * APIService method declares it as a response type.
 */
package com.telvivo.salary.jump.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 发布部分数据接口
 **/
public class ReleaseTypeVO implements BaseModel {
    private static final long serialVersionUID = -818298150422450699L;
    public int id;
    public int pid;
    public int info_id;
    public String name;
    public String logo;
    public String pic;
    public boolean editNotPay;
}
