package com.torrerel.response.entity;

/**
 * WeChat's access-token reply (WXEntryActivity reads the token and the openid).
 */
public class EWXLoginToken {

    String access_token;
    String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
