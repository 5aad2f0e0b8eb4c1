/*
 * Carries shot percentages and shot counts for three hit locations and can be passed between
 * Android components through Parcelable. writeToParcel and the protected Parcel constructor form a
 * pair: the constructor reads the six values back in exactly the order they were written, and
 * CREATOR calls that constructor when the framework rebuilds an object. No percentage is computed
 * from the counts here, so the two sets of numbers are only as consistent as the caller makes
 * them.
 */
package zenlenia.com.spikestats.dataModels;

import android.os.Parcel;
import android.os.Parcelable;

public class ShotsData implements Parcelable {
    //region Member variables
    private Double mHeadShotPercentage;
    private Double mBodyShotPercentage;
    private Double mLegShotPercentage;
    private Integer mHeadShotCount;
    private Integer mBodyShotCount;
    private Integer mLegShotCount;
    //endregion

    //region Constructors
    public ShotsData(Double headShotPercentage, Double bodyShotPercentage, Double legShotPercentage,
                     Integer headShotCount, Integer bodyShotCount, Integer legShotCount) {
        mHeadShotPercentage = headShotPercentage;
        mBodyShotPercentage = bodyShotPercentage;
        mLegShotPercentage = legShotPercentage;
        mHeadShotCount = headShotCount;
        mBodyShotCount = bodyShotCount;
        mLegShotCount = legShotCount;
    }
    //endregion

    //region Getters & Setters
    public Double getHeadShotPercentage() {
        return mHeadShotPercentage;
    }

    public void setHeadShotPercentage(Double headShotPercentage) {
        mHeadShotPercentage = headShotPercentage;
    }

    public Double getBodyShotPercentage() {
        return mBodyShotPercentage;
    }

    public void setBodyShotPercentage(Double bodyShotPercentage) {
        mBodyShotPercentage = bodyShotPercentage;
    }

    public Double getLegShotPercentage() {
        return mLegShotPercentage;
    }

    public void setLegShotPercentage(Double legShotPercentage) {
        mLegShotPercentage = legShotPercentage;
    }

    public Integer getHeadShotCount() {
        return mHeadShotCount;
    }

    public void setHeadShotCount(Integer headShotCount) {
        mHeadShotCount = headShotCount;
    }

    public Integer getBodyShotCount() {
        return mBodyShotCount;
    }

    public void setBodyShotCount(Integer bodyShotCount) {
        mBodyShotCount = bodyShotCount;
    }

    public Integer getLegShotCount() {
        return mLegShotCount;
    }

    public void setLegShotCount(Integer legShotCount) {
        mLegShotCount = legShotCount;
    }
    //endregion

    //region Parcelable
    public static final Creator<ShotsData> CREATOR = new Creator<ShotsData>() {
        @Override
        public ShotsData createFromParcel(Parcel in) {
            return new ShotsData(in);
        }

        @Override
        public ShotsData[] newArray(int size) {
            return new ShotsData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag before each value, which lets a null Double or Integer
        // survive the round trip; the order of these six calls is the parcel layout and must match
        // the reads in the Parcel constructor one for one.
        dest.writeValue(mHeadShotPercentage);
        dest.writeValue(mBodyShotPercentage);
        dest.writeValue(mLegShotPercentage);
        dest.writeValue(mHeadShotCount);
        dest.writeValue(mBodyShotCount);
        dest.writeValue(mLegShotCount);
    }

    protected ShotsData(Parcel in) {
        // Each readValue result is cast to the type written in the same position; reordering
        // either side would misassign fields or throw ClassCastException when a Double lands where
        // an Integer is expected.
        mHeadShotPercentage = (Double) in.readValue(Double.class.getClassLoader());
        mBodyShotPercentage = (Double) in.readValue(Double.class.getClassLoader());
        mLegShotPercentage = (Double) in.readValue(Double.class.getClassLoader());
        mHeadShotCount = (Integer) in.readValue(Integer.class.getClassLoader());
        mBodyShotCount = (Integer) in.readValue(Integer.class.getClassLoader());
        mLegShotCount = (Integer) in.readValue(Integer.class.getClassLoader());
    }
    //endregion
}
