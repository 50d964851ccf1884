/*
 * Plain mutable data for one policy entry, with a getter and setter per field and no checks. id
 * and page_count are ints and stay 0 until set. type and create_time are free text, so no set of
 * allowed values is enforced here.
 */
package com.pelmetro.dell.bean;

/**
 * 政策条目
 */
public class Teail {

    private int id;
    private String title;
    private String description;
    private String create_time;
    private int page_count;
    private String type;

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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
