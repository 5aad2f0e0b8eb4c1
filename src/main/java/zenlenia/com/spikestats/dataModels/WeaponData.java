/*
 * Bundles one damage item name with kill, shot-count, per-round and shot-percentage figures and
 * makes it parcelable for passing between Android components. Values are stored exactly as
 * supplied; nothing here derives the per-round or percentage figures from the counts, so a caller
 * changing one through a setter must update the related ones itself. writeToParcel and the
 * protected Parcel constructor share a fixed ten-field order, CREATOR uses that constructor to
 * rebuild objects, and newArray sizes typed arrays.
 */
package zenlenia.com.spikestats.dataModels;

import android.os.Parcel;
import android.os.Parcelable;

public class WeaponData implements Parcelable {
    //region Member Variables
    private String mDamageItem;
    /**
     * Counts are boxed Integers and rates are boxed Doubles, so each may be null and a caller
     * unboxing them must check first.
     */
    private Integer mKills;
    private Integer mHeadShotCount;
    private Integer mBodyShotCount;
    private Integer mLegShotCount;
    private Double mKillsPerRound;
    private Double mDamagePerRound;
    private Double mHeadShotPercentage;
    private Double mBodyShotPercentage;
    private Double mLegShotPercentage;
    //endregion

    //region Constructors
    public WeaponData(String damageItem, Integer kills, Integer headShotCount, Integer bodyShotCount,
                      Integer legShotCount, Double killsPerRound, Double damagePerRound,
                      Double headShotPercentage, Double bodyShotPercentage, Double legShotPercentage) {
        // The constructor takes the fields in the same order they are written to the parcel: the
        // name, four Integer parameters, then five Double parameters in a row. The compiler
        // accepts adjacent parameters of one type in any order, so swapped arguments, such as body
        // and leg percentages, go unnoticed.
        mDamageItem = damageItem;
        mKills = kills;
        mHeadShotCount = headShotCount;
        mBodyShotCount = bodyShotCount;
        mLegShotCount = legShotCount;
        mKillsPerRound = killsPerRound;
        mDamagePerRound = damagePerRound;
        mHeadShotPercentage = headShotPercentage;
        mBodyShotPercentage = bodyShotPercentage;
        mLegShotPercentage = legShotPercentage;
    }
    //endregion

    //region Getters & Setters
    public String getDamageItem() {
        return mDamageItem;
    }

    public void setDamageItem(String damageItem) {
        mDamageItem = damageItem;
    }

    public Integer getKills() {
        return mKills;
    }

    public void setKills(Integer kills) {
        mKills = kills;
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

    public Double getKillsPerRound() {
        return mKillsPerRound;
    }

    public void setKillsPerRound(Double killsPerRound) {
        mKillsPerRound = killsPerRound;
    }

    public Double getDamagePerRound() {
        return mDamagePerRound;
    }

    public void setDamagePerRound(Double damagePerRound) {
        mDamagePerRound = damagePerRound;
    }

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
    //endregion

    //region Parcelable
    public static final Parcelable.Creator<WeaponData> CREATOR = new Parcelable.Creator<WeaponData>() {
        @Override
        public WeaponData createFromParcel(Parcel in) {
            return new WeaponData(in);
        }

        @Override
        public WeaponData[] newArray(int size) {
            return new WeaponData[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name goes through writeString while every number goes through writeValue, whose type
        // tag lets null survive; the read side mirrors this split exactly.
        dest.writeString(mDamageItem);
        dest.writeValue(mKills);
        dest.writeValue(mHeadShotCount);
        dest.writeValue(mBodyShotCount);
        dest.writeValue(mLegShotCount);
        dest.writeValue(mKillsPerRound);
        dest.writeValue(mDamagePerRound);
        dest.writeValue(mHeadShotPercentage);
        dest.writeValue(mBodyShotPercentage);
        dest.writeValue(mLegShotPercentage);
    }

    protected WeaponData(Parcel in) {
        mDamageItem = in.readString();
        // Each cast matches the type written at the same position, so inserting or reordering a
        // field on only one side breaks the layout, either by shifting values into the wrong
        // fields or by a ClassCastException.
        mKills = (Integer) in.readValue(Integer.class.getClassLoader());
        mHeadShotCount = (Integer) in.readValue(Integer.class.getClassLoader());
        mBodyShotCount = (Integer) in.readValue(Integer.class.getClassLoader());
        mLegShotCount = (Integer) in.readValue(Integer.class.getClassLoader());
        mKillsPerRound = (Double) in.readValue(Double.class.getClassLoader());
        mDamagePerRound = (Double) in.readValue(Double.class.getClassLoader());
        mHeadShotPercentage = (Double) in.readValue(Double.class.getClassLoader());
        mBodyShotPercentage = (Double) in.readValue(Double.class.getClassLoader());
        mLegShotPercentage = (Double) in.readValue(Double.class.getClassLoader());
    }
    //endregion
}
