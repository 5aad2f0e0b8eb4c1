/*
 * Carries one reply as a mutable holder: a message string, an error code string, a JSONObject of
 * stats, a token count and a finished flag. Each is set by the constructor and read or replaced
 * through its own accessor pair. Nothing is validated, so any of the three reference fields may be
 * null.
 */
package zenlenia.com.spikestats.dataModels;

import org.json.JSONObject;

public class AIResponseData
{
    private String mMessage;
    private String mErrorCode;
    private JSONObject mStatsObject;
    private int mTotalTokens;
    private boolean didFinish;

    public AIResponseData(String message, String errorCode, JSONObject statsObject, int totalTokens, boolean didFinish)
    {
        mMessage = message;
        mErrorCode = errorCode;
        mStatsObject = statsObject;
        mTotalTokens = totalTokens;
        // The field and the parameter share a name, so this. is what makes the assignment reach
        // the field; without it the parameter would be assigned to itself and the flag would stay
        // false.
        this.didFinish = didFinish;
    }

    public String getMessage()
    {
        return mMessage;
    }

    public void setMessage(String message)
    {
        mMessage = message;
    }

    public String getErrorCode()
    {
        return mErrorCode;
    }

    public void setErrorCode(String errorCode)
    {
        mErrorCode = errorCode;
    }

    public JSONObject getStatsObject()
    {
        return mStatsObject;
    }

    public void setStatsObject(JSONObject statsObject)
    {
        mStatsObject = statsObject;
    }

    public int getTotalTokens()
    {
        return mTotalTokens;
    }

    public void setTotalTokens(int totalTokens)
    {
        mTotalTokens = totalTokens;
    }

    public boolean didFinish()
    {
        return didFinish;
    }

    public void setFinish(boolean finish)
    {
        didFinish = finish;
    }
}
