/*
 * Holds TestType entries in a public ArrayList, empty at construction, and addTestTypeInfo appends
 * each one at the end in call order.
 */
package com.pelmetro.dell.bean;

import java.util.ArrayList;

/**
 * 测试类型集合
 */
public class TestTypeInfoList {
    /**
     * 测试类型集合
     */
    public ArrayList<TestType> testTypeInfoList = new ArrayList<TestType>();

    /**
     * 把一个TestType 加到 TestTypeInfoList
     */
    public void addTestTypeInfo(TestType testType) {
        this.testTypeInfoList.add(testType);
    }
}
