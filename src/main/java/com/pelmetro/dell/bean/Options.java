/*
 * Plain data for one answer option, with a getter and setter per field. is_right is an int flag,
 * not a boolean. question_id is a String while Question's id is an int, so matching them needs a
 * conversion.
 */
package com.pelmetro.dell.bean;

/**
 * 题目选项
 */
public class Options {

    private int id;
    private int is_right;
    private String option;
    private String question_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIs_right() {
        return is_right;
    }

    public void setIs_right(int is_right) {
        this.is_right = is_right;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }
}
