package com.torrerel.response.entity;

/**
 * One tag of a brand (getBrandTags.do).
 */
public class ETagItem {

    String tagId;
    String tagName;

    public String getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

}
