// Stand-in for MPAndroidChart: one bar.
package com.github.mikephil.charting.data;

/**
 * A bar's value at an x-axis index.
 */
public class BarEntry {

    private final float val;
    private final int xIndex;

    public BarEntry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
