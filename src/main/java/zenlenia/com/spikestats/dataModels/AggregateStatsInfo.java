/*
 * Holds one set of aggregate match figures as primitives: counts such as kills, deaths, wins and
 * matches as int, the duration as long, and rates such as kills per death and damage per round as
 * double. Because every field is primitive, none can be null, and each figure is exactly the
 * number the caller passed in.
 */
package zenlenia.com.spikestats.dataModels;

public class AggregateStatsInfo
{
    /**
     * Held as a long rather than an int so large totals fit; nothing here converts its unit.
     */
    private long mDuration;
    private int mKills;
    private int mDeaths;
    private int mAssists;
    private int mScore;
    private int mWinCount;
    private int mPlacement;
    private int mCompetitiveTier;
    private int mMatchCount;
    /**
     * Ratios are stored as passed, not derived from mKills and mDeaths, so setKills or setDeaths
     * leaves this value unchanged: 20 kills and 10 deaths give 2.0 here only if the caller passed
     * 2.0.
     */
    private double mKillsPerDeath;
    private double mKast;
    private double mDamagePerRound;
    private double mHeadshotPercentage;

    /**
     * Takes thirteen positional arguments, eight of them int in a row, so the compiler cannot
     * catch swapped kills and deaths; keep call sites in field order.
     */
    public AggregateStatsInfo(long duration, int kills, int deaths, int assists, int score, int winCount, int placement, int competitiveTier, int matchCount, double killsPerDeath, double kast, double damagePerRound, double headshotPercentage)
    {
        mDuration = duration;
        mKills = kills;
        mDeaths = deaths;
        mAssists = assists;
        mScore = score;
        mWinCount = winCount;
        mPlacement = placement;
        mCompetitiveTier = competitiveTier;
        mMatchCount = matchCount;
        mKillsPerDeath = killsPerDeath;
        mKast = kast;
        mDamagePerRound = damagePerRound;
        mHeadshotPercentage = headshotPercentage;
    }

    public long getDuration()
    {
        return mDuration;
    }

    public void setDuration(long duration)
    {
        mDuration = duration;
    }

    public int getKills()
    {
        return mKills;
    }

    public void setKills(int kills)
    {
        mKills = kills;
    }

    public int getDeaths()
    {
        return mDeaths;
    }

    public void setDeaths(int deaths)
    {
        mDeaths = deaths;
    }

    public int getAssists()
    {
        return mAssists;
    }

    public void setAssists(int assists)
    {
        mAssists = assists;
    }

    public int getScore()
    {
        return mScore;
    }

    public void setScore(int score)
    {
        mScore = score;
    }

    public int getWinCount()
    {
        return mWinCount;
    }

    public void setWinCount(int winCount)
    {
        mWinCount = winCount;
    }

    public int getPlacement()
    {
        return mPlacement;
    }

    public void setPlacement(int placement)
    {
        mPlacement = placement;
    }

    public int getCompetitiveTier()
    {
        return mCompetitiveTier;
    }

    public void setCompetitiveTier(int competitiveTier)
    {
        mCompetitiveTier = competitiveTier;
    }

    public int getMatchCount()
    {
        return mMatchCount;
    }

    public void setMatchCount(int matchCount)
    {
        mMatchCount = matchCount;
    }

    public double getKillsPerDeath()
    {
        return mKillsPerDeath;
    }

    public void setKillsPerDeath(double killsPerDeath)
    {
        mKillsPerDeath = killsPerDeath;
    }

    public double getKast()
    {
        return mKast;
    }

    public void setKast(double kast)
    {
        mKast = kast;
    }

    public double getDamagePerRound()
    {
        return mDamagePerRound;
    }

    public void setDamagePerRound(double damagePerRound)
    {
        mDamagePerRound = damagePerRound;
    }

    public double getHeadshotPercentage()
    {
        return mHeadshotPercentage;
    }

    public void setHeadshotPercentage(double headshotPercentage)
    {
        mHeadshotPercentage = headshotPercentage;
    }
}
