/*
 * Wraps a public ArrayList of Course, created empty with each instance, and addCourseInfo appends
 * in call order, keeping nulls and duplicates.
 */
package com.pelmetro.dell.bean;

import java.util.ArrayList;

/**
 * 课程集合
 */
public class CourseInfoList {
    /**
     * 课程集合
     */
    public ArrayList<Course> courseInfoList = new ArrayList<Course>();

    /**
     * 把一个Course 加到 CourseInfoList
     */
    public void addCourseInfo(Course course) {
        this.courseInfoList.add(course);
    }
}
