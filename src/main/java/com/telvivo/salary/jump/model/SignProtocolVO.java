/*
 * Data holder whose only content is the protocol address string in its public url field.
 */
package com.telvivo.salary.jump.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * @Description 协议地址实体类
 */

public class SignProtocolVO implements BaseModel{
    private static final long serialVersionUID = -818298150422450699L;
    public String url;
}
