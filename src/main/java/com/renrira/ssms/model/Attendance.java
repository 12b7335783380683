package com.renrira.ssms.model;

/**
 * Attendance of one day (yyyy-MM-dd): status such as Present, Absent or Leave, remarks, and
 * holiday_status ("Event" for an event holiday) on holidays.
 */
public class Attendance {

    private String date;
    private String status;
    private String remarks;
    private String holiday_status;

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getHoliday_status() {
        return holiday_status;
    }
}
