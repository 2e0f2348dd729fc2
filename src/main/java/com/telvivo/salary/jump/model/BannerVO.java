/*
 * One banner from app_findBannerList: title, picture and link URLs, text content, an integer
 * weight and type, a delete flag, and timestamps as strings.
 */
package com.telvivo.salary.jump.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * banner实体
 **/
public class BannerVO implements BaseModel {
    private static final long serialVersionUID = -818298150422450699L;
    public int id;
    public int isDelete;
    public int weight;
    public int type;
    public String createTime;
    public String deleteTime;
    public String title;
    public String picUrl;
    public String linkUrl;
    public String content;
}
