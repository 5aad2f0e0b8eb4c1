/*
 * MatchResultsSummary holds one match's stats for the player, together with flags that let an
 * instance mark a date header or a loading indicator instead of a match, and it can be flattened
 * into an Android Parcel. Values go in through the all-argument constructor or the setters and
 * come out through the getters. writeToParcel writes the fields in a fixed sequence, and both the
 * Parcel constructor (reached through CREATOR) and readFromParcel read them back in that same
 * sequence. Any field that is added or reordered must change in all three places at the same
 * position, or every later value is read from the wrong bytes.
 */
package zenlenia.com.spikestats.dataModels;

import android.os.Parcel;
import android.os.Parcelable;

/* Model for storing data about match results */
public class MatchResultsSummary implements Parcelable {

    /* The id of the match. */
    private String mMatchId;

    /* The queue that the match was played in. */
    private String mQueueId;

    /* The agent used by the player. */
    private String mCharacterId;

    /* The map that the match was played on. */
    private String mMapId;

    /* The date and time of the match as a string. */
    private String mDateAsString;

    /* The date of the match to display in a date header. */
    private String mHeaderDate;

    /* The player's deathmatch result if applicable. */
    private String mDeathmatchResult;

    /* The player's team deathmatch result if applicable. */
    private String mTeamDeathmatchResult;

    /* The duration of the match. */
    private Long mDuration;

    /* The time the match started (in milliseconds since epoch). */
    private Long mGameStartMillis;

    /* The number of kills the player scored. */
    private Integer mKillCount;

    /* The number of times the player died. */
    private Integer mDeathCount;

    /* The number of assists the player had. */
    private Integer mAssistCount;

    /* KAST stat. */
    private Integer mKast;

    /* The score of the player. */
    private Integer mScore;

    /* The total rounds played. */
    private Integer mRoundsPlayed;

    /* Rounds won by player. */
    private Integer mRoundsWon;

    /* Index of the player's MVP status. */
    private Integer mMvpStatusIndex;

    /* The player's competitive rank. */
    private Integer mCompetitiveTier;

    /* The player's deathmatch placement. */
    private Integer mDeathmatchPlacement;

    /* The average damage a player deals per round. */
    private double mAverageDamagePerRound;

    /* The percentage of headshots from all hits. */
    private double mHeadshotPercentage;

    /* Whether or not the match was saved in the database. */
    private boolean isInDb;

    /* Whether or not match was a victory. */
    private boolean isVictory;

    /* Whether or not element should act as a date header. */
    private boolean isDateHeader;

    /* Whether or not element should act as a loading indicator. */
    private boolean isLoadingIndicator;

    /* Whether or not match was a custom game. */
    private boolean isCustomGame;

    /* Whether or not the match was a tie. */
    private boolean isDrawGame;

    /* Whether or not the deathmatch ended in a tie. */
    private boolean isDeathmatchTied;

    /**
     * Takes every field in declaration order and stores each argument as given, with no validation
     * or copying. Many neighbouring parameters share a type, such as eight Strings in a row and
     * ten Integers in a row, so swapping two arguments still compiles and silently stores a stat
     * in the wrong field. The boxed Long and Integer parameters may be null for stats that do not
     * apply to a mode, but the double and boolean parameters always carry a value.
     */
    public MatchResultsSummary(String matchId, String queueId, String characterId, String mapId,
                               String dateAsString, String headerDate, String deathmatchResult,
                               String teamDeathmatchResult, Long duration, Long gameStartMillis,
                               Integer killCount, Integer deathCount, Integer assistCount,
                               Integer kast, Integer score, Integer roundsPlayed, Integer roundsWon,
                               Integer mvpStatusIndex, Integer competitiveTier,
                               Integer deathmatchPlacement, double averageDamagePerRound,
                               double headshotPercentage, boolean isInDb, boolean isVictory,
                               boolean isDateHeader, boolean isLoadingIndicator, boolean isCustomGame,
                               boolean isDrawGame, boolean isDeathmatchTied) {

        this.mMatchId = matchId;
        this.mQueueId = queueId;
        this.mCharacterId = characterId;
        this.mMapId = mapId;
        this.mDateAsString = dateAsString;
        this.mHeaderDate = headerDate;
        this.mDeathmatchResult = deathmatchResult;
        this.mTeamDeathmatchResult = teamDeathmatchResult;
        // Duration and start time are boxed, so null is a legal value here and is preserved when
        // the object is parceled.
        this.mDuration = duration;
        this.mGameStartMillis = gameStartMillis;
        this.mKillCount = killCount;
        this.mDeathCount = deathCount;
        this.mAssistCount = assistCount;
        this.mKast = kast;
        this.mScore = score;
        this.mRoundsPlayed = roundsPlayed;
        this.mRoundsWon = roundsWon;
        this.mMvpStatusIndex = mvpStatusIndex;
        this.mCompetitiveTier = competitiveTier;
        this.mDeathmatchPlacement = deathmatchPlacement;
        this.mAverageDamagePerRound = averageDamagePerRound;
        this.mHeadshotPercentage = headshotPercentage;
        this.isInDb = isInDb;
        this.isVictory = isVictory;
        this.isDateHeader = isDateHeader;
        this.isLoadingIndicator = isLoadingIndicator;
        this.isCustomGame = isCustomGame;
        this.isDrawGame = isDrawGame;
        this.isDeathmatchTied = isDeathmatchTied;
    }

