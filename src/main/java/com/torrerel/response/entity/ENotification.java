/*
 * Holds one notice's title, text, avatar and time. It declares no setters, so app code reads these
 * values but never changes them.
 */
package com.torrerel.response.entity;

/**
 * One system notice (getUncheckList.do with type 3).
 */
public class ENotification {

    String title;
    String content;
    String avatar;
    String defTime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDefTime() {
        return defTime;
    }

}
