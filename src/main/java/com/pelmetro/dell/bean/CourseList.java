/*
 * Plain mutable data for one course list entry. Each field has a getter and setter that store and
 * return it unchanged, with no checks. String fields stay null and int fields stay 0 until set,
 * and create_time is kept as text, not a parsed date.
 */
package com.pelmetro.dell.bean;

/**
 * 课程列表项
 */
public class CourseList {

    /**
     * The id is a String, so compare it with equals rather than ==.
     */
    private String id;
    private String title;
    private int page_count;
    private int integral;
    private int hits;
    private String create_time;
    private String image;
    private String description;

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

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
