/*
 * Holds one course's id, name, records, subcategory and type id, each as a String with a plain
 * getter and setter. Numeric ids therefore stay text, and callers that need numbers must parse
 * them. Setters store the given value as it is, null included.
 */
package com.pelmetro.dell.bean;

/**
 * Bean
 */
public class Course {

    private String course_id;
    private String course_name;
    private String course_records;
    private String course_subcategory;
    private String course_type_id;

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String courseId) {
        this.course_id = courseId;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String courseName) {
        this.course_name = courseName;
    }

    public String getCourse_records() {
        return course_records;
    }

    public void setCourse_records(String courseRecords) {
        this.course_records = courseRecords;
    }

    public String getCourse_subcategory() {
        return course_subcategory;
    }

    public void setCourse_subcategory(String course_subcategory) {
        this.course_subcategory = course_subcategory;
    }

    public String getCourse_type_id() {
        return course_type_id;
    }

    public void setCourse_type_id(String course_type_id) {
        this.course_type_id = course_type_id;
    }
}
