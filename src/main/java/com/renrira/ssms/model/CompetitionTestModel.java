/*
 * Holds a student's summary across competition tests, namely highest rank and percentage, average
 * percentage and the totals they are measured against, along with the list of individual tests. It
 * is a plain bean with no checks. Every summary value is a String, so callers must parse them
 * before doing any arithmetic.
 */
package com.renrira.ssms.model;

public class CompetitionTestModel {

    /**
     * A string, not a number. Comparing two ranks as strings orders "10" before "9".
     */
    private String highest_rank;
    private String highest_percentage;
    private String average_percentage;
    private String total_test;
    /**
     * The total that total_test is counted out of, kept beside it as its own string.
     */
    private String total_test_out_of;
    private String rank_out_of;

    /**
     * Each element is a CompetitionTest, and the array is null until set.
     */
    private CompetitionTest[] tests;

    public String getHighest_rank() {
        return highest_rank;
    }

    public void setHighest_rank(String highest_rank) {
        this.highest_rank = highest_rank;
    }

    public String getHighest_percentage() {
        return highest_percentage;
    }

    public void setHighest_percentage(String highest_percentage) {
        this.highest_percentage = highest_percentage;
    }

    public String getAverage_percentage() {
        return average_percentage;
    }

    public void setAverage_percentage(String average_percentage) {
        this.average_percentage = average_percentage;
    }

    public String getTotal_test() {
        return total_test;
    }

    public void setTotal_test(String total_test) {
        this.total_test = total_test;
    }

    public String getTotal_test_out_of() {
        return total_test_out_of;
    }

    public void setTotal_test_out_of(String total_test_out_of) {
        this.total_test_out_of = total_test_out_of;
    }

    public String getRank_out_of() {
        return rank_out_of;
    }

    public void setRank_out_of(String rank_out_of) {
        this.rank_out_of = rank_out_of;
    }

    /**
     * Returns the stored array itself, without copying it.
     */
    public CompetitionTest[] getTests() {
        return tests;
    }

    public void setTests(CompetitionTest[] tests) {
        this.tests = tests;
    }
}
