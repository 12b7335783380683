package com.renrira.ssms.model;

/**
 * A gate pass: who took the student, their relation, remarks, date and photo.
 */
public class GatePass {

    private String guardian;
    private String relation;
    private String remarks;
    private String date;
    private String image;

    public String getGuardian() {
        return guardian;
    }

    public String getRelation() {
        return relation;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }
}
