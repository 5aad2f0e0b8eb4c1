/*
 * Carries a map id with an overall win rate, two win rates labelled by starting side and a total
 * match count, and makes them parcelable for passing between Android components. The rates are
 * stored as given, not computed from the match count. writeToParcel and the protected Parcel
 * constructor must keep the same five-field order, with the id as a string and the numbers as
 * tagged values.
 */
package zenlenia.com.spikestats.dataModels;

import android.os.Parcel;
import android.os.Parcelable;

public class WinRateInfo implements Parcelable {
    //region Member Variables
    private String mMapId;
    private Double mWinRate;
    private Double mWinRateStartingAsAttack;
    private Double mWinRateStartingAsDefense;
    private Integer mTotalMatches;
    //endregion

    //region Constructors
    public WinRateInfo(String mapId, Double winRate, Double winRateStartingAsAttack,
                       Double winRateStartingAsDefense, Integer totalMatches) {
        mMapId = mapId;
        mWinRate = winRate;
        mWinRateStartingAsAttack = winRateStartingAsAttack;
        mWinRateStartingAsDefense = winRateStartingAsDefense;
        mTotalMatches = totalMatches;
    }
    //endregion

    //region Getters & Setters
    public String getMapId() {
        return mMapId;
    }

    public void setMapId(String mapId) {
        mMapId = mapId;
    }

    public Double getWinRate() {
        return mWinRate;
    }

    public void setWinRate(Double winRate) {
        mWinRate = winRate;
    }

    public Double getWinRateStartingAsAttack() {
        return mWinRateStartingAsAttack;
    }

    public void setWinRateStartingAsAttack(Double winRateStartingAsAttack) {
        mWinRateStartingAsAttack = winRateStartingAsAttack;
    }

    public Double getWinRateStartingAsDefense() {
        return mWinRateStartingAsDefense;
    }

    public void setWinRateStartingAsDefense(Double winRateStartingAsDefense) {
        mWinRateStartingAsDefense = winRateStartingAsDefense;
    }

    public Integer getTotalMatches() {
        return mTotalMatches;
    }

    public void setTotalMatches(Integer totalMatches) {
        mTotalMatches = totalMatches;
    }

    /**
     * Returns the same static CREATOR instance declared below; calling this static method triggers
     * class initialisation first, so the field is already set by the time it is returned.
     */
    public static Creator<WinRateInfo> getCREATOR() {
        return CREATOR;
    }
    //endregion

    //region Parcelable
    public static final Parcelable.Creator<WinRateInfo> CREATOR = new Parcelable.Creator<WinRateInfo>() {
        @Override
        public WinRateInfo createFromParcel(Parcel in) {
            return new WinRateInfo(in);
        }

        @Override
        public WinRateInfo[] newArray(int size) {
            return new WinRateInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMapId);
        // writeValue tags each boxed number, so null rates or a null match count round-trip
        // intact.
        dest.writeValue(mWinRate);
        dest.writeValue(mWinRateStartingAsAttack);
        dest.writeValue(mWinRateStartingAsDefense);
        dest.writeValue(mTotalMatches);
    }

    protected WinRateInfo(Parcel in) {
        mMapId = in.readString();
        // Reads mirror the write order exactly; because three consecutive values are Doubles,
        // swapping two of them would not throw but would silently exchange the rates.
        mWinRate = (Double) in.readValue(Double.class.getClassLoader());
        mWinRateStartingAsAttack = (Double) in.readValue(Double.class.getClassLoader());
        mWinRateStartingAsDefense = (Double) in.readValue(Double.class.getClassLoader());
        mTotalMatches = (Integer) in.readValue(Integer.class.getClassLoader());
    }
    //endregion
}
