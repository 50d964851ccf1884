/*
 * Holds a public ArrayList of CourseList, empty at construction, and addCourseInfo appends each
 * given item at the end, nulls and duplicates included.
 */
package com.pelmetro.dell.bean;

import java.util.ArrayList;

/**
 * 课程列表
 */
public class CourseListInfoList {
    /**
     * 课程列表集合
     */
    public ArrayList<CourseList> courseListInfoList = new ArrayList<CourseList>();

    /**
     * 把一个CourseList 加到 CourseListInfoList
     */
    public void addCourseInfo(CourseList Courselist) {
        this.courseListInfoList.add(Courselist);
    }
}
