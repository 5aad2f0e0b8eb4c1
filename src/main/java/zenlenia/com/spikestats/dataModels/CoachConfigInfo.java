/*
 * Holds four string lists, time frame names and identifiers and game mode keys and names, and is
 * Parcelable so they can be passed between Android components. writeToParcel writes the lists in a
 * fixed order, and both the protected Parcel constructor and readFromParcel read them back in that
 * order; CREATOR uses the constructor. Lists are held by reference, and nothing checks that a
 * names list and its matching identifiers or keys list have the same length.
 */
package zenlenia.com.spikestats.dataModels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CoachConfigInfo implements Parcelable
{
    /**
     * These fields have no access modifier, so any class in this package can read or replace a
     * list directly without going through the setters.
     */
    ArrayList<String> mTimeFrameNamesList;
    ArrayList<String> mTimeFrameIdentifiersList;
    ArrayList<String> mGameModesKeysList;
    ArrayList<String> mGameModesNamesList;

    public CoachConfigInfo(ArrayList<String> timeFrameNamesList, ArrayList<String> timeFrameIdentifiersList, ArrayList<String> gameModesKeysList, ArrayList<String> gameModesNamesList)
    {
        mTimeFrameNamesList = timeFrameNamesList;
        mTimeFrameIdentifiersList = timeFrameIdentifiersList;
        mGameModesKeysList = gameModesKeysList;
        mGameModesNamesList = gameModesNamesList;
    }

    public ArrayList<String> getTimeFrameNamesList()
    {
        return mTimeFrameNamesList;
    }

    public void setTimeFrameNamesList(ArrayList<String> timeFrameNamesList)
    {
        mTimeFrameNamesList = timeFrameNamesList;
    }

    public ArrayList<String> getTimeFrameIdentifiersList()
    {
        return mTimeFrameIdentifiersList;
    }

    public void setTimeFrameIdentifiersList(ArrayList<String> timeFrameIdentifiersList)
    {
        mTimeFrameIdentifiersList = timeFrameIdentifiersList;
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

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeStringList records a length before the items, or a null marker for a null list, so
        // a null field comes back as null rather than as an empty list.
        dest.writeStringList(this.mTimeFrameNamesList);
        dest.writeStringList(this.mTimeFrameIdentifiersList);
        dest.writeStringList(this.mGameModesKeysList);
        dest.writeStringList(this.mGameModesNamesList);
    }

    /**
     * Replaces all four lists of an existing object with newly built ones, read in the same order
     * as the constructor below. The Parcel must be positioned at the start of this object's data,
     * or every list is misread.
     */
    public void readFromParcel(Parcel source)
    {
        this.mTimeFrameNamesList = source.createStringArrayList();
        this.mTimeFrameIdentifiersList = source.createStringArrayList();
        this.mGameModesKeysList = source.createStringArrayList();
        this.mGameModesNamesList = source.createStringArrayList();
    }

    protected CoachConfigInfo(Parcel in)
    {
        this.mTimeFrameNamesList = in.createStringArrayList();
        this.mTimeFrameIdentifiersList = in.createStringArrayList();
        this.mGameModesKeysList = in.createStringArrayList();
        this.mGameModesNamesList = in.createStringArrayList();
    }

    /**
     * Android locates this field by its exact name, and createFromParcel builds a new object
     * through the Parcel constructor rather than through readFromParcel.
     */
    public static final Creator<CoachConfigInfo> CREATOR = new Creator<CoachConfigInfo>()
    {
        @Override
        public CoachConfigInfo createFromParcel(Parcel source)
        {
            return new CoachConfigInfo(source);
        }

        @Override
        public CoachConfigInfo[] newArray(int size)
        {
            return new CoachConfigInfo[size];
        }
    };
}
