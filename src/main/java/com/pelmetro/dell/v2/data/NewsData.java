/*
 * Plain holder for one news item: numeric id and category id, with title, image URL, create time,
 * description and page count as strings.
 */
package com.pelmetro.dell.v2.data;

/**
 * 新闻
 */
public class NewsData {

    /**
     * The int fields read 0 until they are set, and the String fields read null.
     */
    private int id;
    private int categoryID;
    private String title;
    private String imageUrl;
    private String createTime;
    private String description;
    /**
     * pageCount is kept as a String, not a number, so callers parse it.
     */
    private String pageCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPageCount() {
        return pageCount;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }
}
