package com.renrira.ssms.model;

/**
 * A staff department; the spinner shows its name.
 */
public class Department {

    private long pk;
    private String name;

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
