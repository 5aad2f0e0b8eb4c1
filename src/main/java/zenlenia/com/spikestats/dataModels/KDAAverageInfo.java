/*
 * Holds a set of per-player average match figures and lets Android pass them between components as
 * a Parcelable. The nine Double values go through Parcel.writeValue, which tags each entry with
 * its type and so can carry null, while the two long durations are written raw with writeLong. An
 * instance is rebuilt either by CREATOR, which calls the protected Parcel constructor, or by
 * readFromParcel on an existing object. Both read the fields in exactly the order writeToParcel
 * writes them, so a change to any one of these three methods must be made to all three.
 */
package zenlenia.com.spikestats.dataModels;

import android.os.Parcel;
import android.os.Parcelable;

public class KDAAverageInfo implements Parcelable {

    /**
     * Boxed Double rather than double so a figure can be absent; a null survives a parcel round
     * trip because writeValue records it as a null entry and readValue gives back null.
     */
    private Double mKills;
    private Double mDeaths;
    private Double mAssists;
    private Double mScore;
    private Double mKast;
    private Double mKillsPerDeath;
    private Double mKillsPerRound;
    private Double mScorePerRound;
    private Double mDamagePerRound;
    /**
     * Primitive longs, so both durations default to 0 and can never be null; nothing in this class
     * fixes their unit.
     */
    private long mTotalMatchDuration;
    private long mAverageMatchDuration;

    /**
     * Stores each argument as given; no averaging happens here, so callers pass values that are
     * already derived.
     */
    public KDAAverageInfo(Double mKills, Double mDeaths, Double mAssists, Double mScore, Double mKast,
                          Double mKillsPerDeath, Double mKillsPerRound, Double mScorePerRound,
                          Double mDamagePerRound, long mTotalMatchDuration, long mAverageMatchDuration) {
        this.mKills = mKills;
        this.mDeaths = mDeaths;
        this.mAssists = mAssists;
        this.mScore = mScore;
        this.mKast = mKast;
        this.mKillsPerDeath = mKillsPerDeath;
        this.mKillsPerRound = mKillsPerRound;
        this.mScorePerRound = mScorePerRound;
        this.mDamagePerRound = mDamagePerRound;
        this.mTotalMatchDuration = mTotalMatchDuration;
        this.mAverageMatchDuration = mAverageMatchDuration;
    }

    public Double getKills() {
        return mKills;
    }

    public void setKills(Double mKills) {
        this.mKills = mKills;
    }

    public Double getDeaths() {
        return mDeaths;
    }

    public void setDeaths(Double mDeaths) {
        this.mDeaths = mDeaths;
    }

    public Double getAssists() {
        return mAssists;
    }

    public void setAssists(Double mAssists) {
        this.mAssists = mAssists;
    }

    public Double getScore() {
        return mScore;
    }

    public void setScore(Double mScore) {
        this.mScore = mScore;
    }

    public Double getKast() {
        return mKast;
    }

    public void setKast(Double mKast) {
        this.mKast = mKast;
    }

    public Double getKillsPerDeath() {
        return mKillsPerDeath;
    }

    public void setKillsPerDeath(Double mKillsPerDeath) {
        this.mKillsPerDeath = mKillsPerDeath;
    }

    public Double getKillsPerRound() {
        return mKillsPerRound;
    }

    public void setKillsPerRound(Double mKillsPerRound) {
        this.mKillsPerRound = mKillsPerRound;
    }

    public Double getScorePerRound() {
        return mScorePerRound;
    }

    public void setScorePerRound(Double mScorePerRound) {
        this.mScorePerRound = mScorePerRound;
    }

    public Double getDamagePerRound() {
        return mDamagePerRound;
    }

    public void setDamagePerRound(Double mDamagePerRound) {
        this.mDamagePerRound = mDamagePerRound;
    }

    public long getTotalMatchDuration() {
        return mTotalMatchDuration;
    }

    public void setTotalMatchDuration(long mTotalMatchDuration) {
        this.mTotalMatchDuration = mTotalMatchDuration;
    }

    public long getAverageMatchDuration() {
        return mAverageMatchDuration;
    }

    public void setAverageMatchDuration(long mAverageMatchDuration) {
        this.mAverageMatchDuration = mAverageMatchDuration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(mKills);
        dest.writeValue(mDeaths);
        dest.writeValue(mAssists);
        dest.writeValue(mScore);
        dest.writeValue(mKast);
        dest.writeValue(mKillsPerDeath);
        dest.writeValue(mKillsPerRound);
        dest.writeValue(mScorePerRound);
        dest.writeValue(mDamagePerRound);
        dest.writeLong(mTotalMatchDuration);
        dest.writeLong(mAverageMatchDuration);
    }

    /**
     * Overwrites every field of this instance, reading in writeToParcel's order; the parcel must
     * be positioned at the start of a record written by writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        // Double.class.getClassLoader() is null for a core class, so readValue uses its default
        // loader, which is enough to rebuild a boxed Double or null.
        mKills = (Double)in.readValue(Double.class.getClassLoader());
        mDeaths = (Double)in.readValue(Double.class.getClassLoader());
        mAssists = (Double)in.readValue(Double.class.getClassLoader());
        mScore = (Double)in.readValue(Double.class.getClassLoader());
        mKast = (Double)in.readValue(Double.class.getClassLoader());
        mKillsPerDeath = (Double)in.readValue(Double.class.getClassLoader());
        mKillsPerRound = (Double)in.readValue(Double.class.getClassLoader());
        mScorePerRound = (Double)in.readValue(Double.class.getClassLoader());
        mDamagePerRound = (Double)in.readValue(Double.class.getClassLoader());
        mTotalMatchDuration = in.readLong();
        mAverageMatchDuration = in.readLong();
    }

    /**
     * Parcel and Bundle look up this public static field by the exact name CREATOR to rebuild
     * single instances and typed arrays.
     */
    public static final Parcelable.Creator<KDAAverageInfo> CREATOR = new Parcelable.Creator<KDAAverageInfo>() {
        @Override
        public KDAAverageInfo createFromParcel(Parcel source) {
            return new KDAAverageInfo(source); }
        @Override
        public KDAAverageInfo[] newArray(int size) {
            return new KDAAverageInfo[size]; }
    };
    /**
     * Reads the same sequence as readFromParcel: nine Doubles, then the two longs. A parcel from
     * writeToParcel therefore comes back with identical values, nulls included.
     */
    protected KDAAverageInfo(Parcel in) {
        this.mKills = (Double) in.readValue(Double.class.getClassLoader());
        this.mDeaths = (Double) in.readValue(Double.class.getClassLoader());
        this.mAssists = (Double) in.readValue(Double.class.getClassLoader());
        this.mScore = (Double) in.readValue(Double.class.getClassLoader());
        this.mKast = (Double) in.readValue(Double.class.getClassLoader());
        this.mKillsPerDeath = (Double) in.readValue(Double.class.getClassLoader());
        this.mKillsPerRound = (Double) in.readValue(Double.class.getClassLoader());
        this.mScorePerRound = (Double) in.readValue(Double.class.getClassLoader());
        this.mDamagePerRound = (Double) in.readValue(Double.class.getClassLoader());
        this.mTotalMatchDuration = in.readLong();
        this.mAverageMatchDuration = in.readLong();
    }

}
