/*
 * Records one entry within a round: a boxed round number, character and id strings for the player
 * and the opponent, the damage item and type, an isPlayerKill flag, and the opponent's game name
 * and tag line. The ten-argument constructor fills everything, and each field has a plain getter
 * and setter. No field is derived from another here.
 */
package zenlenia.com.spikestats.dataModels;

public class RoundDetailsInfo
{
    /**
     * The round number is a boxed Integer and may be null, so unboxing it without a check throws
     * NullPointerException.
     */
    private Integer mRoundNumber;
    /**
     * Despite their names, the two AsNumber fields are held as Strings, and this class never
     * parses or validates them.
     */
    private String mPlayerCharacterId, mEnemyCharacterId, mPlayerPuuidAsNumber, mEnemyPuuidAsNumber;
    private String mDamageItem, mDamageType;
    /**
     * This is just a stored flag; no other field or method here reads it.
     */
    private boolean isPlayerKill;
    private String mEnemyGameName, mEnemyTagLine;

    /**
     * Six of these parameters are Strings in a row, so passing player and enemy values in swapped
     * positions still compiles and stores them under the wrong fields.
     */
    public RoundDetailsInfo(Integer roundNumber, String playerCharacterId, String enemyCharacterId,
                            String playerPuuidAsNumber, String enemyPuuidAsNumber, String damageItem,
                            String damageType, boolean playerKill, String enemyGameName,
                            String enemyTagLine)
    {
        mRoundNumber = roundNumber;
        mPlayerCharacterId = playerCharacterId;
        mEnemyCharacterId = enemyCharacterId;
        mPlayerPuuidAsNumber = playerPuuidAsNumber;
        mEnemyPuuidAsNumber = enemyPuuidAsNumber;
        mDamageItem = damageItem;
        mDamageType = damageType;
        isPlayerKill = playerKill;
        mEnemyGameName = enemyGameName;
        mEnemyTagLine = enemyTagLine;
    }

    public Integer getRoundNumber()
    {
        return mRoundNumber;
    }

    public void setRoundNumber(Integer roundNumber)
    {
        mRoundNumber = roundNumber;
    }

    public String getPlayerCharacterId()
    {
        return mPlayerCharacterId;
    }

    public void setPlayerCharacterId(String playerCharacterId)
    {
        mPlayerCharacterId = playerCharacterId;
    }

    public String getEnemyCharacterId()
    {
        return mEnemyCharacterId;
    }

    public void setEnemyCharacterId(String enemyCharacterId)
    {
        mEnemyCharacterId = enemyCharacterId;
    }

    public String getPlayerPuuidAsNumber()
    {
        return mPlayerPuuidAsNumber;
    }

    public void setPlayerPuuidAsNumber(String playerPuuidAsNumber)
    {
        mPlayerPuuidAsNumber = playerPuuidAsNumber;
    }

    public String getEnemyPuuidAsNumber()
    {
        return mEnemyPuuidAsNumber;
    }

    public void setEnemyPuuidAsNumber(String enemyPuuidAsNumber)
    {
        mEnemyPuuidAsNumber = enemyPuuidAsNumber;
    }

    public String getDamageItem()
    {
        return mDamageItem;
    }

    public void setDamageItem(String damageItem)
    {
        mDamageItem = damageItem;
    }

    public String getDamageType()
    {
        return mDamageType;
    }

    public void setDamageType(String damageType)
    {
        mDamageType = damageType;
    }

    public boolean isPlayerKill()
    {
        return isPlayerKill;
    }

    public void setPlayerKill(boolean playerKill)
    {
        isPlayerKill = playerKill;
    }

    public String getEnemyGameName()
    {
        return mEnemyGameName;
    }

    public void setEnemyGameName(String enemyGameName)
    {
        mEnemyGameName = enemyGameName;
    }

    public String getEnemyTagLine()
    {
        return mEnemyTagLine;
    }

    public void setEnemyTagLine(String enemyTagLine)
    {
        mEnemyTagLine = enemyTagLine;
    }
}
