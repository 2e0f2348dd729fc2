/*
 * Payload returned by both app_register and app_login.
 */
package com.telvivo.salary.jump.model;

import com.telvivo.base.lib.base.BaseModel;

public class LoginTokenBean implements BaseModel {
    /**
     * 登录或者验证接口的token
     */
    public String token;
    /**
     * 是否签过署协议  1是  0不是
     */
    public int is_auth;
}
