/*
 * Holds the data behind a list of matches. It has a result string with an error description and
 * code, game-mode key and name lists, a list of lists of MatchResultsSummary, summaries grouped by
 * String key, two flags, a list of match ids, a raw org.json JSONArray, and a map of HistoryData
 * lists. Like the other holders it stores only references, so every getter hands back the live
 * collection or array. The JSONArray is kept unparsed next to the typed lists, so code using it
 * has to read it through the org.json API.
 */
package zenlenia.com.spikestats.dataModels;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class MatchListInfo {

    private String mResult;
    private String mErrorDescription;
    private String mErrorCode;
    /**
     * Keys and names are separate lists with nothing tying them together or checking that their
     * lengths match, so code that pairs them by index depends on whoever builds them.
     */
    private ArrayList<String> mGameModesKeysList;
    private ArrayList<String> mGameModesNamesList;
    /**
     * A nested list in which each inner list is one group of summaries; either the outer list or
     * any inner list may be empty.
     */
    private ArrayList<ArrayList<MatchResultsSummary>> mGraphDataList;
    /**
     * A lookup of a key that was never put returns null, not an empty list.
     */
    private HashMap<String, ArrayList<MatchResultsSummary>> mMatchesMap;
    /**
     * Both flags are primitives and default to false. Their accessors drop or keep the prefix
     * unevenly (setFirstSignIn, hasQueuedMatches, setQueuedMatches), which matters to tools that
     * find properties by name.
     */
    private boolean isFirstSignIn;
    private boolean hasQueuedMatches;
    private ArrayList<String> mMatchIdsList;
    /**
     * JSONArray is mutable, and this field holds a reference to it, so edits made elsewhere show
     * up here.
     */
    private JSONArray mHistoryArray;
    private HashMap<String, ArrayList<HistoryData>> mQueueIdsForAiMap;


    /**
     * Three ArrayList<String> parameters (keys, names, match ids), the three leading Strings and
     * the two adjacent booleans each share a type. A swapped pair in any of these groups still
     * compiles, so the arguments must follow the declared order.
     */
    public MatchListInfo(String mResult, String mErrorDescription, String mErrorCode, ArrayList<String> mGameModesKeysList,
                         ArrayList<String> mGameModesNamesList, ArrayList<ArrayList<MatchResultsSummary>> mGraphDataList,
                         HashMap<String, ArrayList<MatchResultsSummary>> mMatchesMap, boolean isFirstSignIn, boolean hasQueuedMatches,
                         ArrayList<String> mMatchIdsList, JSONArray mHistoryArray, HashMap<String, ArrayList<HistoryData>> mQueueIdsForAiMap) {
        this.mResult = mResult;
        this.mErrorDescription = mErrorDescription;
        this.mErrorCode = mErrorCode;
        this.mGameModesKeysList = mGameModesKeysList;
        this.mGameModesNamesList = mGameModesNamesList;
        this.mGraphDataList = mGraphDataList;
        this.mMatchesMap = mMatchesMap;
        this.isFirstSignIn = isFirstSignIn;
        this.hasQueuedMatches = hasQueuedMatches;
        this.mMatchIdsList = mMatchIdsList;
        this.mHistoryArray = mHistoryArray;
        this.mQueueIdsForAiMap = mQueueIdsForAiMap;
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

    public ArrayList<String> getGameModesKeysList() {
        return mGameModesKeysList;
    }

    public void setGameModesKeysList(ArrayList<String> mGameModesKeysList) {
        this.mGameModesKeysList = mGameModesKeysList;
    }

    public ArrayList<String> getGameModesNamesList() {
        return mGameModesNamesList;
    }

    public void setGameModesNamesList(ArrayList<String> mGameModesNamesList) {
        this.mGameModesNamesList = mGameModesNamesList;
    }

    public ArrayList<ArrayList<MatchResultsSummary>> getGraphDataList() {
        return mGraphDataList;
    }

    public void setGraphDataList(ArrayList<ArrayList<MatchResultsSummary>> mGraphDataList) {
        this.mGraphDataList = mGraphDataList;
    }

    public HashMap<String, ArrayList<MatchResultsSummary>> getMatchesMap() {
        return mMatchesMap;
    }

    public void setMatchesMap(HashMap<String, ArrayList<MatchResultsSummary>> mMatchesMap) {
        this.mMatchesMap = mMatchesMap;
    }

    public boolean isFirstSignIn() {
        return isFirstSignIn;
    }

    public void setFirstSignIn(boolean firstSignIn) {
        isFirstSignIn = firstSignIn;
    }

    public boolean hasQueuedMatches() {
        return hasQueuedMatches;
    }

    /**
     * Sets the flag that hasQueuedMatches returns.
     */
    public void setQueuedMatches(boolean queuedMatches) {
        hasQueuedMatches = queuedMatches;
    }

    public ArrayList<String> getMatchIdsList() {
        return mMatchIdsList;
    }

    public void setMatchIdsList(ArrayList<String> mMatchIdsList) {
        this.mMatchIdsList = mMatchIdsList;
    }

    public JSONArray getHistoryArray() {
        return mHistoryArray;
    }

    public void setHistoryArray(JSONArray historyArray) {
        mHistoryArray = historyArray;
    }

    public HashMap<String, ArrayList<HistoryData>> getQueueIdsForAiMap() {
        return mQueueIdsForAiMap;
    }

    public void setQueueIdsForAiMap(HashMap<String, ArrayList<HistoryData>> mQueueIdsForAiMap) {
        this.mQueueIdsForAiMap = mQueueIdsForAiMap;
    }
}
