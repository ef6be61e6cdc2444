package com.torrerel.response.entity;

/**
 * One choice of the gender picker; id is the value sent as sex.
 */
public class EGender {

    int id;
    String gender;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

}
