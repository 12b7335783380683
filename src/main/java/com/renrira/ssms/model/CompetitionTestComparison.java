/*
 * Holds the student's own figures next to an array of TopperStudent for side-by-side display, all
 * exposed through getters only. rank is an int while the other figures are Strings, so a rank that
 * is never set reads as 0.
 */
package com.renrira.ssms.model;

/**
 * The student's result in a competition test beside the test's toppers.
 */
public class CompetitionTestComparison {

    private int rank;
    private String avg;
    private String total_students;
    private String batch;
    private String per;
    private String marks;
    /**
     * The toppers array stays null when it is never set, so check it before iterating.
     */
    private TopperStudent[] toppers;

    public int getRank() {
        return rank;
    }

    public String getAvg() {
        return avg;
    }

    public String getTotal_students() {
        return total_students;
    }

    public String getBatch() {
        return batch;
    }

    public String getPer() {
        return per;
    }

    public String getMarks() {
        return marks;
    }

    public TopperStudent[] getToppers() {
        return toppers;
    }

    /**
     * One of the toppers the student is compared with.
     */
    public static class TopperStudent {

        private String name;
        private String image;
        private String batch;
        private String marks;
        private String per;
        /**
         * A topper's rank is also an int, which defaults to 0 when never set.
         */
        private int rank;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getBatch() {
            return batch;
        }

        public String getMarks() {
            return marks;
        }

        public String getPer() {
            return per;
        }

        public int getRank() {
            return rank;
        }
    }
}
