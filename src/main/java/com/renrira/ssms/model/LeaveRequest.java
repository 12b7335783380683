package com.renrira.ssms.model;

/**
 * A leave request with its status (Pending, Approved, Cancelled or Rejected).
 */
public class LeaveRequest {

    private long pk;
    private String status;
    private boolean cancellable;
    private String date;
    private String reason;

    public long getPk() {
        return pk;
    }

    public String getStatus() {
        return status;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    public String getDate() {
        return date;
    }

    public String getReason() {
        return reason;
    }
}
