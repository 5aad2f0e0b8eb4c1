/*
 * Bundles one agent statistics reply: result and error strings, a time range, two string lists for
 * game modes, and a map from string keys to lists of AgentData. The constructor and setters assign
 * every field by reference, so the lists and the map stay shared with the caller, and later
 * changes on either side are visible to both. The class is not Parcelable.
 */
package zenlenia.com.spikestats.dataModels;

import java.util.ArrayList;
import java.util.HashMap;

public class AgentStatsInfo
{
    private String mResult;
    private String mErrorDescription;
    private String mErrorCode;
    private String mTimeRange;
    /**
     * Nothing here checks that this list, mGameModesNamesList and the map's keys agree in size or
     * content; callers pairing them rely on whoever built the object.
     */
    private ArrayList<String> mGameModesKeysList;
    private ArrayList<String> mGameModesNamesList;
    /**
     * The getter returns this live HashMap, so looking up an absent key yields null rather than an
     * empty list.
     */
    private HashMap<String, ArrayList<AgentData>> mAgentDataMap;

    public AgentStatsInfo(String result, String errorDescription, String errorCode, String timeRange, ArrayList<String> gameModesKeysList, ArrayList<String> gameModesNamesList, HashMap<String, ArrayList<AgentData>> agentDataMap)
    {
        mResult = result;
        mErrorDescription = errorDescription;
        mErrorCode = errorCode;
        mTimeRange = timeRange;
        mGameModesKeysList = gameModesKeysList;
        mGameModesNamesList = gameModesNamesList;
        mAgentDataMap = agentDataMap;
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

    public String getTimeRange()
    {
        return mTimeRange;
    }

    public void setTimeRange(String timeRange)
    {
        mTimeRange = timeRange;
    }

    public ArrayList<String> getGameModesKeysList()
    {
        return mGameModesKeysList;
    }

    public void setGameModesKeysList(ArrayList<String> gameModesKeysList)
    {
        mGameModesKeysList = gameModesKeysList;
    }

    public ArrayList<String> getGameModesNamesList()
    {
        return mGameModesNamesList;
    }

    public void setGameModesNamesList(ArrayList<String> gameModesNamesList)
    {
        mGameModesNamesList = gameModesNamesList;
    }

    public HashMap<String, ArrayList<AgentData>> getAgentDataMap()
    {
        return mAgentDataMap;
    }

    public void setAgentDataMap(HashMap<String, ArrayList<AgentData>> agentDataMap)
    {
        mAgentDataMap = agentDataMap;
    }
}
