package com.torrerel.response.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One province or city of getOptions.do with type 1. parent is 0 for a province, else the id of
 * the province a city belongs to; hot_flag marks a hot city and external_identifier holds the
 * letter cities are sorted and indexed by. The app gathers each province's cities in cities.
 */
public class EProvinceCity implements Serializable {

    int id;
    String name;
    int parent;
    boolean hot_flag;
    String external_identifier;
    List<EProvinceCity> cities;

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

    public int getParent() {
        return parent;
    }

    public boolean getHot_flag() {
        return hot_flag;
    }

    public String getExternal_identifier() {
        return external_identifier;
    }

    public void setExternal_identifier(String external_identifier) {
        this.external_identifier = external_identifier;
    }

    public List<EProvinceCity> getCities() {
        return cities;
    }

    public void setCities(List<EProvinceCity> cities) {
        this.cities = cities;
    }

}
