/*
 * Plain data holder for one BRAND_BEAN row, with one field per column and getters and setters used
 * by BrandBeanDao. Every field is a nullable wrapper or String, so a SQL NULL read from the table
 * comes back as null rather than a default like 0 or false.
 */
package com.torrerel.database.bean;

/**
 * Entity mapped to table "BRAND_BEAN".
 */
public class BrandBean {

    /**
     * Primary key. It is null before the first insert, and after insert the DAO sets it to the
     * assigned rowid.
     */
    private Long ppid;
    private String ppmc;
    private String small_logo;
    private String large_logo;
    private String pic_array;
    private String brand_pic_array;
    /**
     * Three states: null is stored as NULL, which is distinct from false stored as 0.
     */
    private Boolean flag;
    private String scbs;

    public BrandBean() {
    }

    /**
     * Sets only the key and leaves every other field null.
     */
    public BrandBean(Long ppid) {
        this.ppid = ppid;
    }

    /**
     * The parameter order must match the column order, because BrandBeanDao.readEntity passes
     * values positionally.
     */
    public BrandBean(Long ppid, String ppmc, String small_logo, String large_logo, String pic_array, String brand_pic_array, Boolean flag, String scbs) {
        this.ppid = ppid;
        this.ppmc = ppmc;
        this.small_logo = small_logo;
        this.large_logo = large_logo;
        this.pic_array = pic_array;
        this.brand_pic_array = brand_pic_array;
        this.flag = flag;
        this.scbs = scbs;
    }

    public Long getPpid() {
        return ppid;
    }

    public void setPpid(Long ppid) {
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

    public Boolean getFlag() {
        return flag;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public String getScbs() {
        return scbs;
    }

    public void setScbs(String scbs) {
        this.scbs = scbs;
    }

}
