/*
 * Holds the choices gathered for one prompt: three enum selections declared in
 * PromptSelectionDialogFragment, game-mode and time-frame keys with their display names, the
 * platform, the user's puuid, a term category, a main prompt index and a list of PromptOptionsInfo
 * suggestions. The constructor fills those twelve fields, while the five other-player fields are
 * not constructor parameters, so they stay null until their setters run. Each field has a getter
 * and setter pair that reads or replaces it directly, with no checks.
 */
package zenlenia.com.spikestats.dataModels;

import zenlenia.com.spikestats.fragments.PromptSelectionDialogFragment;

import java.util.ArrayList;

public class CreatedPromptInfo {

    /**
     * The three enum fields use types nested in PromptSelectionDialogFragment, so this model
     * cannot be compiled or used without that fragment class.
     */
    private PromptSelectionDialogFragment.PromptType mPromptType;
    private PromptSelectionDialogFragment.PromptDetailType mPromptDetailType;
    private PromptSelectionDialogFragment.TimeFrameType mTimeFrameType;

    /**
     * Game mode and time frame each come as a key or identifier plus a separate display name;
     * nothing here ties one value of a pair to the other, so callers must set both together.
     */
    private String mGameModeKey;
    private String mGameModeName;
    private String mTimeFrameIdentifier;
    private String mTimeFrameName;
    private String mGamePlatform;
    private String mUserPuuid;
    /**
     * Other-player details are filled only through setters after construction; code that reads
     * them must handle null for prompts where no other player was set.
     */
    private String mOtherPlayerPuuid;
    private String mOtherPlayerShard;
    private String mOtherPlayerGameName;
    private String mOtherPlayerTagLine;
    /**
     * The combined name and tag line is its own field, not built from mOtherPlayerGameName and
     * mOtherPlayerTagLine, so changing either part leaves this value as it was.
     */
    private String mOtherPlayerGameNameAndTagLine;
    private String mTermCategoryName;

    /**
     * A primitive int, so it defaults to zero and cannot be null; the class places no range on it.
     */
    private int mMainPromptIndex;
    /**
     * The list reference is stored as given, not copied, so the suggestions are shared with
     * whoever built or later fetches the list.
     */
    private ArrayList<PromptOptionsInfo> mPromptSuggestionsList;

    /**
     * The argument order runs enums first, then the strings, then the index and list; the
     * other-player fields are not among the parameters.
     */
    public CreatedPromptInfo(PromptSelectionDialogFragment.PromptType promptType, PromptSelectionDialogFragment.PromptDetailType promptDetailType,
                             PromptSelectionDialogFragment.TimeFrameType timeFrameType, String gameModeKey, String gameModeName, String timeFrameIdentifier,
                             String timeFrameName, String gamePlatform, String userPuuid, String termCategoryName, int mainPromptIndex,
                             ArrayList<PromptOptionsInfo> promptSuggestionsList) {
        mPromptType = promptType;
        mPromptDetailType = promptDetailType;
        mTimeFrameType = timeFrameType;
        mGameModeKey = gameModeKey;
        mGameModeName = gameModeName;
        mTimeFrameIdentifier = timeFrameIdentifier;
        mTimeFrameName = timeFrameName;
        mGamePlatform = gamePlatform;
        mUserPuuid = userPuuid;
        mTermCategoryName = termCategoryName;
        mMainPromptIndex = mainPromptIndex;
        mPromptSuggestionsList = promptSuggestionsList;
    }

    public PromptSelectionDialogFragment.PromptType getPromptType() {
        return mPromptType;
    }

    public void setPromptType(PromptSelectionDialogFragment.PromptType promptType) {
        mPromptType = promptType;
    }

    public PromptSelectionDialogFragment.PromptDetailType getPromptDetailType() {
        return mPromptDetailType;
    }

    public void setPromptDetailType(PromptSelectionDialogFragment.PromptDetailType promptDetailType) {
        mPromptDetailType = promptDetailType;
    }

    public PromptSelectionDialogFragment.TimeFrameType getTimeFrameType() {
        return mTimeFrameType;
    }

    public void setTimeFrameType(PromptSelectionDialogFragment.TimeFrameType timeFrameType) {
        mTimeFrameType = timeFrameType;
    }

    public String getGameModeKey() {
        return mGameModeKey;
    }

    public void setGameModeKey(String gameModeKey) {
        mGameModeKey = gameModeKey;
    }

    public String getGameModeName() {
        return mGameModeName;
    }

    public void setGameModeName(String gameModeName) {
        mGameModeName = gameModeName;
    }

    public String getTimeFrameIdentifier() {
        return mTimeFrameIdentifier;
    }

    public void setTimeFrameIdentifier(String timeFrameIdentifier) {
        mTimeFrameIdentifier = timeFrameIdentifier;
    }

    public String getTimeFrameName() {
        return mTimeFrameName;
    }

    public void setTimeFrameName(String timeFrameName) {
        mTimeFrameName = timeFrameName;
    }

    public String getGamePlatform() {
        return mGamePlatform;
    }

    public void setGamePlatform(String gamePlatform) {
        mGamePlatform = gamePlatform;
    }

    public String getUserPuuid() {
        return mUserPuuid;
    }

    public void setUserPuuid(String userPuuid) {
        mUserPuuid = userPuuid;
    }

    public String getOtherPlayerPuuid() {
        return mOtherPlayerPuuid;
    }

    public void setOtherPlayerPuuid(String otherPlayerPuuid) {
        mOtherPlayerPuuid = otherPlayerPuuid;
    }

    public String getOtherPlayerShard() {
        return mOtherPlayerShard;
    }

    public void setOtherPlayerShard(String otherPlayerShard) {
        mOtherPlayerShard = otherPlayerShard;
    }

    public String getOtherPlayerGameName() {
        return mOtherPlayerGameName;
    }

    public void setOtherPlayerGameName(String otherPlayerGameName) {
        mOtherPlayerGameName = otherPlayerGameName;
    }

    public String getOtherPlayerTagLine() {
        return mOtherPlayerTagLine;
    }

    public void setOtherPlayerTagLine(String otherPlayerTagLine) {
        mOtherPlayerTagLine = otherPlayerTagLine;
    }

    public String getOtherPlayerGameNameAndTagLine() {
        return mOtherPlayerGameNameAndTagLine;
    }

    public String getTermCategoryName() {
        return mTermCategoryName;
    }

    public void setTermCategoryName(String termCategoryName) {
        mTermCategoryName = termCategoryName;
    }

    /**
     * This setter sits apart from its getter but behaves like the others, replacing only the
     * combined string and neither of its parts.
     */
    public void setOtherPlayerGameNameAndTagLine(String otherPlayerGameNameAndTagLine) {
        mOtherPlayerGameNameAndTagLine = otherPlayerGameNameAndTagLine;
    }

    public int getMainPromptIndex() {
        return mMainPromptIndex;
    }

    public void setMainPromptIndex(int mainPromptIndex) {
        mMainPromptIndex = mainPromptIndex;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through the result changes
     * this object's suggestions as well.
     */
    public ArrayList<PromptOptionsInfo> getPromptSuggestionsList() {
        return mPromptSuggestionsList;
    }

    public void setPromptSuggestionsList(ArrayList<PromptOptionsInfo> promptSuggestionsList) {
        mPromptSuggestionsList = promptSuggestionsList;
    }
}
