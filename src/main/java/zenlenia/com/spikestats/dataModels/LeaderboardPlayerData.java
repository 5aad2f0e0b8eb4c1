/*
 * Holds one player's leaderboard row: game name and tag line as strings, plus rank, ranked rating
 * and win count as primitive ints. LeaderboardInfo keeps these rows in its player list.
 */
package zenlenia.com.spikestats.dataModels;

public class LeaderboardPlayerData {

    private String mGameName;
    private String mTagLine;
    /**
     * These ints cannot be null, so a row built without a real value can only carry some number
     * such as 0. Because of this, 0 cannot serve as a marker for a missing value.
     */
    private int mLeaderboardRank;
    private int mRankedRating;
    private int mNumberOfWins;

    public LeaderboardPlayerData(String mGameName, String mTagLine, int mLeaderboardRank, int mRankedRating, int mNumberOfWins) {
        this.mGameName = mGameName;
        this.mTagLine = mTagLine;
        this.mLeaderboardRank = mLeaderboardRank;
        this.mRankedRating = mRankedRating;
        this.mNumberOfWins = mNumberOfWins;
    }

    public String getGameName() {
        return mGameName;
    }

    public void setGameName(String mGameName) {
        this.mGameName = mGameName;
    }

    public String getTagLine() {
        return mTagLine;
    }

    public void setTagLine(String mTagLine) {
        this.mTagLine = mTagLine;
    }

    public int getLeaderboardRank() {
        return mLeaderboardRank;
    }

    public void setLeaderboardRank(int mLeaderboardRank) {
        this.mLeaderboardRank = mLeaderboardRank;
    }

    public int getRankedRating() {
        return mRankedRating;
    }

    public void setRankedRating(int mRankedRating) {
        this.mRankedRating = mRankedRating;
    }

    public int getNumberOfWins() {
        return mNumberOfWins;
    }

    public void setNumberOfWins(int mNumberOfWins) {
        this.mNumberOfWins = mNumberOfWins;
    }
}
