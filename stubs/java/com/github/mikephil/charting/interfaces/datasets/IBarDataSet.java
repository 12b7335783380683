// Stand-in for MPAndroidChart: the view of a bar data set that BarData holds.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * A series of bars.
 */
public interface IBarDataSet {

    List<BarEntry> getEntries();

    String getLabel();

    int getColor();
}
