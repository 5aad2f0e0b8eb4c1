/*
 * Describes one line of a duel breakdown: the damage item and type, the player's and enemy's
 * character ids, a kill count, and whether the player got the kill. All values are set by the
 * constructor and can be replaced individually by setters.
 */
package zenlenia.com.spikestats.dataModels;

public class DuelDetailsInfo {

    private String mDamageItem;
    private String mDamageType;
    private String mPlayerCharacterId;
    private String mEnemyCharacterId;
    /**
     * Boxed, so the kill count may be null; reading it into an int unboxes it and throws
     * NullPointerException when null.
     */
    private Integer mKillCount;
    /**
     * The flag is named isPlayerKill with getter isPlayerKill() and setter setPlayerKill(); false
     * means the entry does not count as the player's kill.
     */
    private boolean isPlayerKill;

    public DuelDetailsInfo(String damageItem, String damageType, String playerCharacterId, String enemyCharacterId,
                           Integer killCount, boolean playerKill) {
        mDamageItem = damageItem;
        mDamageType = damageType;
        mPlayerCharacterId = playerCharacterId;
        mEnemyCharacterId = enemyCharacterId;
        mKillCount = killCount;
        isPlayerKill = playerKill;
    }

    public String getDamageItem() {
        return mDamageItem;
    }

    public void setDamageItem(String damageItem) {
        mDamageItem = damageItem;
    }

    public String getDamageType() {
        return mDamageType;
    }

    public void setDamageType(String damageType) {
        mDamageType = damageType;
    }

    public String getPlayerCharacterId() {
        return mPlayerCharacterId;
    }

    public void setPlayerCharacterId(String playerCharacterId) {
        mPlayerCharacterId = playerCharacterId;
    }

    public String getEnemyCharacterId() {
        return mEnemyCharacterId;
    }

    public void setEnemyCharacterId(String enemyCharacterId) {
        mEnemyCharacterId = enemyCharacterId;
    }

    public Integer getKillCount() {
        return mKillCount;
    }

    public void setKillCount(Integer killCount) {
        mKillCount = killCount;
    }

    public boolean isPlayerKill() {
        return isPlayerKill;
    }

    public void setPlayerKill(boolean playerKill) {
        isPlayerKill = playerKill;
    }
}
