/*
 * Payload of user_getProtocolById, carrying a single url string.
 */
package com.telvivo.salary.jump.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 协议地址url
 **/
public class ProtocolVO implements BaseModel {
    private static final long serialVersionUID = -818298150422450699L;
    public String url;

}
