package com.torrerel.response.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One brand of getBrandList.do: ppid/ppmc are its id and name, pic_array and brand_pic_array
 * ';'-joined pictures, flag marks a hot brand and a non-empty scbs ("x") a brand the user follows.
 * In product mode a row is one product: xlid/xlmc its series, spid/spmc the product, number how
 * many the user owns; a series row holds its products in items.
 */
public class EBrand implements Serializable {

    String ppid;
    String ppmc;
    String small_logo;
    String large_logo;
    String pic_array;
    String brand_pic_array;
    boolean flag;
    String scbs;
    String xlid;
    String xlmc;
    String spid;
    String spmc;
    String number;
    List<EBrand> items;

    /**
     * Order key by which a brand taken out of the followed list goes back into the list of all
     * brands (DragAdapter.insertItemByIndex); 0 unless set.
     */
    public long index;

    public String getPpid() {
        return ppid;
    }

    public void setPpid(String ppid) {
        this.ppid = ppid;
    }

    public String getPpmc() {
        return ppmc;
    }

    public void setPpmc(String ppmc) {
        this.ppmc = ppmc;
    }

    public String getSmall_logo() {
        return small_logo;
    }

    public void setSmall_logo(String small_logo) {
        this.small_logo = small_logo;
    }

    public String getLarge_logo() {
        return large_logo;
    }

    public void setLarge_logo(String large_logo) {
        this.large_logo = large_logo;
    }

    public String getPic_array() {
        return pic_array;
    }

    public void setPic_array(String pic_array) {
        this.pic_array = pic_array;
    }

    public String getBrand_pic_array() {
        return brand_pic_array;
    }

    public void setBrand_pic_array(String brand_pic_array) {
        this.brand_pic_array = brand_pic_array;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getScbs() {
        return scbs;
    }

    public void setScbs(String scbs) {
        this.scbs = scbs;
    }

    public String getXlid() {
        return xlid;
    }

    public void setXlid(String xlid) {
        this.xlid = xlid;
    }

    public String getXlmc() {
        return xlmc;
    }

    public void setXlmc(String xlmc) {
        this.xlmc = xlmc;
    }

    public String getSpid() {
        return spid;
    }

    public String getSpmc() {
        return spmc;
    }

    public void setSpmc(String spmc) {
        this.spmc = spmc;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public List<EBrand> getItems() {
        return items;
    }

    public void setItems(List<EBrand> items) {
        this.items = items;
    }

}
