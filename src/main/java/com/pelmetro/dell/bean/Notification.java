/*
 * Plain mutable data for one notification, with a getter and setter per field and no checks or
 * conversion. String fields stay null and int fields stay 0 until set; create_time is kept as
 * text.
 */
package com.pelmetro.dell.bean;

/**
 * 通知
 */
public class Notification {

    /**
     * This id is an int, while target_id and post_uid are Strings, so the two kinds of id compare
     * differently.
     */
    private int id;
    private String title;
    private String description;
    private int page_count;
    private String create_time;
    private String target_id;
    private String target_type;
    private String post_uid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public String getPost_uid() {
        return post_uid;
    }

    public void setPost_uid(String post_uid) {
        this.post_uid = post_uid;
    }
}
