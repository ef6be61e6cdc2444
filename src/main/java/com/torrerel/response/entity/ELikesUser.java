package com.torrerel.response.entity;

/**
 * One user who liked a post (getLoveList.do, postComment.do with type 2). isFollow is "1"
 * when the caller follows this user.
 */
public class ELikesUser {

    String pushUser;
    String nickname;
    String avatar;
    String content;
    String isFollow;

    public String getPushUser() {
        return pushUser;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

}
