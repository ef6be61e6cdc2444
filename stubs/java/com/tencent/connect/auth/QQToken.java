/*
 * Stand-in for the Tencent QQ SDK's com.tencent.connect.auth.QQToken: the signed-in QQ session
 * (Tencent.getQQToken, handed to com.tencent.connect.UserInfo).
 */
package com.tencent.connect.auth;

/**
 * Plain holder for the app id, openid and access token that Tencent sets.
 */
public class QQToken {

    private final String appId;
    private String openId;
    private String accessToken;
    private String expiresIn;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }
}
