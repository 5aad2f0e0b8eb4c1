/*
 * Carries one leaderboard response: a result string with an error description and code, three
 * string arrays for seasons, season ids and regions, the list of player rows, and a total player
 * count. It only stores and returns references, and nothing here fetches, validates or copies the
 * data.
 */
package zenlenia.com.spikestats.dataModels;

import java.util.ArrayList;

public class LeaderboardInfo {

    /**
     * The result and error strings are not checked, so a getter returns whatever the constructor
     * or setter stored, including null.
     */
    private String mResult;
    private String mErrorDescription;
    private String mErrorCode;
    /**
     * Arrays are held by reference. Changing an array after passing it in, or changing one
     * returned by a getter, is seen by every holder.
     */
    private String[] mSeasonsArray;
    private String[] mSeasonIdsArray;
    private String[] mRegionsArray;
    /**
     * Each element is a LeaderboardPlayerData row; the list is stored as given and may be null or
     * empty.
     */
    private ArrayList<LeaderboardPlayerData> mLeaderboardPlayerDataList;
    /**
     * Stored separately and not computed from the list size, so the two numbers are independent.
     */
    private int mTotalPlayers;


    public LeaderboardInfo(String mResult, String mErrorDescription, String mErrorCode, String[] mSeasonsArray,
                           String[] mSeasonIdsArray, String[] mRegionsArray, ArrayList<LeaderboardPlayerData> mLeaderboardPlayerDataList,
                           int mTotalPlayers) {
        this.mResult = mResult;
        this.mErrorDescription = mErrorDescription;
        this.mErrorCode = mErrorCode;
        this.mSeasonsArray = mSeasonsArray;
        this.mSeasonIdsArray = mSeasonIdsArray;
        this.mRegionsArray = mRegionsArray;
        this.mLeaderboardPlayerDataList = mLeaderboardPlayerDataList;
        this.mTotalPlayers = mTotalPlayers;
    }

    public String getResult() {
        return mResult;
    }

    public void setResult(String mResult) {
        this.mResult = mResult;
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }

    public void setErrorDescription(String mErrorDescription) {
        this.mErrorDescription = mErrorDescription;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(String mErrorCode) {
        this.mErrorCode = mErrorCode;
    }

    public String[] getSeasonsArray() {
        return mSeasonsArray;
    }

    public void setSeasonsArray(String[] mSeasonsArray) {
        this.mSeasonsArray = mSeasonsArray;
    }

    public String[] getSeasonIdsArray() {
        return mSeasonIdsArray;
    }

    public void setSeasonIdsArray(String[] mSeasonIdsArray) {
        this.mSeasonIdsArray = mSeasonIdsArray;
    }

    public String[] getRegionsArray() {
        return mRegionsArray;
    }

    public void setRegionsArray(String[] mRegionsArray) {
        this.mRegionsArray = mRegionsArray;
    }

    public ArrayList<LeaderboardPlayerData> getLeaderboardPlayerDataList() {
        return mLeaderboardPlayerDataList;
    }

    public void setLeaderboardPlayerDataList(ArrayList<LeaderboardPlayerData> mLeaderboardPlayerDataList) {
        this.mLeaderboardPlayerDataList = mLeaderboardPlayerDataList;
    }

    public int getTotalPlayers() {
        return mTotalPlayers;
    }

    public void setTotalPlayers(int mTotalPlayers) {
        this.mTotalPlayers = mTotalPlayers;
    }
}
