package com.renrira.ssms.model;

/**
 * One card of the fee overview: type names the overview value (see FeeOption) and title its label.
 */
public class FeeSegment {

    private String type;
    private String title;
    private int since_version;
    private boolean hide_detail;
    private boolean hide_heads;

    public FeeSegment() {
    }

    public FeeSegment(String type, String title) {
        this.type = type;
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getSince_version() {
        return since_version;
    }

    public boolean isHide_detail() {
        return hide_detail;
    }

    public boolean isHide_heads() {
        return hide_heads;
    }
}