    public String getMatchId() {
        return mMatchId;
    }

    public void setMatchId(String matchId) {
        this.mMatchId = matchId;
    }

    public String getQueueId() {
        return mQueueId;
    }

    public void setQueueId(String queueId) {
        this.mQueueId = queueId;
    }

    public String getCharacterId() {
        return mCharacterId;
    }

    public void setCharacterId(String characterId) {
        this.mCharacterId = characterId;
    }

    public String getMapId() {
        return mMapId;
    }

    public void setMapId(String mapId) {
        this.mMapId = mapId;
    }

    public String getDateAsString() {
        return mDateAsString;
    }

    public void setDateAsString(String dateAsString) {
        this.mDateAsString = dateAsString;
    }

    public String getHeaderDate() {
        return mHeaderDate;
    }

    public void setHeaderDate(String headerDate) {
        this.mHeaderDate = headerDate;
    }

    public String getDeathmatchResult() {
        return mDeathmatchResult;
    }

    public void setDeathmatchResult(String deathmatchResult) {
        this.mDeathmatchResult = deathmatchResult;
    }

    public String getTeamDeathmatchResult() {
        return mTeamDeathmatchResult;
    }

    public void setTeamDeathmatchResult(String teamDeathmatchResult) {
        this.mTeamDeathmatchResult = teamDeathmatchResult;
    }

    /**
     * May return null, because the constructor, the setter and the parceling code all accept null,
     * so unboxing this result into a long throws a NullPointerException.
     */
    public Long getDuration() {
        return mDuration;
    }

    public void setDuration(Long duration) {
        this.mDuration = duration;
    }

    public Long getGameStartMillis() {
        return mGameStartMillis;
    }

    public void setGameStartMillis(Long gameStartMillis) {
        this.mGameStartMillis = gameStartMillis;
    }

    /**
     * Like every Integer getter in this class, this may return null. For example, a summary built
     * with a null kill count and then parceled still reads back null, and `int k =
     * getKillCount();` would then throw.
     */
    public Integer getKillCount() {
        return mKillCount;
    }

    public void setKillCount(Integer killCount) {
        this.mKillCount = killCount;
    }

    public Integer getDeathCount() {
        return mDeathCount;
    }

    public void setDeathCount(Integer deathCount) {
        this.mDeathCount = deathCount;
    }

    public Integer getAssistCount() {
        return mAssistCount;
    }

    public void setAssistCount(Integer assistCount) {
        this.mAssistCount = assistCount;
    }

    public Integer getKast() {
        return mKast;
    }

    public void setKast(Integer kast) {
        this.mKast = kast;
    }

    public Integer getScore() {
        return mScore;
    }

    public void setScore(Integer score) {
        this.mScore = score;
    }

    public Integer getRoundsPlayed() {
        return mRoundsPlayed;
    }

    public void setRoundsPlayed(Integer roundsPlayed) {
        this.mRoundsPlayed = roundsPlayed;
    }

    public Integer getRoundsWon() {
        return mRoundsWon;
    }

    public void setRoundsWon(Integer roundsWon) {
        this.mRoundsWon = roundsWon;
    }

    public Integer getMvpStatusIndex() {
        return mMvpStatusIndex;
    }

    public void setMvpStatusIndex(Integer mvpStatusIndex) {
        this.mMvpStatusIndex = mvpStatusIndex;
    }

    public Integer getCompetitiveTier() {
        return mCompetitiveTier;
    }

    public void setCompetitiveTier(Integer competitiveTier) {
        this.mCompetitiveTier = competitiveTier;
    }

    public Integer getDeathmatchPlacement() {
        return mDeathmatchPlacement;
    }

    public void setDeathmatchPlacement(Integer deathmatchPlacement) {
        this.mDeathmatchPlacement = deathmatchPlacement;
    }

