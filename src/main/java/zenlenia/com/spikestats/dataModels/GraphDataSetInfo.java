/*
 * Bundles three MPAndroidChart LineDataSet objects, the main values, an average line and a trend
 * line, with a size for the main set, so one call can return everything a line chart needs.
 */
package zenlenia.com.spikestats.dataModels;

import com.github.mikephil.charting.data.LineDataSet;

public class GraphDataSetInfo {

    private LineDataSet mMainValuesSet;
    private LineDataSet mAverageSet;
    private LineDataSet mTrendSet;
    /**
     * The size is stored apart from mMainValuesSet and is not computed from it, so replacing the
     * set through setMainValuesSet needs a matching setMainValuesSetSize call to keep the two in
     * agreement.
     */
    private Integer mMainValuesSetSize;

    public GraphDataSetInfo(LineDataSet mainValuesSet, LineDataSet averageSet, LineDataSet trendSet, Integer mainValuesSetSize) {
        mMainValuesSet = mainValuesSet;
        mAverageSet = averageSet;
        mTrendSet = trendSet;
        mMainValuesSetSize = mainValuesSetSize;
    }

    public LineDataSet getMainValuesSet() {
        return mMainValuesSet;
    }

    public void setMainValuesSet(LineDataSet mainValuesSet) {
        mMainValuesSet = mainValuesSet;
    }

    public LineDataSet getAverageSet() {
        return mAverageSet;
    }

    public void setAverageSet(LineDataSet averageSet) {
        mAverageSet = averageSet;
    }

    public LineDataSet getTrendSet() {
        return mTrendSet;
    }

    public void setTrendSet(LineDataSet trendSet) {
        mTrendSet = trendSet;
    }

    public Integer getMainValuesSetSize() {
        return mMainValuesSetSize;
    }

    public void setMainValuesSetSize(Integer mainValuesSetSize) {
        mMainValuesSetSize = mainValuesSetSize;
    }
}
