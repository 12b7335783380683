/*
 * Holds one message's key, date, name and body as read-only values; the date stays a String and is
 * not parsed here.
 */
package com.renrira.ssms.model;

/**
 * An SMS sent to the parent.
 */
public class SmsInbox {

    private long pk;
    private String date;
    private String name;
    private String body;

    public long getPk() {
        return pk;
    }

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getBody() {
        return body;
    }
}