    /**
     * Primitive double, so this is never null; a caller cannot tell an unset value from a real
     * 0.0.
     */
    public double getAverageDamagePerRound() {
        return mAverageDamagePerRound;
    }

    public void setAverageDamagePerRound(double averageDamagePerRound) {
        this.mAverageDamagePerRound = averageDamagePerRound;
    }

    public double getHeadshotPercentage() {
        return mHeadshotPercentage;
    }

    public void setHeadshotPercentage(double headshotPercentage) {
        this.mHeadshotPercentage = headshotPercentage;
    }

    /**
     * The getter and the field share the name isInDb, and the setter is named setInDb, so the
     * field is reached only through these two methods.
     */
    public boolean isInDb() {
        return isInDb;
    }

    public void setInDb(boolean inDb) {
        isInDb = inDb;
    }

    public boolean isVictory() {
        return isVictory;
    }

    public void setVictory(boolean victory) {
        isVictory = victory;
    }

    public boolean isDateHeader() {
        return isDateHeader;
    }

    public void setDateHeader(boolean dateHeader) {
        isDateHeader = dateHeader;
    }

    public boolean isLoadingIndicator() {
        return isLoadingIndicator;
    }

    public void setLoadingIndicator(boolean loadingIndicator) {
        isLoadingIndicator = loadingIndicator;
    }

    public boolean isCustomGame() {
        return isCustomGame;
    }

    public void setCustomGame(boolean customGame) {
        isCustomGame = customGame;
    }

    public boolean isDrawGame() {
        return isDrawGame;
    }

    public void setDrawGame(boolean drawGame) {
        isDrawGame = drawGame;
    }

    public boolean isDeathmatchTied() {
        return isDeathmatchTied;
    }

    public void setDeathmatchTied(boolean deathmatchTied) {
        isDeathmatchTied = deathmatchTied;
    }

    /**
     * Writes 8 Strings, then 12 boxed numbers, then 2 doubles, then 7 flag bytes, and the read
     * side must consume them in exactly this order. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMatchId);
        dest.writeString(mQueueId);
        dest.writeString(mCharacterId);
        dest.writeString(mMapId);
        dest.writeString(mDateAsString);
        dest.writeString(mHeaderDate);
        dest.writeString(mDeathmatchResult);
        dest.writeString(mTeamDeathmatchResult);
        // writeValue is used instead of writeLong or writeInt because it writes a type tag before
        // the value, so a null field is written as a null tag and reads back as null rather than
        // failing.
        dest.writeValue(mDuration);
        dest.writeValue(mGameStartMillis);
        dest.writeValue(mKillCount);
        dest.writeValue(mDeathCount);
        dest.writeValue(mAssistCount);
        dest.writeValue(mKast);
        dest.writeValue(mScore);
        dest.writeValue(mRoundsPlayed);
        dest.writeValue(mRoundsWon);
        dest.writeValue(mMvpStatusIndex);
        dest.writeValue(mCompetitiveTier);
        dest.writeValue(mDeathmatchPlacement);
        // Doubles are written raw because they are primitives and cannot be null.
        dest.writeDouble(mAverageDamagePerRound);
        dest.writeDouble(mHeadshotPercentage);
        // Each boolean is encoded as one byte, 1 for true and 0 for false, and the read side
        // treats any non-zero byte as true.
        dest.writeByte(isInDb ? (byte) 1 : (byte) 0);
        dest.writeByte(isVictory ? (byte) 1 : (byte) 0);
        dest.writeByte(isDateHeader ? (byte) 1 : (byte) 0);
        dest.writeByte(isLoadingIndicator ? (byte) 1 : (byte) 0);
        dest.writeByte(isCustomGame ? (byte) 1 : (byte) 0);
        dest.writeByte(isDrawGame ? (byte) 1 : (byte) 0);
        dest.writeByte(isDeathmatchTied ? (byte) 1 : (byte) 0);
    }

    /**
     * Refills this existing instance from a Parcel, using the same order that writeToParcel wrote.
     * Its body repeats the Parcel constructor line for line, so the two must be edited together.
     * Unlike that constructor, it is not reached through CREATOR and runs only when code calls it
     * directly.
     */
    public void readFromParcel(Parcel source) {
        mMatchId = source.readString();
        mQueueId = source.readString();
        mCharacterId = source.readString();
        mMapId = source.readString();
        mDateAsString = source.readString();
        mHeaderDate = source.readString();
        mDeathmatchResult = source.readString();
        mTeamDeathmatchResult = source.readString();
        // The cast assumes that the value at this position was written by writeValue from a Long.
        // If writer and reader disagree on order, for example a String read is dropped above, the
        // cast here fails with a ClassCastException or picks up the wrong field.
        mDuration = (Long) source.readValue(Long.class.getClassLoader());
        mGameStartMillis = (Long) source.readValue(Long.class.getClassLoader());
        mKillCount = (Integer) source.readValue(Integer.class.getClassLoader());
        mDeathCount = (Integer) source.readValue(Integer.class.getClassLoader());
        mAssistCount = (Integer) source.readValue(Integer.class.getClassLoader());
        mKast = (Integer) source.readValue(Integer.class.getClassLoader());
        mScore = (Integer) source.readValue(Integer.class.getClassLoader());
        mRoundsPlayed = (Integer) source.readValue(Integer.class.getClassLoader());
        mRoundsWon= (Integer) source.readValue(Integer.class.getClassLoader());
        mMvpStatusIndex = (Integer) source.readValue(Integer.class.getClassLoader());
        mCompetitiveTier = (Integer) source.readValue(Integer.class.getClassLoader());
        mDeathmatchPlacement = (Integer) source.readValue(Integer.class.getClassLoader());
        // The two doubles are read after all twelve boxed values, which matches where
        // writeToParcel placed them.
        mAverageDamagePerRound = source.readDouble();
        mHeadshotPercentage = source.readDouble();
        // A non-zero byte becomes true, which is the inverse of the 1 or 0 written for each flag.
        isInDb = source.readByte() != 0;
        isVictory = source.readByte() != 0;
        isDateHeader = source.readByte() != 0;
        isLoadingIndicator = source.readByte() != 0;
        isCustomGame = source.readByte() != 0;
        isDrawGame = source.readByte() != 0;
        isDeathmatchTied = source.readByte() != 0;
    }

