/*
 * Carries one overview response: result and error strings, a time range, lists of game-mode keys
 * and names, a competitive tier, and four string-keyed maps plus a DeathmatchPlacementInfo holding
 * the detailed stats. The constructor fills all twelve fields at once, and each field has a getter
 * and setter that read or replace it directly. The class has no logic of its own: it does no
 * validation, copying or cross-checking, so whatever the builder passes in is exactly what readers
 * later get back.
 */
package zenlenia.com.spikestats.dataModels;

import java.util.ArrayList;
import java.util.HashMap;

public class OverviewInfo
{
    /**
     * These are independent strings, and nothing here ties mResult to the two error fields, so
     * callers decide success or failure from the values themselves.
     */
    private String mResult, mErrorDescription, mErrorCode, mTimeRange;
    /**
     * The key list and the name list are separate ArrayLists, and nothing here checks that their
     * sizes match or that their entries correspond.
     */
    private ArrayList<String> mGameModesKeysList, mGameModesNamesList;
    /**
     * This is a primitive int, so it can never be null, and the class does not restrict its range.
     */
    private int mCurrentCompetitiveTier;
    private HashMap<String, WinRateInfo> mOverviewWinRateMap;
    /**
     * Each key maps to a whole list of WinRateInfo rather than a single entry, unlike
     * mOverviewWinRateMap.
     */
    private HashMap<String, ArrayList<WinRateInfo>> mPerMapWinRateMap;
    private DeathmatchPlacementInfo mDeathmatchPlacementInfo;
    private HashMap<String, KDAAverageInfo> mKdaAverageInfoMap;
    private HashMap<String, ShotsData> mShotDataMap;

    /**
     * Every argument is stored by reference without null checks or copies, so later changes the
     * caller makes to a passed list or map show through this object.
     */
    public OverviewInfo(String result, String errorDescription, String errorCode, String timeRange,
                        ArrayList<String> gameModesKeysList, ArrayList<String> gameModesNamesList,
                        int currentCompetitiveTier, HashMap<String, WinRateInfo> overviewWinRateMap,
                        HashMap<String, ArrayList<WinRateInfo>> perMapWinRateMap,
                        DeathmatchPlacementInfo deathmatchPlacementInfo,
                        HashMap<String, KDAAverageInfo> kdaAverageInfoMap,
                        HashMap<String, ShotsData> shotDataMap)
    {
        mResult = result;
        mErrorDescription = errorDescription;
        mErrorCode = errorCode;
        mTimeRange = timeRange;
        mGameModesKeysList = gameModesKeysList;
        mGameModesNamesList = gameModesNamesList;
        mCurrentCompetitiveTier = currentCompetitiveTier;
        mOverviewWinRateMap = overviewWinRateMap;
        mPerMapWinRateMap = perMapWinRateMap;
        mDeathmatchPlacementInfo = deathmatchPlacementInfo;
        mKdaAverageInfoMap = kdaAverageInfoMap;
        mShotDataMap = shotDataMap;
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

    public int getCurrentCompetitiveTier()
    {
        return mCurrentCompetitiveTier;
    }

    public void setCurrentCompetitiveTier(int currentCompetitiveTier)
    {
        mCurrentCompetitiveTier = currentCompetitiveTier;
    }

    /**
     * This returns the stored map itself, so a caller that adds or removes entries changes this
     * object's data for every other holder.
     */
    public HashMap<String, WinRateInfo> getOverviewWinRateMap()
    {
        return mOverviewWinRateMap;
    }

    public void setOverviewWinRateMap(HashMap<String, WinRateInfo> overviewWinRateMap)
    {
        mOverviewWinRateMap = overviewWinRateMap;
    }

    public HashMap<String, ArrayList<WinRateInfo>> getPerMapWinRateMap()
    {
        return mPerMapWinRateMap;
    }

    public void setPerMapWinRateMap(HashMap<String, ArrayList<WinRateInfo>> perMapWinRateMap)
    {
        mPerMapWinRateMap = perMapWinRateMap;
    }

    public DeathmatchPlacementInfo getDeathmatchPlacementInfo()
    {
        return mDeathmatchPlacementInfo;
    }

    public void setDeathmatchPlacementInfo(DeathmatchPlacementInfo deathmatchPlacementInfo)
    {
        mDeathmatchPlacementInfo = deathmatchPlacementInfo;
    }

    public HashMap<String, KDAAverageInfo> getKdaAverageInfoMap()
    {
        return mKdaAverageInfoMap;
    }

    /**
     * This swaps the stored reference for the given map, and the previous map is not cleared or
     * merged.
     */
    public void setKdaAverageInfoMap(HashMap<String, KDAAverageInfo> KDAAverageInfo)
    {
        mKdaAverageInfoMap = KDAAverageInfo;
    }

    public HashMap<String, ShotsData> getShotDataMap()
    {
        return mShotDataMap;
    }

    public void setShotDataMap(HashMap<String, ShotsData> shotDataMap)
    {
        mShotDataMap = shotDataMap;
    }
}
