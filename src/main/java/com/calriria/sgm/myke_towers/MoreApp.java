package com.calriria.sgm.myke_towers;

/**
 * One of the maker's other apps: its name is its package id, pic its picture's path.
 */
public class MoreApp {
    private String name, pic;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
