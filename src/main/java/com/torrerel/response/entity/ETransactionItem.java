/*
 * Holds a single String id with a getter and setter; it is null until set.
 */
package com.torrerel.response.entity;

public class ETransactionItem {
    String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
