package com.renrira.ssms.model;

/**
 * A type a new communication can be sent under; the spinner shows its name.
 */
public class CommunicationType {

    private long pk;
    private String name;

    public long getPk() {
        return pk;
    }

    @Override
    public String toString() {
        return name;
    }
}
