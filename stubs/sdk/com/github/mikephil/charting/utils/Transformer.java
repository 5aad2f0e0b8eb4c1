// Stand-in for MPAndroidChart (not served here): maps a touch point back to chart values, linearly over the chart's
// content area and the data's x range and the axis' y range (the data's when the axis has none set).
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

public class Transformer {
    private final BarLineChartBase<?> mChart;
    private final YAxis mAxis;

    public Transformer(BarLineChartBase<?> chart, YAxis axis) {
        mChart = chart;
        mAxis = axis;
    }

    public MPPointD getValuesByTouchPoint(float x, float y) {
        ChartData<?> data = mChart.getData();
        RectF content = mChart.getContentRect();
        float yMin = Float.isNaN(mAxis.getAxisMinimum()) ? data.getYMin() : mAxis.getAxisMinimum();
        float yMax = Float.isNaN(mAxis.getAxisMaximum()) ? data.getYMax() : mAxis.getAxisMaximum();
        return new MPPointD(data.getXMin() + (x - content.left) / content.width() * (data.getXMax() - data.getXMin()),
                yMax - (y - content.top) / content.height() * (yMax - yMin));
    }
}
