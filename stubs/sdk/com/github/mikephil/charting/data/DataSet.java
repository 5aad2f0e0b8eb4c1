// Stand-in for MPAndroidChart (not served here): a labelled list of entries; styling is not drawn.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet {
    private final List<T> mValues;
    private final String mLabel;

    public DataSet(List<T> values, String label) {
        mValues = values;
        mLabel = label;
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return mValues.get(index);
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    /**
     * Styling setters store nothing here; MPAndroidChart keeps them for drawing values.
     */
    public void setValueTextColor(int color) {
    }

    public void setValueTextSize(float size) {
    }
}
