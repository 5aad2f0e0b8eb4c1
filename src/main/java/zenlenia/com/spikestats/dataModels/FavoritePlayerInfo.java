/*
 * Extends SignInInfo with a game platform string; the constructor passes its first seven arguments
 * to SignInInfo's constructor in order and keeps only the last one itself.
 */
package zenlenia.com.spikestats.dataModels;

public class FavoritePlayerInfo extends SignInInfo {

    private String mGamePlatform;

    public FavoritePlayerInfo(String result, String errorDescription, String errorCode, String puuid, String gameName, String tagLine,
                              String activeShard, String gamePlatform) {
        super(result, errorDescription, errorCode, puuid, gameName, tagLine, activeShard);
        mGamePlatform = gamePlatform;
    }

    public String getGamePlatform() {
        return mGamePlatform;
    }

    public void setGamePlatform(String gamePlatform) {
        mGamePlatform = gamePlatform;
    }
}
