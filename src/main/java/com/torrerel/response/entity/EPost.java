/*
 * A post record with getters only, so app code reads it but never changes it. The grid cell reads
 * listpicArray for its thumbnail, type and price for its label, and created_at for the city
 * lookup.
 */
package com.torrerel.response.entity;

/**
 * One post of a feed or banner (getPostLists.do, addPostInfo.do). type is 0 exchange, 1 show,
 * 2 sale; picArray and listpicArray hold ';'-joined pictures and their thumbnails; created_at is
 * the id of the post's city.
 */
public class EPost {

    String postId;
    String id;
    String userId;
    String userName;
    String nickname;
    String avatar;
    /**
     * A primitive int, so a reply that leaves type out gives 0, which the grid cell shows as an
     * exchange.
     */
    int type;
    String content;
    /**
     * Kept as text, not a number; the grid cell puts it into home_item_price unchanged.
     */
    String price;
    String brandId;
    String picArray;
    /**
     * Example: "t1.jpg;t2.jpg" makes the grid cell show only t1.jpg.
     */
    String listpicArray;
    String thumbnail;
    String link_url;
    String love_count;
    String comment_count;
    String defTime;
    /**
     * The grid cell passes this value to PQApplication.getCityById; it is never read as a time.
     */
    String created_at;

    public String getPostId() {
        return postId;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getPrice() {
        return price;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getPicArray() {
        return picArray;
    }

    public String getListpicArray() {
        return listpicArray;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getLove_count() {
        return love_count;
    }

    public String getComment_count() {
        return comment_count;
    }

    public String getDefTime() {
        return defTime;
    }

    public String getCreated_at() {
        return created_at;
    }

}
