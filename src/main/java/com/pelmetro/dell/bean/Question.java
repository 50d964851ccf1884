/*
 * Plain data for one test question, with a getter and setter per field and no checks. integral is
 * 0 and the text fields are null until set.
 */
package com.pelmetro.dell.bean;

/**
 * 测试题
 */
public class Question {

    private int id;
    private String subject;
    private String image;
    private int integral;
    /**
     * Has no initial value, so it is null until setOptionsInfoList runs. TestContent, by contrast,
     * starts with a new QuestionInfoList.
     */
    private OptionsInfoList optionsInfoList;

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

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public OptionsInfoList getOptionsInfoList() {
        return optionsInfoList;
    }

    public void setOptionsInfoList(OptionsInfoList optionsInfoList) {
        this.optionsInfoList = optionsInfoList;
    }
}
