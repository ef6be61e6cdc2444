package com.torrerel.response.entity;

/**
 * One folder of pictures on the device: its path, the first picture in it and how many it holds.
 * The name is the last part of the path, with its leading '/'.
 */
public class EImageFolder {

    String dir;
    String firstImagePath;
    String name;
    int count;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
        this.name = dir.substring(dir.lastIndexOf("/"));
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
