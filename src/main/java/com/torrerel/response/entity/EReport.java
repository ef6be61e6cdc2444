package com.torrerel.response.entity;

/**
 * One report reason (getOptions.do with type 2).
 */
public class EReport {

    int id;
    String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
