/*
 * Represents one chat message, tagged with an int sender type (the class offers TYPE_USER and
 * TYPE_AI) and a main prompt index, along with the message text, an optional cached adjusted text,
 * three state flags, and the prompt detail type and suggestion list it came with. The constructor
 * takes the content and always starts the cache as null and every flag as false. Only the setters
 * change those afterwards, so callers advance a message's state by flipping flags as its response
 * progresses.
 */
package zenlenia.com.spikestats.dataModels;

import zenlenia.com.spikestats.fragments.PromptSelectionDialogFragment;

import java.util.ArrayList;

public class PersonalCoachMessageInfo
{
    /**
     * These are the two sender values the class offers, but mSenderType is a plain int and any
     * other value is accepted unchanged.
     */
    public static final int TYPE_USER = 0;
    public static final int TYPE_AI = 1;

    private int mSenderType;
    private int mMainPromptIndex;
    /**
     * mCachedAdjustedMessage is separate from mMessage, so setting one never alters the other.
     */
    private String mMessage, mCachedAdjustedMessage;
    private boolean hasPendingUpdate, didResponseFinish, didShowMoreSuggestions;
    private PromptSelectionDialogFragment.PromptDetailType mPromptDetailType;
    private ArrayList<PromptOptionsInfo> mPromptSuggestionsList;

    public PersonalCoachMessageInfo(int senderType, int mainPromptIndex, String message,
                                    PromptSelectionDialogFragment.PromptDetailType promptDetailType,
                                    ArrayList<PromptOptionsInfo> promptSuggestionsList)
    {
        mSenderType = senderType;
        mMainPromptIndex = mainPromptIndex;
        mMessage = message;
        // The cache starts as null, so a null result from getCachedAdjustedMessage means nothing
        // has been stored yet.
        mCachedAdjustedMessage = null;
        // All three flags start false here regardless of the arguments, and no constructor
        // parameter can preset them.
        hasPendingUpdate = false;
        didResponseFinish = false;
        didShowMoreSuggestions = false;
        mPromptDetailType = promptDetailType;
        mPromptSuggestionsList = promptSuggestionsList;
    }

    public int getSenderType()
    {
        return mSenderType;
    }

    public void setSenderType(int senderType)
    {
        mSenderType = senderType;
    }

    public int getMainPromptIndex()
    {
        return mMainPromptIndex;
    }

    public void setMainPromptIndex(int mainPromptIndex)
    {
        mMainPromptIndex = mainPromptIndex;
    }

    public String getMessage()
    {
        return mMessage;
    }

    public void setMessage(String message)
    {
        mMessage = message;
    }

    public String getCachedAdjustedMessage()
    {
        return mCachedAdjustedMessage;
    }

    public void setCachedAdjustedMessage(String cachedAdjustedMessage)
    {
        mCachedAdjustedMessage = cachedAdjustedMessage;
    }

    public boolean hasPendingUpdate()
    {
        return hasPendingUpdate;
    }

    public void setPendingUpdate(boolean pendingUpdate)
    {
        hasPendingUpdate = pendingUpdate;
    }

    public boolean didResponseFinish()
    {
        return didResponseFinish;
    }

    public void setResponseFinish(boolean responseFinish)
    {
        didResponseFinish = responseFinish;
    }

    public boolean didShowMoreSuggestions()
    {
        return didShowMoreSuggestions;
    }

    /**
     * The field has no m prefix and shares its name with the parameter, so the this. qualifier is
     * required; without it the parameter would be assigned to itself and the field would stay
     * unchanged.
     */
    public void setDidShowMoreSuggestions(boolean didShowMoreSuggestions)
    {
        this.didShowMoreSuggestions = didShowMoreSuggestions;
    }

    public PromptSelectionDialogFragment.PromptDetailType getPromptDetailType()
    {
        return mPromptDetailType;
    }

    public void setPromptDetailType(PromptSelectionDialogFragment.PromptDetailType promptDetailType)
    {
        mPromptDetailType = promptDetailType;
    }

    public ArrayList<PromptOptionsInfo> getPromptSuggestionsList()
    {
        return mPromptSuggestionsList;
    }

    /**
     * The list is kept by reference, so edits the caller makes to it later show up in this
     * message.
     */
    public void setPromptSuggestionsList(ArrayList<PromptOptionsInfo> promptSuggestionsList)
    {
        mPromptSuggestionsList = promptSuggestionsList;
    }
}
