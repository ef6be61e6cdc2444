/*
 * Holds one post's detail reply with every value, numbers and flags alike, kept as a string, so
 * callers compare text such as "1" rather than parsed values. The viewer flags isLove, isCollected
 * and isFollow are the only fields with setters, so outside this package only they can change once
 * the object exists.
 */
package com.torrerel.response.entity;

/**
 * A post as getPostDetails.do shows it. type is "0" exchange, "1" show, "2" sale; isLove,
 * isCollected and isFollow are "1" or "0" as seen by the caller; created_at is the city id.
 */
public class EPostDetail {

    String id;
    String user_id;
    String nickname;
    String avatar;
    String content;
    String type;
    /**
     * Prices are kept as text, so any arithmetic or comparison needs parsing first, and a field
     * never assigned stays null.
     */
    String price;
    String old_price;
    String brand_id;
    String tagsName;
    String picArray;
    String defTime;
    String created_at;
    String isLove;
    String isCollected;
    String isFollow;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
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

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getOld_price() {
        return old_price;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public String getTagsName() {
        return tagsName;
    }

    public String getPicArray() {
        return picArray;
    }

    public String getDefTime() {
        return defTime;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getIsLove() {
        return isLove;
    }

    /**
     * Stores the value as given with no check, so anything other than "1" or "0" is read back
     * unchanged.
     */
    public void setIsLove(String isLove) {
        this.isLove = isLove;
    }

    public String getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(String isCollected) {
        this.isCollected = isCollected;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

}
