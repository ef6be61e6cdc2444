package com.torrerel.response.entity;

/**
 * One user of a follow, fans or talent list (getFollowInfo.do). gzbs is "1" when the
 * caller follows this user, "0" otherwise.
 */
public class EAttentionFans {

    String id;
    String user_id;
    String userName;
    String nickname;
    String avatar;
    String signature;
    String gzbs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSignature() {
        return signature;
    }

    public String getGzbs() {
        return gzbs;
    }

    public void setGzbs(String gzbs) {
        this.gzbs = gzbs;
    }

}
