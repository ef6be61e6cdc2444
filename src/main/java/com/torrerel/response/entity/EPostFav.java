package com.torrerel.response.entity;

/**
 * One of the caller's favourite posts (getCollectPost.do); pic_array is ';'-joined and
 * created_at is the city id.
 */
public class EPostFav {

    String id;
    String content;
    String pic_array;
    String price;
    int type;
    String defTime;
    String created_at;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getPic_array() {
        return pic_array;
    }

    public String getPrice() {
        return price;
    }

    public int getType() {
        return type;
    }

    public String getDefTime() {
        return defTime;
    }

    public String getCreated_at() {
        return created_at;
    }

}
