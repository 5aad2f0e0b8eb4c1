/*
 * Holds one chart point as float x and y values together with the match id it belongs to.
 */
package zenlenia.com.spikestats.dataModels;

public class PointXYValuesInfo
{
    /**
     * These fields have no access modifier, so other classes in this package can read or write
     * them directly without going through the accessors.
     */
    float mXValue, mYValue;
    String mMatchId;

    public PointXYValuesInfo(float xValue, float yValue, String matchId)
    {
        mXValue = xValue;
        mYValue = yValue;
        mMatchId = matchId;
    }

    public float getXValue()
    {
        return mXValue;
    }

    public void setXValue(float xValue)
    {
        mXValue = xValue;
    }

    public float getYValue()
    {
        return mYValue;
    }

    public void setYValue(float yValue)
    {
        mYValue = yValue;
    }

    public String getMatchId()
    {
        return mMatchId;
    }

    public void setMatchId(String matchId)
    {
        mMatchId = matchId;
    }
}
