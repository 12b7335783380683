/*
 * Read-only row shown by StaffOnLeaveAdapter, which groups rows by department text, so entries of
 * one department must be consecutive in the list.
 */
package com.renrira.ssms.model;

/**
 * A staff member on leave on the chosen date.
 */
public class AllStaffAttendance {

    private String name;
    private String designation;
    private String department;
    private String status;

    public String getName() {
        return name;
    }

    public String getDesignation() {
        return designation;
    }

    public String getDepartment() {
        return department;
    }

    public String getStatus() {
        return status;
    }
}