    /**
     * CREATOR.createFromParcel calls this constructor to rebuild a summary from a Parcel. It reads
     * fields in the same order as writeToParcel, and it is protected so that outside code builds
     * instances through the public constructor or CREATOR.
     */
    protected MatchResultsSummary(Parcel in) {
        mMatchId = in.readString();
        mQueueId = in.readString();
        mCharacterId = in.readString();
        mMapId = in.readString();
        mDateAsString = in.readString();
        mHeaderDate = in.readString();
        mDeathmatchResult = in.readString();
        mTeamDeathmatchResult = in.readString();
        mDuration = (Long) in.readValue(Long.class.getClassLoader());
        mGameStartMillis = (Long) in.readValue(Long.class.getClassLoader());
        mKillCount = (Integer) in.readValue(Integer.class.getClassLoader());
        mDeathCount = (Integer) in.readValue(Integer.class.getClassLoader());
        mAssistCount = (Integer) in.readValue(Integer.class.getClassLoader());
        mKast = (Integer) in.readValue(Integer.class.getClassLoader());
        mScore = (Integer) in.readValue(Integer.class.getClassLoader());
        mRoundsPlayed = (Integer) in.readValue(Integer.class.getClassLoader());
        mRoundsWon = (Integer) in.readValue(Integer.class.getClassLoader());
        mMvpStatusIndex = (Integer) in.readValue(Integer.class.getClassLoader());
        mCompetitiveTier = (Integer) in.readValue(Integer.class.getClassLoader());
        mDeathmatchPlacement = (Integer) in.readValue(Integer.class.getClassLoader());
        mAverageDamagePerRound = in.readDouble();
        mHeadshotPercentage = in.readDouble();
        isInDb = in.readByte() != 0;
        isVictory = in.readByte() != 0;
        isDateHeader = in.readByte() != 0;
        isLoadingIndicator = in.readByte() != 0;
        isCustomGame = in.readByte() != 0;
        isDrawGame = in.readByte() != 0;
        isDeathmatchTied = in.readByte() != 0;
    }

    /**
     * The Parcelable contract requires a public static final field named CREATOR. Android looks it
     * up by that name when it unparcels a MatchResultsSummary, for example from an Intent extra or
     * a saved Bundle.
     */
    public static final Parcelable.Creator<MatchResultsSummary> CREATOR = new Parcelable.Creator<MatchResultsSummary>() {
        @Override
        public MatchResultsSummary createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, so the read order lives only there
            // and in readFromParcel.
            return new MatchResultsSummary(source);
        }

        @Override
        public MatchResultsSummary[] newArray(int size) {
            // Returns an array of the requested size with every element null; the framework fills
            // it in when it reads arrays of this type.
            return new MatchResultsSummary[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor: every field is a String, a boxed number,
     * a double or a boolean.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
