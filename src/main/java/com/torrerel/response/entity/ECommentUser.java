package com.torrerel.response.entity;

/**
 * One comment of a post (getPostComments.do, postComment.do). parenId is "0" for a top-level
 * comment; a reply names the replied user in username.
 */
public class ECommentUser {

    String commentId;
    String push_user;
    String nickname;
    String username;
    String avatar;
    String content;
    String defTime;
    String parenId;

    public String getCommentId() {
        return commentId;
    }

    public String getPush_user() {
        return push_user;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getDefTime() {
        return defTime;
    }

    public String getParenId() {
        return parenId;
    }

}
