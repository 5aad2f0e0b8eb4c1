// Stand-in for MPAndroidChart (not served here): a plain View that keeps its data, highlights and gesture listener,
// draws nothing, and hands a single tap to the listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.Transformer;

public abstract class BarLineChartBase<T extends ChartData<?>> extends View {
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final XAxis mXAxis = new XAxis();
    private final Legend mLegend = new Legend();
    private final RectF mOffsets = new RectF();
    private final GestureDetector mGestureDetector;
    private Description mDescription = new Description();
    private T mData;
    private Highlight[] mIndicesToHighlight;
    private OnChartGestureListener mGestureListener;
    private boolean mTouchEnabled = true;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mGestureListener != null) mGestureListener.onChartSingleTapped(e);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only single taps reach the gesture listener here; MPAndroidChart also reports drags,
        // long presses, double taps, flings and zoom.
        return mTouchEnabled && mGestureDetector.onTouchEvent(event);
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public void highlightValue(Highlight highlight) {
        highlightValue(highlight, true);
    }

    public void highlightValue(Highlight highlight, boolean callListener) {
        // callListener is ignored here; MPAndroidChart then tells its value-selected listener.
        mIndicesToHighlight = highlight == null ? null : new Highlight[]{highlight};
        invalidate();
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mOffsets.set(left, top, right, bottom);
    }

    public RectF getContentRect() {
        return new RectF(mOffsets.left, mOffsets.top, getWidth() - mOffsets.right, getHeight() - mOffsets.bottom);
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return new Transformer(this, which == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight);
    }

    /**
     * Does nothing here; MPAndroidChart animates the values rising along the y axis.
     */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
    }

    public void fitScreen() {
    }

    /**
     * These touch setters store nothing in this stub, unlike MPAndroidChart, where they turn
     * dragging, zoom and tap highlighting on or off.
     */
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }
}
