package com.calriria.sgm.myke_towers;

/**
 * A song: its name, its picture id and its url, as the content server lists them. The empty song
 * stands behind a list's loading row.
 */
public class Song {
    private String name = "", picture = "", url = "";

    public Song() {
    }

    public Song(String name, String picture, String url) {
        this.name = name;
        this.picture = picture;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
