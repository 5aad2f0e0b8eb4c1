// Stand-in for MPAndroidChart (not served here): the bars' entries; colours are not drawn.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    public void setColors(List<Integer> colors) {
    }
}
