/*
 * Holds one player's line of match statistics: six identifying strings, seven boxed Integer
 * counters, two double averages and a victory flag. The 16-argument constructor sets every field,
 * and each field then has a plain getter and setter. No figure is derived here; for example,
 * nothing computes averages from kills or deaths, and nothing links the tier number to the tier
 * name.
 */
package zenlenia.com.spikestats.dataModels;

public class PlayerStatsInfo
{
    private String mPuuid;
    private String mTeamId;
    private String mCharacterId;
    private String mGameName;
    private String mTagLine;
    /**
     * The tier name and the numeric mCompetitiveTier are stored separately, and nothing here keeps
     * them consistent.
     */
    private String mCompetitiveTierName;
    /**
     * These counters are boxed Integers, so they may be null; unboxing a null into an int, for
     * example getKills() + 1, throws NullPointerException.
     */
    private Integer mKills;
    private Integer mDeaths;
    private Integer mAssists;
    private Integer mScore;
    private Integer mAverageScore;
    private Integer mCompetitiveTier;
    private Integer mKast;
    /**
     * These are primitive doubles, so they cannot be null, and the class does not restrict their
     * range or scale.
     */
    private double mHeadshotPercentage;
    private double mAverageDamagePerRound;
    /**
     * The field has the same name as the isVictory() method, which Java allows because fields and
     * methods are looked up separately.
     */
    private boolean isVictory;

    /**
     * The arguments are positional, and six Strings, then seven Integers, then two doubles sit
     * side by side, so swapping two of the same type (say kills and deaths) still compiles and
     * silently stores wrong stats.
     */
    public PlayerStatsInfo(String puuid, String teamId, String characterId, String gameName,
                           String tagLine, String competitiveTierName, Integer kills,
                           Integer deaths, Integer assists, Integer score, Integer averageScore,
                           Integer competitiveTier, Integer kast, double headshotPercentage,
                           double averageDamagePerRound, boolean victory)
    {
        mPuuid = puuid;
        mTeamId = teamId;
        mCharacterId = characterId;
        mGameName = gameName;
        mTagLine = tagLine;
        mCompetitiveTierName = competitiveTierName;
        mKills = kills;
        mDeaths = deaths;
        mAssists = assists;
        mScore = score;
        mAverageScore = averageScore;
        mCompetitiveTier = competitiveTier;
        mKast = kast;
        mHeadshotPercentage = headshotPercentage;
        mAverageDamagePerRound = averageDamagePerRound;
        isVictory = victory;
    }

    public String getPuuid()
    {
        return mPuuid;
    }

    public void setPuuid(String puuid)
    {
        mPuuid = puuid;
    }

    public String getTeamId()
    {
        return mTeamId;
    }

    public void setTeamId(String teamId)
    {
        mTeamId = teamId;
    }

    public String getCharacterId()
    {
        return mCharacterId;
    }

    public void setCharacterId(String characterId)
    {
        mCharacterId = characterId;
    }

    public String getGameName()
    {
        return mGameName;
    }

    public void setGameName(String gameName)
    {
        mGameName = gameName;
    }

    public String getTagLine()
    {
        return mTagLine;
    }

    public void setTagLine(String tagLine)
    {
        mTagLine = tagLine;
    }

    public String getCompetitiveTierName()
    {
        return mCompetitiveTierName;
    }

    public void setCompetitiveTierName(String competitiveTierName)
    {
        mCompetitiveTierName = competitiveTierName;
    }

    /**
     * The return value may be null when null was passed in, so callers that unbox it need a null
     * check first.
     */
    public Integer getKills()
    {
        return mKills;
    }

    public void setKills(Integer kills)
    {
        mKills = kills;
    }

    public Integer getDeaths()
    {
        return mDeaths;
    }

    public void setDeaths(Integer deaths)
    {
        mDeaths = deaths;
    }

    public Integer getAssists()
    {
        return mAssists;
    }

    public void setAssists(Integer assists)
    {
        mAssists = assists;
    }

    public Integer getScore()
    {
        return mScore;
    }

    public void setScore(Integer score)
    {
        mScore = score;
    }

    public Integer getAverageScore()
    {
        return mAverageScore;
    }

    public void setAverageScore(Integer averageScore)
    {
        mAverageScore = averageScore;
    }

    public Integer getCompetitiveTier()
    {
        return mCompetitiveTier;
    }

    public void setCompetitiveTier(Integer competitiveTier)
    {
        mCompetitiveTier = competitiveTier;
    }

    public Integer getKast()
    {
        return mKast;
    }

    public void setKast(Integer kast)
    {
        mKast = kast;
    }

    public double getHeadshotPercentage()
    {
        return mHeadshotPercentage;
    }

    public void setHeadshotPercentage(double headshotPercentage)
    {
        mHeadshotPercentage = headshotPercentage;
    }

    public double getAverageDamagePerRound()
    {
        return mAverageDamagePerRound;
    }

    public void setAverageDamagePerRound(double averageDamagePerRound)
    {
        mAverageDamagePerRound = averageDamagePerRound;
    }

    /**
     * The getter follows the boolean "is" naming, while the setter drops the prefix and is named
     * setVictory.
     */
    public boolean isVictory()
    {
        return isVictory;
    }

    public void setVictory(boolean victory)
    {
        isVictory = victory;
    }
}
