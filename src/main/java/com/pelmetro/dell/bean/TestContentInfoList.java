/*
 * Keeps TestContent items in a public ArrayList created empty, and addTestContentInfo appends them
 * in call order, nulls and duplicates included.
 */
package com.pelmetro.dell.bean;

import java.util.ArrayList;

/**
 * 获得试题内容集合 题目集合
 */
public class TestContentInfoList {
    /**
     * 获得试题内容集合 题目集合
     */
    public ArrayList<TestContent> testContentInfoList = new ArrayList<TestContent>();

    /**
     * 把一个TestContent 加到 TestContentInfoList
     */
    public void addTestContentInfo(TestContent testContent) {
        this.testContentInfoList.add(testContent);
    }
}
