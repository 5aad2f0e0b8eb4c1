// Stand-in for MPAndroidChart (not served here): a line chart's data set.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet extends IDataSet {
}
