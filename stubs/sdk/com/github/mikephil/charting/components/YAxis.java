// Stand-in for MPAndroidChart (not served here): a chart's y axis, keeping the range it is given (NaN: the data's range).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class YAxis extends ComponentBase {
    private final AxisDependency mAxisDependency;
    private float mAxisMinimum = Float.NaN;
    private float mAxisMaximum = Float.NaN;

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setValueFormatter(ValueFormatter formatter) {
    }

    public enum AxisDependency {
        LEFT, RIGHT
    }
}
