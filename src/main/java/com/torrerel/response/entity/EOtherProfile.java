/*
 * Holds another user's profile. isFollowed is the only field with a setter, so it is the only one
 * app code can change after the object is filled.
 */
package com.torrerel.response.entity;

/**
 * Another user's public profile (getUserInfo.do). isFollowed is "1" when the caller
 * follows this user; the counts stay null when the server leaves them out.
 */
public class EOtherProfile {

    /**
     * Long rather than long, so a missing userid reads as null, and unboxing it into a long then
     * throws NullPointerException.
     */
    Long userid;
    String user_name;
    String nickname;
    String avatar;
    String backgroundImage;
    String city;
    /**
     * Integer, so an absent sex stays null instead of defaulting to 0.
     */
    Integer sex;
    String signature;
    String mobile_phone;
    /**
     * The counts are boxed Integers, so a caller that unboxes one into an int must check for null
     * first, or it throws NullPointerException.
     */
    Integer collect_count;
    Integer follow_count;
    Integer fans_count;
    String isFollowed;

    public Long getUserid() {
        return userid;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getCity() {
        return city;
    }

    public Integer getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public Integer getCollect_count() {
        return collect_count;
    }

    public Integer getFollow_count() {
        return follow_count;
    }

    public Integer getFans_count() {
        return fans_count;
    }

    public String getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(String isFollowed) {
        this.isFollowed = isFollowed;
    }

}
