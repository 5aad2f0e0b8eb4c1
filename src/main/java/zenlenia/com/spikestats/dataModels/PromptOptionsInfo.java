/*
 * Describes one prompt option (type, detail type, main index, name, header, body) plus a nested
 * list of further options of the same type, which forms a tree. It implements Parcelable so the
 * whole tree can travel through an Android Parcel. writeToParcel writes the fields in a fixed
 * order, the Parcel constructor reads them back in that same order, and CREATOR rebuilds each
 * nested child through the same constructor.
 */
package zenlenia.com.spikestats.dataModels;

import android.os.Parcel;
import android.os.Parcelable;

import zenlenia.com.spikestats.fragments.PromptSelectionDialogFragment;

import java.util.ArrayList;

public class PromptOptionsInfo implements Parcelable
{
    /**
     * Both enums are stored in the parcel with writeSerializable and restored with a cast after
     * readSerializable, so their types must stay Serializable.
     */
    private PromptSelectionDialogFragment.PromptType mPromptType;
    private PromptSelectionDialogFragment.PromptDetailType mPromptDetailType;
    private int mMainPromptIndex;
    private String mPromptName, mPromptHeader, mPromptBody;
    /**
     * Each child is itself a PromptOptionsInfo, so parceling one option recurses down the whole
     * subtree.
     */
    private ArrayList<PromptOptionsInfo> mPromptSuggestionsList;

    public PromptOptionsInfo(PromptSelectionDialogFragment.PromptType promptType,
                             PromptSelectionDialogFragment.PromptDetailType promptDetailType,
                             int mainPromptIndex, String promptName, String promptHeader,
                             String promptBody, ArrayList<PromptOptionsInfo> promptSuggestionsList)
    {
        mPromptType = promptType;
        mPromptDetailType = promptDetailType;
        mMainPromptIndex = mainPromptIndex;
        mPromptName = promptName;
        mPromptHeader = promptHeader;
        mPromptBody = promptBody;
        mPromptSuggestionsList = promptSuggestionsList;
    }

    public PromptSelectionDialogFragment.PromptType getPromptType()
    {
        return mPromptType;
    }

    public void setPromptType(PromptSelectionDialogFragment.PromptType promptType)
    {
        mPromptType = promptType;
    }

    public PromptSelectionDialogFragment.PromptDetailType getPromptDetailType()
    {
        return mPromptDetailType;
    }

    public void setPromptDetailType(PromptSelectionDialogFragment.PromptDetailType promptDetailType)
    {
        mPromptDetailType = promptDetailType;
    }

    public int getMainPromptIndex()
    {
        return mMainPromptIndex;
    }

    public void setMainPromptIndex(int mainPromptIndex)
    {
        mMainPromptIndex = mainPromptIndex;
    }

    public String getPromptName()
    {
        return mPromptName;
    }

    public void setPromptName(String promptName)
    {
        mPromptName = promptName;
    }

    public String getPromptHeader()
    {
        return mPromptHeader;
    }

    public void setPromptHeader(String promptHeader)
    {
        mPromptHeader = promptHeader;
    }

    public String getPromptBody()
    {
        return mPromptBody;
    }

    public void setPromptBody(String promptBody)
    {
        mPromptBody = promptBody;
    }

    public ArrayList<PromptOptionsInfo> getPromptSuggestionsList()
    {
        return mPromptSuggestionsList;
    }

    public void setPromptSuggestionsList(ArrayList<PromptOptionsInfo> promptSuggestionsList)
    {
        mPromptSuggestionsList = promptSuggestionsList;
    }

    /**
     * The reads must mirror writeToParcel field for field; if one side is reordered, for example
     * the int is read before the second enum, every later value comes back misaligned or fails to
     * deserialize.
     */
    protected PromptOptionsInfo(Parcel in)
    {
        mPromptType = (PromptSelectionDialogFragment.PromptType) in.readSerializable();
        mPromptDetailType = (PromptSelectionDialogFragment.PromptDetailType) in.readSerializable();
        mMainPromptIndex = in.readInt();
        mPromptName = in.readString();
        mPromptHeader = in.readString();
        mPromptBody = in.readString();
        // createTypedArrayList calls CREATOR for each child, so nested options are rebuilt
        // recursively, and a list written as null comes back as null rather than empty.
        mPromptSuggestionsList = in.createTypedArrayList(PromptOptionsInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order here is the contract the Parcel constructor depends on, so any field
        // added to one side needs the matching read or write at the same position on the other.
        dest.writeSerializable(mPromptType);
        dest.writeSerializable(mPromptDetailType);
        dest.writeInt(mMainPromptIndex);
        dest.writeString(mPromptName);
        dest.writeString(mPromptHeader);
        dest.writeString(mPromptBody);
        // writeTypedList calls each child's writeToParcel in turn, so the whole nested tree is
        // written inline after this option's own fields.
        dest.writeTypedList(mPromptSuggestionsList);
    }

    @Override
    public int describeContents()
    {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static field by the exact name CREATOR when unparceling,
     * including for the nested lists read in the constructor.
     */
    public static final Parcelable.Creator<PromptOptionsInfo> CREATOR = new Parcelable.Creator<PromptOptionsInfo>()
    {
        @Override
        public PromptOptionsInfo createFromParcel(Parcel in)
        {
            return new PromptOptionsInfo(in);
        }

        @Override
        public PromptOptionsInfo[] newArray(int size)
        {
            // This returns an array of nulls of the requested size, which the framework then
            // fills.
            return new PromptOptionsInfo[size];
        }
    };
}
