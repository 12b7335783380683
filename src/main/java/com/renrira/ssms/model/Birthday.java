package com.renrira.ssms.model;

/**
 * A classmate's birthday shown on the dashboard.
 */
public class Birthday {

    private String name;
    private String dob;
    private String image;

    public String getName() {
        return name;
    }

    public String getDob() {
        return dob;
    }

    public String getImage() {
        return image;
    }
}
