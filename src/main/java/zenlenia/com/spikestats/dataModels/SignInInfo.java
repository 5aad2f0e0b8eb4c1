/*
 * Holds seven strings, a result, an error description and error code, and puuid, game name, tag
 * line and active shard values, and makes them parcelable so the whole object can be handed
 * between Android components. The class does not check which fields are filled for a given result;
 * every field may be null and is copied through the parcel as is.
 */
package zenlenia.com.spikestats.dataModels;

import android.os.Parcel;
import android.os.Parcelable;

public class SignInInfo implements Parcelable {
    //region Member Variables
    private String mResult;
    private String mErrorDescription;
    private String mErrorCode;
    private String mPuuid;
    private String mGameName;
    private String mTagLine;
    private String mActiveShard;
    //endregion

    //region Constructors
    public SignInInfo(String result, String errorDescription, String errorCode, String puuid, String gameName, String tagLine, String activeShard) {
        mResult = result;
        mErrorDescription = errorDescription;
        mErrorCode = errorCode;
        mPuuid = puuid;
        mGameName = gameName;
        mTagLine = tagLine;
        mActiveShard = activeShard;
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

    public String getPuuid() {
        return mPuuid;
    }

    public void setPuuid(String puuid) {
        mPuuid = puuid;
    }

    public String getGameName() {
        return mGameName;
    }

    public void setGameName(String gameName) {
        mGameName = gameName;
    }

    public String getTagLine() {
        return mTagLine;
    }

    public void setTagLine(String tagLine) {
        mTagLine = tagLine;
    }

    public String getActiveShard() {
        return mActiveShard;
    }

    public void setActiveShard(String activeShard) {
        mActiveShard = activeShard;
    }
    //endregion

    //region Parcelable
    public static final Creator<SignInInfo> CREATOR = new Creator<SignInInfo>() {
        @Override
        public SignInInfo createFromParcel(Parcel in) {
            return new SignInInfo(in);
        }

        @Override
        public SignInInfo[] newArray(int size) {
            return new SignInInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString and readString both accept null, so an unset field is preserved as null
        // rather than turned into an empty string; these seven writes define the parcel layout.
        dest.writeString(mResult);
        dest.writeString(mErrorDescription);
        dest.writeString(mErrorCode);
        dest.writeString(mPuuid);
        dest.writeString(mGameName);
        dest.writeString(mTagLine);
        dest.writeString(mActiveShard);
    }

    protected SignInInfo(Parcel in) {
        // Reads must run in the same order as writeToParcel because all seven values are strings,
        // so a swapped pair would not fail but would put each value into the wrong field.
        mResult = in.readString();
        mErrorDescription = in.readString();
        mErrorCode = in.readString();
        mPuuid = in.readString();
        mGameName = in.readString();
        mTagLine = in.readString();
        mActiveShard = in.readString();
    }
    //endregion
}
