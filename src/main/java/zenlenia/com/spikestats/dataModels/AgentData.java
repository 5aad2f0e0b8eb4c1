/*
 * Holds per-agent statistics for one character id and lets Android pass them between components by
 * flattening them into a Parcel. Every numeric field is boxed, so a statistic can be held as null,
 * and writeToParcel, the Parcel constructor and CREATOR carry that null across unchanged.
 * writeToParcel writes the fields in a fixed order, and the protected constructor reads them back
 * in that same order. CREATOR is the entry point Android calls to rebuild one object or an array.
 * Derived figures such as kills per death are stored as given, not computed from the raw counts.
 */
package zenlenia.com.spikestats.dataModels;

import android.os.Parcel;
import android.os.Parcelable;

public class AgentData implements Parcelable
{
    private String mCharacterId;
    /**
     * Boxed Double rather than double, so null can stand for a value that was not supplied;
     * unboxing a null from a getter, for example in arithmetic, throws NullPointerException.
     */
    private Double mWinRate;
    private Double mWinRateStartingAsAttack;
    private Double mWinRateStartingAsDefense;
    private Double mAveragePlacement;
    private Double mKills;
    private Double mDeaths;
    private Double mAssists;
    private Double mScore;
    private Double mKillsPerDeath;
    private Double mKillsPerRound;
    private Double mScorePerRound;
    private Double mDamagePerRound;
    private Double mAbility1Casts;
    private Double mAbility2Casts;
    private Double mGrenadeCasts;
    private Double mUltimateCasts;
    /**
     * This is the only Integer field; it is written like the Doubles but must be cast to Integer
     * when read back.
     */
    private Integer mTotalMatches;

    /**
     * Takes eighteen positional arguments, sixteen of them Double in a row. Swapping two of them,
     * say kills and deaths, still compiles and stores the wrong figures, so keep call sites in
     * field order.
     */
    public AgentData(String characterId, Double winRate, Double winRateStartingAsAttack, Double winRateStartingAsDefense, Double averagePlacement, Double kills, Double deaths, Double assists, Double score, Double killsPerDeath, Double killsPerRound, Double scorePerRound, Double damagePerRound, Double ability1Casts, Double ability2Casts, Double grenadeCasts, Double ultimateCasts, Integer totalMatches)
    {
        mCharacterId = characterId;
        mWinRate = winRate;
        mWinRateStartingAsAttack = winRateStartingAsAttack;
        mWinRateStartingAsDefense = winRateStartingAsDefense;
        mAveragePlacement = averagePlacement;
        mKills = kills;
        mDeaths = deaths;
        mAssists = assists;
        mScore = score;
        mKillsPerDeath = killsPerDeath;
        mKillsPerRound = killsPerRound;
        mScorePerRound = scorePerRound;
        mDamagePerRound = damagePerRound;
        mAbility1Casts = ability1Casts;
        mAbility2Casts = ability2Casts;
        mGrenadeCasts = grenadeCasts;
        mUltimateCasts = ultimateCasts;
        mTotalMatches = totalMatches;
    }

    public String getCharacterId()
    {
        return mCharacterId;
    }

    public void setCharacterId(String characterId)
    {
        mCharacterId = characterId;
    }

    public Double getWinRate()
    {
        return mWinRate;
    }

    public void setWinRate(Double winRate)
    {
        mWinRate = winRate;
    }

    public Double getWinRateStartingAsAttack()
    {
        return mWinRateStartingAsAttack;
    }

    public void setWinRateStartingAsAttack(Double winRateStartingAsAttack)
    {
        mWinRateStartingAsAttack = winRateStartingAsAttack;
    }

    public Double getWinRateStartingAsDefense()
    {
        return mWinRateStartingAsDefense;
    }

    public void setWinRateStartingAsDefense(Double winRateStartingAsDefense)
    {
        mWinRateStartingAsDefense = winRateStartingAsDefense;
    }

    public Double getAveragePlacement()
    {
        return mAveragePlacement;
    }

    public void setAveragePlacement(Double averagePlacement)
    {
        mAveragePlacement = averagePlacement;
    }

    public Double getKills()
    {
        return mKills;
    }

    public void setKills(Double kills)
    {
        mKills = kills;
    }

    public Double getDeaths()
    {
        return mDeaths;
    }

    public void setDeaths(Double deaths)
    {
        mDeaths = deaths;
    }

    public Double getAssists()
    {
        return mAssists;
    }

    public void setAssists(Double assists)
    {
        mAssists = assists;
    }

    public Double getScore()
    {
        return mScore;
    }

    public void setScore(Double score)
    {
        mScore = score;
    }

    public Double getKillsPerDeath()
    {
        return mKillsPerDeath;
    }

    /**
     * Stored independently of mKills and mDeaths, so changing either count through its setter
     * leaves this ratio as it was, and setting the ratio changes neither count.
     */
    public void setKillsPerDeath(Double killsPerDeath)
    {
        mKillsPerDeath = killsPerDeath;
    }

    public Double getKillsPerRound()
    {
        return mKillsPerRound;
    }

    public void setKillsPerRound(Double killsPerRound)
    {
        mKillsPerRound = killsPerRound;
    }

