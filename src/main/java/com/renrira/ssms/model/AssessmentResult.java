/*
 * One assessment's term and name, plus a SubjectResult for each subject, all exposed through
 * getters only.
 */
package com.renrira.ssms.model;

/**
 * Subject-wise result of one assessment.
 */
public class AssessmentResult {

    private String term;
    private String assessment;
    /**
     * This array stays null when it is never set, so check it before iterating.
     */
    private SubjectResult[] result;

    public String getTerm() {
        return term;
    }

    public String getAssessment() {
        return assessment;
    }

    public SubjectResult[] getResult() {
        return result;
    }

    /**
     * Result of one subject; grade and rank may be null.
     */
    public static class SubjectResult {

        private String subject;
        private String status;
        /**
         * Marks, maximum and percentage are kept as text, so no number format is checked or
         * computed here.
         */
        private String marks;
        private String max_marks;
        private String per;
        private String grade;
        private String rank;
        /**
         * This is a separate field from status, and nothing here derives one from the other.
         */
        private String result;

        public String getSubject() {
            return subject;
        }

        public String getStatus() {
            return status;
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

        public String getGrade() {
            return grade;
        }

        public String getRank() {
            return rank;
        }

        public String getResult() {
            return result;
        }
    }
}
