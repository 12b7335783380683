/*
 * Holds one attendance record for a subject on a date, with the lecture counts delivered and
 * attended. It is a plain bean with no logic or validation.
 */
package com.renrira.ssms.model;

public class Lecture {
    private String subject_name;
    /**
     * The subject is kept as both a name and a numeric key, and an unset key reads 0.
     */
    private long subject_pk;
    private String date;
    /**
     * This count and lecture_attended are strings, so they need parsing before a ratio can be
     * worked out, for example "20" and "15" for 75%.
     */
    private String lecture_delivered;
    private String lecture_attended;

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public long getSubject_pk() {
        return subject_pk;
    }

    public void setSubject_pk(long subject_pk) {
        this.subject_pk = subject_pk;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLecture_delivered() {
        return lecture_delivered;
    }

    public void setLecture_delivered(String lecture_delivered) {
        this.lecture_delivered = lecture_delivered;
    }

    public String getLecture_attended() {
        return lecture_attended;
    }

    public void setLecture_attended(String lecture_attended) {
        this.lecture_attended = lecture_attended;
    }


}
