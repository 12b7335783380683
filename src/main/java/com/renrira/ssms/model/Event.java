package com.renrira.ssms.model;

/**
 * A calendar event from start to end (yyyy-MM-dd); off marks a day off and holiday a holiday.
 */
public class Event {

    private String title;
    private String start;
    private String end;
    private boolean off;
    private boolean holiday;

    public String getTitle() {
        return title;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public boolean isOff() {
        return off;
    }

    public boolean isHoliday() {
        return holiday;
    }
}
