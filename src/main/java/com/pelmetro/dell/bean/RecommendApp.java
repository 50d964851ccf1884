/*
 * Plain mutable data for one recommended app, with setters that store values unchanged and no
 * checks. star is an int and stays 0 until set. The id is a String, so compare it with equals.
 */
package com.pelmetro.dell.bean;

/**
 * 推荐应用
 */
public class RecommendApp {

    private String id;
    private String android_url;
    private String create_time;
    private String description;
    private int star;
    private String image;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAndroid_url() {
        return android_url;
    }

    public void setAndroid_url(String android_url) {
        this.android_url = android_url;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
