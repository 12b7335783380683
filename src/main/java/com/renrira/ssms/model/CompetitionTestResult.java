/*
 * Holds one student's result in a single competition test: marks, rank, batch and batch rank,
 * average, topper marks, student count, date, and a breakdown by section. It is a plain bean with
 * no logic. All figures are kept as strings, so callers must parse them before comparing or
 * computing, for example turning the marks string into a number before setting it against
 * topper_marks.
 */
package com.renrira.ssms.model;

public class CompetitionTestResult {
     /**
      * Stored as text like every other figure here, so a value such as "72.5" needs parsing before
      * any arithmetic.
      */
     private String avg;
    private String batch;
    private String test_name;
    private String marks;
    private String rank;
    /**
     * Kept separate from rank, so a student can have one rank overall and a different one within
     * the batch.
     */
    private String batch_rank;
    /**
     * One entry per test section, each a CompetitionTestSectionResult. It is null until set and is
     * returned without copying.
     */
    private CompetitionTestSectionResult[] sections;
    /**
     * A string, even though it is used as a count.
     */
    private String total_students;
    /**
     * The date text is stored as given, with no parsing or format check.
     */
    private String test_date;
    private String per;
    private String topper_marks;

    public String getTest_date() {
        return test_date;
    }

    public void setTest_date(String test_date) {
        this.test_date = test_date;
    }

    public String getAvg() {
        return avg;
    }

    public void setAvg(String avg) {
        this.avg = avg;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getTest_name() {
        return test_name;
    }

    public void setTest_name(String test_name) {
        this.test_name = test_name;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getBatch_rank() {
        return batch_rank;
    }

    public void setBatch_rank(String batch_rank) {
        this.batch_rank = batch_rank;
    }

    public String getTotal_students() {
        return total_students;
    }

    public void setTotal_students(String total_students) {
        this.total_students = total_students;
    }

    public CompetitionTestSectionResult[] getSections() {
        return sections;
    }

    public void setSections(CompetitionTestSectionResult[] sections) {
        this.sections = sections;
    }

    public String getPer() {
        return per;
    }

    public void setPer(String per) {
        this.per = per;
    }

    public String getTopper_marks() {
        return topper_marks;
    }

    public void setTopper_marks(String topper_marks) {
        this.topper_marks = topper_marks;
    }
}
