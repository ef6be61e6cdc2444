/*
 * Holds one topic item of the topic list reply. Every field, counts included, is a string with
 * only a getter, so the object is read-only outside this package.
 */
package com.torrerel.response.entity;

/**
 * One editorial topic (getTopicLists.do); link_url is the page it opens, tagsName ';'-joined.
 */
public class ETopic {

    String postId;
    String userId;
    String brandId;
    String brandName;
    String title;
    String thumbnail;
    String link_url;
    String tagsName;
    /**
     * Counts arrive as text and must be parsed before comparing or summing; a field never assigned
     * reads as null.
     */
    String comment_count;
    String view_count;

    public String getPostId() {
        return postId;
    }

    public String getUserId() {
        return userId;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getTagsName() {
        return tagsName;
    }

    public String getComment_count() {
        return comment_count;
    }

    public String getView_count() {
        return view_count;
    }

}
