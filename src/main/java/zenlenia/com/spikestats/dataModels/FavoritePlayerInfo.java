package zenlenia.com.spikestats.dataModels;

/**
 * A saved player: the sign-in details from SignInInfo plus the platform the player was found on.
 * The character slots are passed up unchanged.
 */
public class FavoritePlayerInfo extends SignInInfo {

    private String mGamePlatform;

    public FavoritePlayerInfo(String usernameEntered, String character1, String character2, String character3, String character4, String puuid,
                              String shard, String gamePlatform) {
        super(usernameEntered, character1, character2, character3, character4, puuid, shard);
        mGamePlatform = gamePlatform;
    }

    public String getGamePlatform() {
        return mGamePlatform;
    }

    public void setGamePlatform(String gamePlatform) {
        mGamePlatform = gamePlatform;
    }
}
