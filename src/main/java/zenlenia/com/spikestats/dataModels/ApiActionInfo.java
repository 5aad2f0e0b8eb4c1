/*
 * Holds the outcome of an API call as three strings: a result, an error description and an error
 * code. Each can be read and replaced, nothing checks which ones are set, and callers decide
 * success from the values themselves.
 */
package zenlenia.com.spikestats.dataModels;

public class ApiActionInfo
{
    private String mResult;
    private String mErrorDescription;
    private String mErrorCode;

    public ApiActionInfo(String result, String errorDescription, String errorCode)
    {
        mResult = result;
        mErrorDescription = errorDescription;
        mErrorCode = errorCode;
    }

    public String getResult()
    {
        return mResult;
    }

    public void setResult(String result)
    {
        mResult = result;
    }

    public String getErrorDescription()
    {
        return mErrorDescription;
    }

    public void setErrorDescription(String errorDescription)
    {
        mErrorDescription = errorDescription;
    }

    public String getErrorCode()
    {
        return mErrorCode;
    }

    public void setErrorCode(String errorCode)
    {
        mErrorCode = errorCode;
    }
}
