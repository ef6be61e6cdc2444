package com.torrerel.response.entity;

/**
 * The user that registOthers.do answers with after a WeChat registration; userPwd is the MD5
 * password.
 */
public class EWXLogin {

    String userId;
    String userName;
    String userPwd;
    String mobilePhone;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

}
