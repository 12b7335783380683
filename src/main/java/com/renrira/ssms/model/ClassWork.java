package com.renrira.ssms.model;

/**
 * Class work of one subject on a day.
 */
public class ClassWork {

    private String subject;
    private String homework;

    public String getSubject() {
        return subject;
    }

    public String getHomework() {
        return homework;
    }
}
