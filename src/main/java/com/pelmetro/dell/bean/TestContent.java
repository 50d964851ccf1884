/*
 * Plain data for one test's content: header text fields, an isCompleted flag and the list of its
 * questions. Each field has a getter and setter and no checks.
 */
package com.pelmetro.dell.bean;

/**
 * 测试内容
 */
public class TestContent {

    private int id;
    private String cateName;
    private String subject;
    private String image;
    private String description;
    private String month;
    private String createTime;
    /**
     * An int rather than a boolean; this class does not limit it to 0 and 1.
     */
    private int isCompleted;
    /**
     * Starts as a new QuestionInfoList, so the getter returns non-null unless the setter was given
     * null.
     */
    private QuestionInfoList questionInfoList = new QuestionInfoList();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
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

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(int isCompleted) {
        this.isCompleted = isCompleted;
    }

    public QuestionInfoList getQuestionInfoList() {
        return questionInfoList;
    }

    public void setQuestionInfoList(QuestionInfoList questionInfoList) {
        this.questionInfoList = questionInfoList;
    }
}
