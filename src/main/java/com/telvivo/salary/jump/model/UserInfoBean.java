/*
 * Public-field user profile record; AccountUtil saves it as JSON in preferences under
 * KEY_USER_INFO and parses it back in getUserInfo.
 */
package com.telvivo.salary.jump.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * @Description 用户基本信息
 */

public class UserInfoBean implements BaseModel{
    public String id;
    public String nickname;
    public String name;
    public String gender;
    public String avatar;
    public String token;
    public String phone;
    public String rndId;
    public String bankAccount;
    /** 是否设置过资金密码*/
    public int isSetCashPwd;
    /** 认证状态*/
    public int authStatus;
}
