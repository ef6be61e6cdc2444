package com.torrerel.response.entity;

/**
 * One comment the caller received: who wrote it on which post, the text and the post's
 * ';'-joined pictures; number above 0 marks it unread, commentId is the paging cursor.
 */
public class EUnreadComment {

    String commentId;
    String postId;
    String push_user;
    String nickname;
    String content;
    String picArray;
    String defTime;
    String number;

    public String getCommentId() {
        return commentId;
    }

    public String getPostId() {
        return postId;
    }

    public String getPush_user() {
        return push_user;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public String getPicArray() {
        return picArray;
    }

    public String getDefTime() {
        return defTime;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

}
