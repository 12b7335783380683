/*
 * Groups fee overview cards into one row, with the cards in cols and a separate col_count.
 */
package com.renrira.ssms.model;

/**
 * A row of fee overview cards.
 */
public class FeeSegmentRow {

    private FeeSegment[] cols;
    private int col_count;
    private float weight;

    public FeeSegment[] getCols() {
        return cols;
    }

    public void setCols(FeeSegment[] cols) {
        this.cols = cols;
    }

    public int getCol_count() {
        return col_count;
    }

    /**
     * Not derived from cols.length; callers must keep the two in agreement.
     */
    public void setCol_count(int col_count) {
        this.col_count = col_count;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}
