/*
 * Payload of app_getBaseInfo; its only data is the content string.
 */
package com.telvivo.salary.jump.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 基础内容信息
 **/
public class BaseInfoVO implements BaseModel {
    private static final long serialVersionUID = -818298150422450699L;
    public String content;

}
