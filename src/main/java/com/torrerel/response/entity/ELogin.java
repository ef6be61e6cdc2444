package com.torrerel.response.entity;

/**
 * The user that login.do or regist.do answers with; password is the MD5 the app sends back
 * on later calls, city the user's city id.
 */
public class ELogin {

    String userid;
    String user_name;
    String password;
    String avatar;
    String wx_openid;
    String mobile_phone;
    String city;

    public String getUserid() {
        return userid;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getPassword() {
        return password;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getWx_openid() {
        return wx_openid;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public String getCity() {
        return city;
    }

}
