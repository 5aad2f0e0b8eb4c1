/*
 * Holds deathmatch placement figures: an average placement, top 3, top 7 and top 10 percentages,
 * and a match total. It implements Parcelable so an instance can pass through an Android Parcel,
 * with writeToParcel and the protected Parcel constructor handling the fields in the same fixed
 * order and CREATOR rebuilding objects on the receiving side.
 */
package zenlenia.com.spikestats.dataModels;

import android.os.Parcel;
import android.os.Parcelable;

public class DeathmatchPlacementInfo implements Parcelable {

    /**
     * Boxed types allow each figure to be null; writeValue and readValue carry null through a
     * Parcel.
     */
    private Double mAveragePlacement;
    private Double mTop3Percentage;
    private Double mTop7Percentage;
    private Double mTop10Percentage;
    private Integer mTotalMatches;

    public DeathmatchPlacementInfo(Double averagePlacement, Double top3Percentage, Double top7Percentage, Double top10Percentage, Integer totalMatches) {
        mAveragePlacement = averagePlacement;
        mTop3Percentage = top3Percentage;
        mTop7Percentage = top7Percentage;
        mTop10Percentage = top10Percentage;
        mTotalMatches = totalMatches;
    }

    public Double getAveragePlacement() {
        return mAveragePlacement;
    }

    public void setAveragePlacement(Double averagePlacement) {
        mAveragePlacement = averagePlacement;
    }

    public Double getTop3Percentage() {
        return mTop3Percentage;
    }

    public void setTop3Percentage(Double top3Percentage) {
        mTop3Percentage = top3Percentage;
    }

    public Double getTop7Percentage() {
        return mTop7Percentage;
    }

    public void setTop7Percentage(Double top7Percentage) {
        mTop7Percentage = top7Percentage;
    }

    public Double getTop10Percentage() {
        return mTop10Percentage;
    }

    public void setTop10Percentage(Double top10Percentage) {
        mTop10Percentage = top10Percentage;
    }

    public Integer getTotalMatches() {
        return mTotalMatches;
    }

    public void setTotalMatches(Integer totalMatches) {
        mTotalMatches = totalMatches;
    }

    @Override
    public int describeContents() {
        // Zero says the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor must read back in the
        // same order; swapping two of them would put a percentage into the wrong field.
        dest.writeValue(mAveragePlacement);
        dest.writeValue(mTop3Percentage);
        dest.writeValue(mTop7Percentage);
        dest.writeValue(mTop10Percentage);
        dest.writeValue(mTotalMatches);
    }

    /**
     * Reads the five values back in the exact order writeToParcel wrote them, casting each result
     * to Double or Integer.
     */
    protected DeathmatchPlacementInfo(Parcel in) {
        mAveragePlacement = (Double) in.readValue(Double.class.getClassLoader());
        mTop3Percentage = (Double) in.readValue(Double.class.getClassLoader());
        mTop7Percentage = (Double) in.readValue(Double.class.getClassLoader());
        mTop10Percentage = (Double) in.readValue(Double.class.getClassLoader());
        mTotalMatches = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android requires a public static CREATOR on Parcelable classes, using it to rebuild single
     * objects from a parcel and to allocate typed arrays.
     */
    public static final Creator<DeathmatchPlacementInfo> CREATOR = new Creator<DeathmatchPlacementInfo>() {
        @Override
        public DeathmatchPlacementInfo createFromParcel(Parcel in) {
            return new DeathmatchPlacementInfo(in);
        }

        @Override
        public DeathmatchPlacementInfo[] newArray(int size) {
            return new DeathmatchPlacementInfo[size];
        }
    };
}
