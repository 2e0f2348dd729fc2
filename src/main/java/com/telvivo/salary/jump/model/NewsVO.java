/*
 * One message from user_findNewsList, with read flag, message type, related object id, time,
 * title, content and name.
 */
package com.telvivo.salary.jump.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 用户中心中消息信息
 **/
public class NewsVO implements BaseModel {
    private static final long serialVersionUID = -818298150422450699L;
    public int id;
    public int isRead;
    public int messageType;
    public int objectId;
    public String createTime;
    public String title;
    public String content;
    public String name;
}
