/*
 * Gathers the data for one match's detail view into a single mutable holder. It has a result
 * string with an error description and code; round, kill, shot-percentage, medal, player-stat and
 * duel lists; and three String-keyed maps. Kill details and shot percentages share the
 * KillDetailsInfo row type, so only the list an item sits in tells the two apart. The constructor
 * and setters store references without copying or checking, so a change one component makes to a
 * list or map is visible through every getter.
 */
package zenlenia.com.spikestats.dataModels;

import java.util.ArrayList;
import java.util.HashMap;

public class MatchDetailsInfo {

    /**
     * mResult, mErrorDescription and mErrorCode form the status part of the object; this class
     * stores them without interpreting them.
     */
    private String mResult;
    private String mErrorDescription;
    private String mErrorCode;
    private ArrayList<RoundInfo> mRoundInfoList;
    private ArrayList<KillDetailsInfo> mKillDetailsInfoList;
    /**
     * Same element type as mKillDetailsInfoList, so putting rows into the wrong list compiles and
     * runs without error.
     */
    private ArrayList<KillDetailsInfo> mShotPercentagesInfoList;
    private ArrayList<MedalInfo> mMedalInfoList;
    private ArrayList<PlayerStatsInfo> mPlayerStatsInfoList;
    /**
     * HashMap.get returns null for a key that was never put, so callers cannot assume every key
     * has a list.
     */
    private HashMap<String, ArrayList<RoundDetailsInfo>> mRoundDetailInfoMap;
    /**
     * Values are boxed Double, so a key that is present may still map to null, and HashMap also
     * allows one null key.
     */
    private HashMap<String, Double> mAbilityCastsMap;
    private ArrayList<DuelInfo> mDuelInfoList;
    /**
     * Each String key maps to a list of DuelDetailsInfo; like the other maps, it is kept by
     * reference.
     */
    private HashMap<String, ArrayList<DuelDetailsInfo>> mDuelDetailsMap;


    /**
     * Of the twelve arguments, the three leading Strings share a type, and so do the two
     * ArrayList<KillDetailsInfo> lists. Swapping either group compiles without error, so arguments
     * must be passed in the declared order.
     */
    public MatchDetailsInfo(String mResult, String mErrorDescription, String mErrorCode,
                            ArrayList<RoundInfo> mRoundInfoList, ArrayList<KillDetailsInfo> mKillDetailsInfoList,
                            ArrayList<KillDetailsInfo> mShotPercentagesInfoList, ArrayList<MedalInfo> mMedalInfoList,
                            ArrayList<PlayerStatsInfo> mPlayerStatsInfoList,
                            HashMap<String, ArrayList<RoundDetailsInfo>> mRoundDetailInfoMap,
                            HashMap<String, Double> mAbilityCastsMap, ArrayList<DuelInfo> mDuelInfoList,
                            HashMap<String, ArrayList<DuelDetailsInfo>> mDuelDetailsMap) {
        this.mResult = mResult;
        this.mErrorDescription = mErrorDescription;
        this.mErrorCode = mErrorCode;
        this.mRoundInfoList = mRoundInfoList;
        this.mKillDetailsInfoList = mKillDetailsInfoList;
        this.mShotPercentagesInfoList = mShotPercentagesInfoList;
        this.mMedalInfoList = mMedalInfoList;
        this.mPlayerStatsInfoList = mPlayerStatsInfoList;
        this.mRoundDetailInfoMap = mRoundDetailInfoMap;
        this.mAbilityCastsMap = mAbilityCastsMap;
        this.mDuelInfoList = mDuelInfoList;
        this.mDuelDetailsMap = mDuelDetailsMap;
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

    public ArrayList<RoundInfo> getRoundInfoList() {
        return mRoundInfoList;
    }

    public void setRoundInfoList(ArrayList<RoundInfo> mRoundInfoList) {
        this.mRoundInfoList = mRoundInfoList;
    }

    public ArrayList<KillDetailsInfo> getKillDetailsInfoList() {
        return mKillDetailsInfoList;
    }

    public void setKillDetailsInfoList(ArrayList<KillDetailsInfo> mKillDetailsInfoList) {
        this.mKillDetailsInfoList = mKillDetailsInfoList;
    }

    public ArrayList<KillDetailsInfo> getShotPercentagesInfoList() {
        return mShotPercentagesInfoList;
    }

    public void setShotPercentagesInfoList(ArrayList<KillDetailsInfo> mShotPercentagesInfoList) {
        this.mShotPercentagesInfoList = mShotPercentagesInfoList;
    }

    public ArrayList<MedalInfo> getMedalInfoList() {
        return mMedalInfoList;
    }

    public void setMedalInfoList(ArrayList<MedalInfo> mMedalInfoList) {
        this.mMedalInfoList = mMedalInfoList;
    }

    public ArrayList<PlayerStatsInfo> getPlayerStatsInfoList() {
        return mPlayerStatsInfoList;
    }

    public void setPlayerStatsInfoList(ArrayList<PlayerStatsInfo> mPlayerStatsInfoList) {
        this.mPlayerStatsInfoList = mPlayerStatsInfoList;
    }

    /**
     * Returns the live map, not a copy, so putting or removing entries changes this object's
     * state.
     */
    public HashMap<String, ArrayList<RoundDetailsInfo>> getRoundDetailInfoMap() {
        return mRoundDetailInfoMap;
    }

    public void setRoundDetailInfoMap(HashMap<String, ArrayList<RoundDetailsInfo>> mRoundDetailInfoMap) {
        this.mRoundDetailInfoMap = mRoundDetailInfoMap;
    }

    public HashMap<String, Double> getAbilityCastsMap() {
        return mAbilityCastsMap;
    }

    public void setAbilityCastsMap(HashMap<String, Double> mAbilityCastsMap) {
        this.mAbilityCastsMap = mAbilityCastsMap;
    }

    public ArrayList<DuelInfo> getDuelInfoList() {
        return mDuelInfoList;
    }

    public void setDuelInfoList(ArrayList<DuelInfo> mDuelInfoList) {
        this.mDuelInfoList = mDuelInfoList;
    }

    public HashMap<String, ArrayList<DuelDetailsInfo>> getDuelDetailsMap() {
        return mDuelDetailsMap;
    }

    public void setDuelDetailsMap(HashMap<String, ArrayList<DuelDetailsInfo>> mDuelDetailsMap) {
        this.mDuelDetailsMap = mDuelDetailsMap;
    }
}
