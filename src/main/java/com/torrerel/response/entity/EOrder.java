package com.torrerel.response.entity;

/**
 * One sort choice of a post list's order popup; id tells which order it is.
 */
public class EOrder {

    int id;
    String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
