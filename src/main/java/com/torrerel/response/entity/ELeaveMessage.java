package com.torrerel.response.entity;

/**
 * Unread leave messages about one post from one user.
 */
public class ELeaveMessage {

    String postId;
    String pushUser;
    String number;

    public String getPostId() {
        return postId;
    }

    public String getPushUser() {
        return pushUser;
    }

    public void setNumber(String number) {
        this.number = number;
    }

}
