package com.torrerel.response.entity;

/**
 * Unread count of one kind of message with its latest sender and text (getCommentNum.do).
 * type is "0" comments, "2" likes, "3" system notices.
 */
public class ESystemMessage {

    String type;
    String number;
    String nickname;
    String content;

    public String getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

}
