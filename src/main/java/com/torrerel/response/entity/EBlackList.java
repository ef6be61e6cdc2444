/*
 * Element type of BlackListResponse's list: a plain holder of five String fields, each with a
 * getter and setter and no validation. Every field reads null until it is set, and the fields are
 * declared between the accessors rather than grouped.
 */
package com.torrerel.response.entity;

public class EBlackList {
    String blackId;
    /**
     * This field starts with a capital letter, unlike the others; its setter assigns it without
     * "this" because the parameter blackuserName differs only by case.
     */
    String BlackuserName;


    public String getBlackId() {
        return blackId;
    }

    public void setBlackId(String blackId) {
        this.blackId = blackId;
    }

    String blackNickname;

    public String getBlackNickname() {
        return blackNickname;
    }

    public void setBlackNickname(String blackNickname) {
        this.blackNickname = blackNickname;
    }

    public String getBlackuserName() {
        return BlackuserName;
    }

    public void setBlackuserName(String blackuserName) {
        BlackuserName = blackuserName;
    }

    String blackAvatar;

    public String getBlackAvatar() {
        return blackAvatar;
    }

    public void setBlackAvatar(String blackAvatar) {
        this.blackAvatar = blackAvatar;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    String signature;

}
