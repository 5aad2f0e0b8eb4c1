/*
 * Summarizes a duel between the player and one enemy: both kill counts, both puuids held as number
 * strings, both character ids, the enemy's game name and tag line, and a selection flag. The
 * constructor sets all nine fields, and each has a getter and setter pair.
 */
package zenlenia.com.spikestats.dataModels;

public class DuelInfo {

    /**
     * Kill counts are boxed Integers, so either may be null, and unboxing a null one into an int
     * throws NullPointerException.
     */
    private Integer mPlayerKillCount;
    private Integer mEnemyKillCount;
    /**
     * Both puuid values are kept as strings even though their names say number, so any numeric
     * comparison needs parsing first.
     */
    private String mPlayerPuuidAsNumber;
    private String mEnemyPuuidAsNumber;
    private String mPlayerCharacterId;
    private String mEnemyCharacterId;
    private String mEnemyGameName;
    private String mEnemyTagLine;
    /**
     * The selection flag is the only boolean here; the constructor takes its starting value and
     * setSelected changes it later.
     */
    private boolean isSelected;

    public DuelInfo(Integer playerKillCount, Integer enemyKillCount, String playerPuuidAsNumber, String enemyPuuidAsNumber, String playerCharacterId,
                    String enemyCharacterId, String mEnemyGameName, String enemyTagLine, boolean selected) {
        mPlayerKillCount = playerKillCount;
        mEnemyKillCount = enemyKillCount;
        mPlayerPuuidAsNumber = playerPuuidAsNumber;
        mEnemyPuuidAsNumber = enemyPuuidAsNumber;
        mPlayerCharacterId = playerCharacterId;
        mEnemyCharacterId = enemyCharacterId;
        // The parameter has the same name as the field, so this. is what makes the assignment
        // reach the field; without it the parameter would be assigned to itself and the field
        // would stay null.
        this.mEnemyGameName = mEnemyGameName;
        mEnemyTagLine = enemyTagLine;
        isSelected = selected;
    }

    public Integer getPlayerKillCount() {
        return mPlayerKillCount;
    }

    public void setPlayerKillCount(Integer playerKillCount) {
        mPlayerKillCount = playerKillCount;
    }

    public Integer getEnemyKillCount() {
        return mEnemyKillCount;
    }

    public void setEnemyKillCount(Integer enemyKillCount) {
        mEnemyKillCount = enemyKillCount;
    }

    public String getPlayerPuuidAsNumber() {
        return mPlayerPuuidAsNumber;
    }

    public void setPlayerPuuidAsNumber(String playerPuuidAsNumber) {
        mPlayerPuuidAsNumber = playerPuuidAsNumber;
    }

    public String getEnemyPuuidAsNumber() {
        return mEnemyPuuidAsNumber;
    }

    public void setEnemyPuuidAsNumber(String enemyPuuidAsNumber) {
        mEnemyPuuidAsNumber = enemyPuuidAsNumber;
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

    public String getEnemyGameName() {
        return mEnemyGameName;
    }

    public void setEnemyGameName(String enemyGameName) {
        mEnemyGameName = enemyGameName;
    }

    public String getEnemyTagLine() {
        return mEnemyTagLine;
    }

    public void setEnemyTagLine(String enemyTagLine) {
        mEnemyTagLine = enemyTagLine;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
