package com.torrerel.view;

import java.io.Serializable;

/**
 * Serializable tag data: an id, a title, a checked flag and three drawable resource ids.
 */
public class Tag implements Serializable {

    /**
     * Generated serial version UID.
     */
    private static final long serialVersionUID = 2684657309332033242L;

    private int id;

    private int leftDrawableResId;

    private int rightDrawableResId;

    private int backgroundResId;

    private String title;

    private boolean isChecked;

    /**
     * constructor.
     */
    public Tag() {
    }

    /**
     * constructor.
     *
     * @param id
     * @param title
     */
    public Tag(int id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * getter method
     *
     * @see Tag#backgroundResId
     */
    public int getBackgroundResId() {
        return backgroundResId;
    }

    /**
     * getter method
     *
     * @see Tag#id
     */
    public int getId() {
        return id;
    }

    /**
     * getter method
     *
     * @see Tag#leftDrawableResId
     */
    public int getLeftDrawableResId() {
        return leftDrawableResId;
    }

    /**
     * getter method
     *
     * @see Tag#rightDrawableResId
     */
    public int getRightDrawableResId() {
        return rightDrawableResId;
    }

    /**
     * getter method
     *
     * @see Tag#title
     */
    public String getTitle() {
        return title;
    }

    /**
     * getter method
     *
     * @see Tag#isChecked
     */
    public boolean isChecked() {
        return isChecked;
    }

    /**
     * setter method
     *
     * @see Tag#backgroundResId
     */
    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    /**
     * setter method
     *
     * @see Tag#isChecked
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * setter method
     *
     * @see Tag#id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * setter method
     *
     * @see Tag#leftDrawableResId
     */
    public void setLeftDrawableResId(int leftDrawableResId) {
        this.leftDrawableResId = leftDrawableResId;
    }

    /**
     * setter method
     *
     * @see Tag#rightDrawableResId
     */
    public void setRightDrawableResId(int rightDrawableResId) {
        this.rightDrawableResId = rightDrawableResId;
    }

    /**
     * setter method
     *
     * @see Tag#title
     */
    public void setTitle(String title) {
        this.title = title;
    }

}
