/*
 * Holds one test record's title, true count, false count and time used, all as Strings with plain
 * getters and setters. Because the counts and the time are text, callers must parse them before
 * doing arithmetic. A null or non-numeric value is stored without complaint.
 */
package com.pelmetro.dell.bean;

/**
 * 测试记录
 */
public class TestRecord {

    private String test_record_title;
    private String test_record_true_count;
    private String test_record_false_count;
    private String test_record_use_time;

    public String getTest_record_title() {
        return test_record_title;
    }

    public void setTest_record_title(String test_record_title) {
        this.test_record_title = test_record_title;
    }

    public String getTest_record_true_count() {
        return test_record_true_count;
    }

    public void setTest_record_true_count(String test_record_true_count) {
        this.test_record_true_count = test_record_true_count;
    }

    public String getTest_record_false_count() {
        return test_record_false_count;
    }

    public void setTest_record_false_count(String test_record_false_count) {
        this.test_record_false_count = test_record_false_count;
    }

    public String getTest_record_use_time() {
        return test_record_use_time;
    }

    public void setTest_record_use_time(String test_record_use_time) {
        this.test_record_use_time = test_record_use_time;
    }
}
