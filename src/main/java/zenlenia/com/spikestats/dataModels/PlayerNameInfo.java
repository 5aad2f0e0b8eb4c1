/*
 * Pairs a game name with a tag line as two mutable strings, each with a getter and setter.
 */
package zenlenia.com.spikestats.dataModels;

public class PlayerNameInfo
{
    private String mGameName, mTagLine;

    /**
     * Both values are stored as given, with no trimming, joining or null checks.
     */
    public PlayerNameInfo(String gameName, String tagLine)
    {
        mGameName = gameName;
        mTagLine = tagLine;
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
}
