/*
 * Plain holder used for a work and for its comments alike. WorksdDetailActivity fills id, avatar,
 * user name, content, favtimes and the photo count for a work. For each comment it fills id,
 * avatar, user name, content and create time.
 */
package com.pelmetro.dell.v2.data;

/**
 * 作品
 */
public class WorksData {

    private int id;
    private int activity_id;
    private int uid;
    private String avatar;
    private String userName;
    /**
     * For a comment entry, content holds the comment text.
     */
    private String content;
    private String create_time;
    /**
     * WorksdDetailActivity raises this by one locally after each successful like, without
     * refetching.
     */
    private int favtimes;
    private int commentimes;
    /**
     * A count of the work's photo URLs, not the URLs themselves.
     */
    private int photos;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getFavtimes() {
        return favtimes;
    }

    public void setFavtimes(int favtimes) {
        this.favtimes = favtimes;
    }

    public int getCommentimes() {
        return commentimes;
    }

    public void setCommentimes(int commentimes) {
        this.commentimes = commentimes;
    }

    public int getPhotos() {
        return photos;
    }

    public void setPhotos(int photos) {
        this.photos = photos;
    }
}
