// Stand-in for MPAndroidChart (not served here): a bar chart's data sets.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class BarData extends ChartData<BarDataSet> {
    public BarData() {
        super(new ArrayList<>());
    }
}
