package zenlenia.com.spikestats.dataModels;

import java.util.ArrayList;

/* Model for information about user's match archive */
public class MatchesArchiveInfo {

    /* The result of fetching the matches. */
    private String mResult;

    /* The description of the error that occurred if matches failed to fetch. */
    private String mErrorDescription;

    /* The code of the error that occurred if matches failed to fetch. */
    private String mErrorCode;

    /* The primary key of the last evaluated match. */
    private String mLastEvaluatedPrimaryKey;

    /* The sort key of the last evaluated match. */
    private String mLastEvaluatedSortKey;

    /* A List of the seasons. */
    private ArrayList<String> mSeasonsList;

    /* A List of the season ids. */
    private ArrayList<String> mSeasonIdsList;

    /* A List of the game mode keys. */
    private ArrayList<String> mGameModesKeysList;

    /* A List of the game mode names. */
    private ArrayList<String> mGameModesNamesList;

    /* The aggregated match stats. */
    private AggregateStatsInfo mAggregateStatsInfo;

    /* The list of matches. */
    private ArrayList<MatchResultsSummary> mMatchesList;

    /**
     * Holds either a fetched page of matches or an error. mResult, mErrorCode and
     * mErrorDescription describe the outcome. The lists are stored as passed, without a copy, so
     * later changes by the caller show through here.
     */
    public MatchesArchiveInfo(String result, String errorDescription, String errorCode,
                              String lastEvaluatedPrimaryKey, String lastEvaluatedSortKey,
                              ArrayList<String> seasonsList, ArrayList<String> seasonIdsList,
                              ArrayList<String> gameModesKeysList,
                              ArrayList<String> gameModesNamesList, AggregateStatsInfo aggregateStatsInfo,
                              ArrayList<MatchResultsSummary> matchesList) {

        this.mResult = result;
        this.mErrorDescription = errorDescription;
        this.mErrorCode = errorCode;
        // The last evaluated primary and sort keys together mark where the fetch stopped. They are
        // kept so the next request can continue from that point.
        this.mLastEvaluatedPrimaryKey = lastEvaluatedPrimaryKey;
        this.mLastEvaluatedSortKey = lastEvaluatedSortKey;
        // Seasons and season ids are held as separate lists, and so are game mode keys and names.
        // Callers pairing them by index rely on each pair having matching order and length.
        this.mSeasonsList = seasonsList;
        this.mSeasonIdsList = seasonIdsList;
        this.mGameModesKeysList = gameModesKeysList;
        this.mGameModesNamesList = gameModesNamesList;
        this.mAggregateStatsInfo = aggregateStatsInfo;
        this.mMatchesList = matchesList;
    }

    public String getResult() {
        return mResult;
    }

    public void setResult(String result) {
        this.mResult = result;
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.mErrorDescription = errorDescription;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(String errorCode) {
        this.mErrorCode = errorCode;
    }

    public String getLastEvaluatedPrimaryKey() {
        return mLastEvaluatedPrimaryKey;
    }

    public void setLastEvaluatedPrimaryKey(String lastEvaluatedPrimaryKey) {
        this.mLastEvaluatedPrimaryKey = lastEvaluatedPrimaryKey;
    }

    public String getLastEvaluatedSortKey() {
        return mLastEvaluatedSortKey;
    }

    public void setLastEvaluatedSortKey(String lastEvaluatedSortKey) {
        this.mLastEvaluatedSortKey = lastEvaluatedSortKey;
    }

    public ArrayList<String> getSeasonsList() {
        return mSeasonsList;
    }

    public void setSeasonsList(ArrayList<String> seasonsList) {
        this.mSeasonsList = seasonsList;
    }

    public ArrayList<String> getSeasonIdsList() {
        return mSeasonIdsList;
    }

    public void setSeasonIdsList(ArrayList<String> seasonIdsList) {
        this.mSeasonIdsList = seasonIdsList;
    }

    public ArrayList<String> getGameModesKeysList() {
        return mGameModesKeysList;
    }

    public void setGameModesKeysList(ArrayList<String> gameModesKeysList) {
        this.mGameModesKeysList = gameModesKeysList;
    }

    public ArrayList<String> getGameModesNamesList() {
        return mGameModesNamesList;
    }

    public void setGameModesNamesList(ArrayList<String> gameModesNamesList) {
        this.mGameModesNamesList = gameModesNamesList;
    }

    public AggregateStatsInfo getAggregateStatsInfo() {
        return mAggregateStatsInfo;
    }

    public void setAggregateStatsInfo(AggregateStatsInfo aggregateStatsInfo) {
        this.mAggregateStatsInfo = aggregateStatsInfo;
    }

    public ArrayList<MatchResultsSummary> getMatchesList() {
        return mMatchesList;
    }

    public void setMatchesList(ArrayList<MatchResultsSummary> matchesList) {
        this.mMatchesList = matchesList;
    }
}
