/*
 * Keeps Options in insertion order in a public ArrayList. addOptionsInfo appends to the end, and
 * the list can also be read or replaced directly.
 */
package com.pelmetro.dell.bean;

import java.util.ArrayList;

/**
 * 获取题目的选项集合
 */
public class OptionsInfoList {
    /**
     * 获取题目的选项集合 定义时先去初始化一下，防止再次添加时出错、
     */
    public ArrayList<Options> optionsInfoList = new ArrayList<Options>();

    /**
     * 把一个Options 加到 OptionsInfoList
     */
    public void addOptionsInfo(Options options) {
        this.optionsInfoList.add(options);
    }
}