    public Double getScorePerRound()
    {
        return mScorePerRound;
    }

    public void setScorePerRound(Double scorePerRound)
    {
        mScorePerRound = scorePerRound;
    }

    public Double getDamagePerRound()
    {
        return mDamagePerRound;
    }

    public void setDamagePerRound(Double damagePerRound)
    {
        mDamagePerRound = damagePerRound;
    }

    public Double getAbility1Casts()
    {
        return mAbility1Casts;
    }

    public void setAbility1Casts(Double ability1Casts)
    {
        mAbility1Casts = ability1Casts;
    }

    public Double getAbility2Casts()
    {
        return mAbility2Casts;
    }

    public void setAbility2Casts(Double ability2Casts)
    {
        mAbility2Casts = ability2Casts;
    }

    public Double getGrenadeCasts()
    {
        return mGrenadeCasts;
    }

    public void setGrenadeCasts(Double grenadeCasts)
    {
        mGrenadeCasts = grenadeCasts;
    }

    public Double getUltimateCasts()
    {
        return mUltimateCasts;
    }

    public void setUltimateCasts(Double ultimateCasts)
    {
        mUltimateCasts = ultimateCasts;
    }

    public Integer getTotalMatches()
    {
        return mTotalMatches;
    }

    public void setTotalMatches(Integer totalMatches)
    {
        mTotalMatches = totalMatches;
    }

    /**
     * Returns 0 because only strings and boxed numbers are written, with no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The order here is the wire format, since each write has a matching read at the same position
     * in AgentData(Parcel). Adding, removing or reordering a field on one side only shifts every
     * later value onto the wrong field or makes its cast fail.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.mCharacterId);
        // writeValue stores a type tag before the number, so a null Double is written as a null
        // marker and read back as null rather than 0.0.
        dest.writeValue(this.mWinRate);
        dest.writeValue(this.mWinRateStartingAsAttack);
        dest.writeValue(this.mWinRateStartingAsDefense);
        dest.writeValue(this.mAveragePlacement);
        dest.writeValue(this.mKills);
        dest.writeValue(this.mDeaths);
        dest.writeValue(this.mAssists);
        dest.writeValue(this.mScore);
        dest.writeValue(this.mKillsPerDeath);
        dest.writeValue(this.mKillsPerRound);
        dest.writeValue(this.mScorePerRound);
        dest.writeValue(this.mDamagePerRound);
        dest.writeValue(this.mAbility1Casts);
        dest.writeValue(this.mAbility2Casts);
        dest.writeValue(this.mGrenadeCasts);
        dest.writeValue(this.mUltimateCasts);
        dest.writeValue(this.mTotalMatches);
    }

    /**
     * Called by CREATOR, this must read exactly the sequence writeToParcel wrote: for example, the
     * eighteenth read is the match count because mTotalMatches is the eighteenth write.
     */
    protected AgentData(Parcel in)
    {
        this.mCharacterId = in.readString();
        // readValue rebuilds the boxed value from its tag, and the cast throws ClassCastException
        // if the tag at this position belongs to another type.
        this.mWinRate = (Double) in.readValue(Double.class.getClassLoader());
        this.mWinRateStartingAsAttack = (Double) in.readValue(Double.class.getClassLoader());
        this.mWinRateStartingAsDefense = (Double) in.readValue(Double.class.getClassLoader());
        this.mAveragePlacement = (Double) in.readValue(Double.class.getClassLoader());
        this.mKills = (Double) in.readValue(Double.class.getClassLoader());
        this.mDeaths = (Double) in.readValue(Double.class.getClassLoader());
        this.mAssists = (Double) in.readValue(Double.class.getClassLoader());
        this.mScore = (Double) in.readValue(Double.class.getClassLoader());
        this.mKillsPerDeath = (Double) in.readValue(Double.class.getClassLoader());
        this.mKillsPerRound = (Double) in.readValue(Double.class.getClassLoader());
        this.mScorePerRound = (Double) in.readValue(Double.class.getClassLoader());
        this.mDamagePerRound = (Double) in.readValue(Double.class.getClassLoader());
        this.mAbility1Casts = (Double) in.readValue(Double.class.getClassLoader());
        this.mAbility2Casts = (Double) in.readValue(Double.class.getClassLoader());
        this.mGrenadeCasts = (Double) in.readValue(Double.class.getClassLoader());
        this.mUltimateCasts = (Double) in.readValue(Double.class.getClassLoader());
        // Cast to Integer, not Double, to match the Integer that writeToParcel wrote last.
        this.mTotalMatches = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android looks up a public static field named CREATOR when unmarshalling, so this name and
     * these modifiers must stay as they are.
     */
    public static final Parcelable.Creator<AgentData> CREATOR = new Parcelable.Creator<AgentData>()
    {
        @Override
        public AgentData createFromParcel(Parcel source)
        {
            return new AgentData(source);
        }

        // Lets Android allocate a typed array when several AgentData objects are read from a
        // Parcel; every slot starts as null.
        @Override
        public AgentData[] newArray(int size)
        {
            return new AgentData[size];
        }
    };
}
