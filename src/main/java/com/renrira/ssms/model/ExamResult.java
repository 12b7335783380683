/*
 * Carries one assessment's scores plus a nested TermResult for the term that contains it. Both
 * levels share the same shape: pk, name, grade, marks, max_marks and per, each exposed only
 * through getters. Marks and percentage stay Strings, so any sorting or summing needs parsing by
 * the caller.
 */
package com.renrira.ssms.model;

/**
 * An assessment result with the term it belongs to.
 */
public class ExamResult {

    private long pk;
    private String name;
    private String grade;
    private String marks;
    private String max_marks;
    private String per;
    /**
     * Null unless assigned; getTerm returns this same nested object, not a copy.
     */
    private TermResult term;

    public long getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }

    public String getGrade() {
        return grade;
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

    public TermResult getTerm() {
        return term;
    }

    /**
     * The term an assessment belongs to, with the term's overall result.
     */
    public static class TermResult {

        /**
         * The term's own key, held apart from the assessment's pk above.
         */
        private long pk;
        private String name;
        private String grade;
        private String marks;
        private String max_marks;
        private String per;

        public long getPk() {
            return pk;
        }

        public String getName() {
            return name;
        }

        public String getGrade() {
            return grade;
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
    }
}
