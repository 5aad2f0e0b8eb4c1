/*
 * Groups a result, an error description and error code, a time range string, two string lists and
 * a map from string keys to lists of WeaponData, with no logic beyond getters and setters. Unlike
 * the parcelable models beside it, it has no Parcelable support, so it cannot be written into a
 * Parcel as is.
 */
package zenlenia.com.spikestats.dataModels;

import java.util.ArrayList;
import java.util.HashMap;

public class WeaponStatsInfo {
    //region Member Variables
    private String mResult;
    private String mErrorDescription;
    private String mErrorCode;
    private String mTimeRange;
    /**
     * Nothing in this class requires the keys list, the names list and the map keys to line up or
     * have equal sizes; any such pairing depends entirely on the code that fills them.
     */
    private ArrayList<String> mGameModesKeysList;
    private ArrayList<String> mGameModesNamesList;
    private HashMap<String, ArrayList<WeaponData>> mWeaponDataMap;
    //endregion

    //region Constructors
    public WeaponStatsInfo(String result, String errorDescription, String errorCode, String timeRange,
                           ArrayList<String> gameModesKeysList, ArrayList<String> gameModesNamesList,
                           HashMap<String, ArrayList<WeaponData>> weaponDataMap) {
        mResult = result;
        mErrorDescription = errorDescription;
        mErrorCode = errorCode;
        mTimeRange = timeRange;
        // The lists and map are stored by reference, not copied, so later changes made by the
        // caller, or through the objects returned by the getters, are visible through this
        // instance.
        mGameModesKeysList = gameModesKeysList;
        mGameModesNamesList = gameModesNamesList;
        mWeaponDataMap = weaponDataMap;
    }
    //endregion

    //region Getters & Setters
    public String getResult() {
        return mResult;
    }

    public void setResult(String result) {
        mResult = result;
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        mErrorDescription = errorDescription;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(String errorCode) {
        mErrorCode = errorCode;
    }

    public String getTimeRange() {
        return mTimeRange;
    }

    public void setTimeRange(String timeRange) {
        mTimeRange = timeRange;
    }

    public ArrayList<String> getGameModesKeysList() {
        return mGameModesKeysList;
    }

    public void setGameModesKeysList(ArrayList<String> gameModesKeysList) {
        mGameModesKeysList = gameModesKeysList;
    }

    public ArrayList<String> getGameModesNamesList() {
        return mGameModesNamesList;
    }

    public void setGameModesNamesList(ArrayList<String> gameModesNamesList) {
        mGameModesNamesList = gameModesNamesList;
    }

    public HashMap<String, ArrayList<WeaponData>> getWeaponDataMap() {
        return mWeaponDataMap;
    }

    public void setWeaponDataMap(HashMap<String, ArrayList<WeaponData>> weaponDataMap) {
        mWeaponDataMap = weaponDataMap;
    }
    //endregion
}
