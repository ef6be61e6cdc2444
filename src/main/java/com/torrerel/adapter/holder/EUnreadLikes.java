package com.torrerel.adapter.holder;

/**
 * One like the caller received (getUncheckList.do with type 2): who liked which post, the post's
 * text and ';'-joined pictures; number above 0 marks it unread, commentId is the paging cursor.
 */
public class EUnreadLikes {

    String commentId;
    String postId;
    String push_user;
    String nickname;
    String avatar;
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

    public String getAvatar() {
        return avatar;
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
