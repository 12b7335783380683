package com.renrira.ssms.model;

/**
 * Homework of one subject on a day.
 */
public class SubjectHomework {

    private String subject;
    private String homework;

    public String getSubject() {
        return subject;
    }

    public String getHomework() {
        return homework;
    }
}
