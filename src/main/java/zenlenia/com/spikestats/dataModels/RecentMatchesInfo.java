/*
 * Carries one recent-matches response: a result string, error description and code, and a list of
 * per-game-mode status entries. The constructor sets all four fields, and the getters and setters
 * read or replace them directly, with no validation.
 */
package zenlenia.com.spikestats.dataModels;

import java.util.ArrayList;

public class RecentMatchesInfo
{
    /**
     * Nothing here relates mResult to the error fields, so callers interpret them together.
     */
    private String mResult, mErrorDescription, mErrorCode;
    private ArrayList<GameModeStatusInfo> mGameModeStatusInfoList;

    /**
     * The list is stored by reference, so changes the caller makes to it afterwards remain visible
     * through getGameModeStatusInfoList.
     */
    public RecentMatchesInfo(String resultValue, String errorDescription, String errorCode,
                             ArrayList<GameModeStatusInfo> gameModeStatusInfoList)
    {
        mResult = resultValue;
        mErrorDescription = errorDescription;
        mErrorCode = errorCode;
        mGameModeStatusInfoList = gameModeStatusInfoList;
    }

    public String getResult()
    {
        return mResult;
    }

    public void setResult(String resultValue)
    {
        mResult = resultValue;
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

    public ArrayList<GameModeStatusInfo> getGameModeStatusInfoList()
    {
        return mGameModeStatusInfoList;
    }

    public void setGameModeStatusInfoList(ArrayList<GameModeStatusInfo> gameModeStatusInfoList)
    {
        mGameModeStatusInfoList = gameModeStatusInfoList;
    }
}
