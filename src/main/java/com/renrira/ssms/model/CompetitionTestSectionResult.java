/*
 * Holds one section's scores for a single student: own marks, percentage, rank and batch rank,
 * plus the topper's marks and the average. Every value is a String with a getter and no setter.
 */
package com.renrira.ssms.model;

/**
 * Result of one section of a competition test.
 */
public class CompetitionTestSectionResult {

    private String name;
    private String marks;
    /**
     * Kept separate from marks, so callers compare the two themselves.
     */
    private String topper_marks;
    private String per;
    private String rank;
    private String batch_rank;
    private String avg;

    public String getName() {
        return name;
    }

    public String getMarks() {
        return marks;
    }

    public String getTopper_marks() {
        return topper_marks;
    }

    public String getPer() {
        return per;
    }

    public String getRank() {
        return rank;
    }

    public String getBatch_rank() {
        return batch_rank;
    }

    public String getAvg() {
        return avg;
    }
}
