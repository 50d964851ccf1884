/*
 * Collects Question objects in the public questionInfoLists ArrayList, which is empty when
 * created, and addQuestionInfo appends each one in call order.
 */
package com.pelmetro.dell.bean;

import java.util.ArrayList;

public class QuestionInfoList {
    /**
     * 测试题集合
     */
    public ArrayList<Question> questionInfoLists = new ArrayList<Question>();

    /**
     * 把一个Question 加到 QuestionInfoList
     */
    public void addQuestionInfo(Question question) {
        this.questionInfoLists.add(question);
    }
}
