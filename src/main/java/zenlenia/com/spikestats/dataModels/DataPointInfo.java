/*
 * Holds one point as a mutable pair of x and y values.
 */
package zenlenia.com.spikestats.dataModels;

public class DataPointInfo {
    /**
     * Both fields are boxed Integers, so they can hold null, and the getters return them as given.
     */
    private Integer mXValue;
    private Integer mYvalue;

    public DataPointInfo(Integer xValue, Integer yValue) {
        mXValue = xValue;
        mYvalue = yValue;
    }

    public Integer getXValue() {
        return mXValue;
    }

    public void setXValue(Integer X) {
        mXValue = X;
    }

    public Integer getYvalue() {
        return mYvalue;
    }

    public void setYvalue(Integer yValue) {
        mYvalue = yValue;
    }
}
