package com.pelmetro.dell.bean;

import java.util.ArrayList;

/**
 * 测试题信息集合 测试列表
 */
public class TestInfoList {
    /**
     * 测试题信息集合 测试列表
     */
    public ArrayList<TestInfo> testInfoLists = new ArrayList<TestInfo>();

    /**
     * 把一个TestInfo 加到 TestInfoList
     */
    public void addTestInfo(TestInfo testInfo) {
        // Appends without checks, so null and duplicate tests are kept in call order.
        this.testInfoLists.add(testInfo);
    }
}
