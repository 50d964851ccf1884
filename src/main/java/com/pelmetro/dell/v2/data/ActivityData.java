/*
 * Plain holder for one activity entry: id, title, image URL, start, end and create times,
 * description and is_post. Every value is kept as a String, with no parsing or validation.
 */
package com.pelmetro.dell.v2.data;

/**
 * 活动
 */
public class ActivityData {

    /**
     * Even id is a String here, unlike the int ids in NewsData and WorksData.
     */
    private String id;
    private String title;
    private String imageUrl;
    /**
     * The three time fields are stored exactly as received; no date format is enforced.
     */
    private String start_time;
    private String end_time;
    private String create_time;
    private String description;
    private String is_post;

    /**
     * Accessors only store and return; a field that was never set reads as null.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getCreate_time() {
        return create_time;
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

    public String getIs_post() {
        return is_post;
    }

    public void setIs_post(String is_post) {
        this.is_post = is_post;
    }
}
