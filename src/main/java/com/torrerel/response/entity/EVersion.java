package com.torrerel.response.entity;

/**
 * The newer version that getversion.do offers: url of the apk (URL-encoded), its size in
 * bytes as text in length, and what changed.
 */
public class EVersion {

    String url;
    String description;
    String length;

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getLength() {
        return length;
    }

}
