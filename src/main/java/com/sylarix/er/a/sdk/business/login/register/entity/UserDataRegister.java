package com.sylarix.er.a.sdk.business.login.register.entity;

/**
 * The body of index/register: a new agent. Nothing in the app calls it.
 */
public class UserDataRegister {
    private String userName;
    private String password;
    private String phone;
    private String messageCode; //验证码
    private String idType;
    private String idNo;
    private String orgCode;
    private String channel;
}
