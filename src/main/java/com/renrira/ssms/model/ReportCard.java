package com.renrira.ssms.model;

/**
 * A report card; url gives its PDF.
 */
public class ReportCard {

    private long pk;
    private String name;
    private String url;

    public long getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
