/*
 * Read-only summary row of one test. Marks, maximum, percentage and both ranks are Strings passed
 * through unchanged, with no arithmetic done here.
 */
package com.renrira.ssms.model;

/**
 * One competition test in the summary list. Figures are Strings, shown as sent.
 */
public class CompetitionTest {

    private long pk;
    private String name;
    private String date;
    private String marks;
    private String max_marks;
    private String per;
    /**
     * rank and batch_rank are kept apart, and neither is derived from the other.
     */
    private String rank;
    private String batch_rank;

    public long getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getMarks() {
        return marks;
    }

    public String getMax_marks() {
        return max_marks;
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
}
