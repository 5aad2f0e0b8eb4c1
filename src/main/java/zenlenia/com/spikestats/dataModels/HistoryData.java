/*
 * Holds a match id with its game start time in milliseconds as a long. Implementing Serializable
 * lets Java serialization write both fields, since a String and a long need no extra handling.
 */
package zenlenia.com.spikestats.dataModels;

import java.io.Serializable;

public class HistoryData implements Serializable {

    private String mMatchId;
    private long mGameStartMillis;

    public HistoryData(String matchId, long gameStartMillis) {
        mMatchId = matchId;
        mGameStartMillis = gameStartMillis;
    }

    public String getMatchId() {
        return mMatchId;
    }

    public void setMatchId(String matchId) {
        mMatchId = matchId;
    }

    public long getGameStartMillis() {
        return mGameStartMillis;
    }

    public void setGameStartMillis(long gameStartMillis) {
        mGameStartMillis = gameStartMillis;
    }
}
