/*
 * Wraps a public, initially empty ArrayList of Teail, and addTeailInfoList appends one item per
 * call, in order.
 */
package com.pelmetro.dell.bean;

import java.util.ArrayList;

/**
 * 政策详细信息列表
 */
public class TeailInfoList {
    public ArrayList<Teail> teailInfoList = new ArrayList<Teail>();

    /**
     * 把一个Teail 加到 TeailInfoList
     */
    public void addTeailInfoList(Teail teail) {
        this.teailInfoList.add(teail);
    }
}
