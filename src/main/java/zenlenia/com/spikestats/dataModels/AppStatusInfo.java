/*
 * Carries an app status reply, made of result and error strings plus a title, body and link, and
 * is Parcelable so it can travel in an Intent or Bundle. writeToParcel writes the six strings in
 * field order, and the protected Parcel constructor reads them back in that same order. CREATOR is
 * the entry point Android uses to rebuild instances. writeString and readString carry a null field
 * across as null.
 */
package zenlenia.com.spikestats.dataModels;

import android.os.Parcel;
import android.os.Parcelable;

public class AppStatusInfo implements Parcelable
{
    private String mResult;
    private String mErrorDescription;
    private String mErrorCode;
    private String mTitle;
    private String mBody;
    private String mLink;

    public AppStatusInfo(String result, String errorDescription, String errorCode, String title, String body, String link)
    {
        mResult = result;
        mErrorDescription = errorDescription;
        mErrorCode = errorCode;
        mTitle = title;
        mBody = body;
        mLink = link;
    }

    public String getResult()
    {
        return mResult;
    }

    public void setResult(String result)
    {
        mResult = result;
    }

    public String getErrorDescription()
    {
        return mErrorDescription;
    }

    public void setErrorDescription(String errorDescription)
    {
        mErrorDescription = errorDescription;
    }

    public String getErrorCode()
    {
        return mErrorCode;
    }

    public void setErrorCode(String errorCode)
    {
        mErrorCode = errorCode;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public void setTitle(String title)
    {
        mTitle = title;
    }

    public String getBody()
    {
        return mBody;
    }

    public void setBody(String body)
    {
        mBody = body;
    }

    public String getLink()
    {
        return mLink;
    }

    public void setLink(String link)
    {
        mLink = link;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The stream holds six strings with no labels, so position alone decides which field each
        // value lands in. Swapping, say, mTitle and mBody here without doing the same in
        // AppStatusInfo(Parcel) would put the body in the title.
        dest.writeString(this.mResult);
        dest.writeString(this.mErrorDescription);
        dest.writeString(this.mErrorCode);
        dest.writeString(this.mTitle);
        dest.writeString(this.mBody);
        dest.writeString(this.mLink);
    }

    /**
     * Reached through CREATOR, its reads must stay one-for-one with the writes above.
     */
    protected AppStatusInfo(Parcel in)
    {
        this.mResult = in.readString();
        this.mErrorDescription = in.readString();
        this.mErrorCode = in.readString();
        this.mTitle = in.readString();
        this.mBody = in.readString();
        this.mLink = in.readString();
    }

    /**
     * This must stay a public static final field named CREATOR, because Android finds it by that
     * name when reading the object back.
     */
    public static final Parcelable.Creator<AppStatusInfo> CREATOR = new Parcelable.Creator<AppStatusInfo>()
    {
        @Override
        public AppStatusInfo createFromParcel(Parcel source)
        {
            return new AppStatusInfo(source);
        }

        @Override
        public AppStatusInfo[] newArray(int size)
        {
            return new AppStatusInfo[size];
        }
    };
}
