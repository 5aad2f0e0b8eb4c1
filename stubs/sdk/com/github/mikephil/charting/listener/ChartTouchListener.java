// Stand-in for MPAndroidChart (not served here): the kinds of gesture made on a chart.
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {
    public enum ChartGesture {
        NONE, SINGLE_TAP
    }
}
