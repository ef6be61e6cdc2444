package com.torrerel.response.entity;

/**
 * One key/value entry of the server's configuration (getConfig.do).
 */
public class EConfig {

    String key;
    String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

}
