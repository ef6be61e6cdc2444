/*
 * Element type of MessageResponse's result list: six String fields and one int, each with a plain
 * getter and setter. Nothing is converted or validated, so defTime stays whatever string was
 * stored.
 */
package com.torrerel.response.entity;

public class EMessageItem {
    /**
     * Uses an underscore name, unlike the camelCase fields below; its accessors keep that form
     * (getPush_user).
     */
    String push_user;

    public String getPush_user() {
        return push_user;
    }

    public void setPush_user(String push_user) {
        this.push_user = push_user;
    }

    /**
     * A primitive int, so it reads 0 when never set, while the String fields read null.
     */
    int sendStatue;

    public int getSendStatue() {
        return sendStatue;
    }

    public void setSendStatue(int sendStatue) {
        this.sendStatue = sendStatue;
    }

    String commentId;
    String pushNickname;
    String pushAvatar;
    String content;
    String defTime;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getPushNickname() {
        return pushNickname;
    }

    public void setPushNickname(String pushNickname) {
        this.pushNickname = pushNickname;
    }

    public String getPushAvatar() {
        return pushAvatar;
    }

    public void setPushAvatar(String pushAvatar) {
        this.pushAvatar = pushAvatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDefTime() {
        return defTime;
    }

    public void setDefTime(String defTime) {
        this.defTime = defTime;
    }

}
