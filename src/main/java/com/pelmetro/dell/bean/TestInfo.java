/*
 * Plain mutable data for one test summary, with a getter and setter per field and no checks. total
 * and record are separate ints that stay 0 until set, and nothing here relates them. month and
 * createTime are kept as text.
 */
package com.pelmetro.dell.bean;

/**
 * 测试信息
 */
public class TestInfo {

    private int id;
    private String subject;
    private String image;
    private String description;
    private String month;
    private String createTime;
    private int total;
    private int record;
    /**
     * Stored as one String; nothing here splits it into several words.
     */
    private String keyWord;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getRecord() {
        return record;
    }

    public void setRecord(int record) {
        this.record = record;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
