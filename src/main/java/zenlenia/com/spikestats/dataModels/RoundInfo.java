/*
 * Plain mutable holder for one round's kill, death and assist counts, its round number, four
 * boolean flags and two result strings. It has no logic of its own, so every value is exactly what
 * the caller passed to the constructor or a setter. The counts are boxed Integers and may be null,
 * in which case a caller that unboxes them to int gets a NullPointerException.
 */
package zenlenia.com.spikestats.dataModels;

public class RoundInfo {
    //region Member Variables
    private Integer mKillCount;
    private Integer mDeathCount;
    private Integer mRoundNumber;
    private Integer mAssistCount;
    /**
     * The flags are primitive booleans, so unlike the counts they can never be null.
     */
    private boolean isAttack;
    private boolean isVictory;
    private boolean isRoleChange;
    private boolean isSelected;
    private String mRoundResult;
    private String mRoundResultCode;
    //endregion

    //region Constructors
    public RoundInfo(Integer killCount, Integer deathCount, Integer assistCount, Integer roundNumber, boolean isAttack,
                     boolean isVictory, boolean isRoleChange, boolean isSelected, String roundResult, String roundResultCode) {
        // Parameters arrive in the order kill, death, assist, round number, which differs from the
        // field order here; because all four are Integer, passing round number third would compile
        // and silently swap it with the assist count.
        mKillCount = killCount;
        mDeathCount = deathCount;
        mRoundNumber = roundNumber;
        mAssistCount = assistCount;
        this.isAttack = isAttack;
        this.isVictory = isVictory;
        this.isRoleChange = isRoleChange;
        this.isSelected = isSelected;
        mRoundResult = roundResult;
        mRoundResultCode = roundResultCode;
    }
    //endregion

    //region Getters & Setters
    public Integer getKillCount() {
        return mKillCount;
    }

    public void setKillCount(Integer killCount) {
        mKillCount = killCount;
    }

    public Integer getDeathCount() {
        return mDeathCount;
    }

    public void setDeathCount(Integer deathCount) {
        mDeathCount = deathCount;
    }

    public Integer getRoundNumber() {
        return mRoundNumber;
    }

    public void setRoundNumber(Integer roundNumber) {
        mRoundNumber = roundNumber;
    }

    public Integer getAssistCount() {
        return mAssistCount;
    }

    public void setAssistCount(Integer assistCount) {
        mAssistCount = assistCount;
    }

    public boolean isAttack() {
        return isAttack;
    }

    public void setAttack(boolean attack) {
        isAttack = attack;
    }

    public boolean isVictory() {
        return isVictory;
    }

    public void setVictory(boolean victory) {
        isVictory = victory;
    }

    public boolean isRoleChange() {
        return isRoleChange;
    }

    public void setRoleChange(boolean roleChange) {
        isRoleChange = roleChange;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Result text and result code are stored independently and nothing here keeps them consistent,
     * so calling one setter leaves the other value unchanged.
     */
    public String getRoundResult() {
        return mRoundResult;
    }

    public void setRoundResult(String roundResult) {
        mRoundResult = roundResult;
    }

    public String getRoundResultCode() {
        return mRoundResultCode;
    }

    public void setRoundResultCode(String roundResultCode) {
        mRoundResultCode = roundResultCode;
    }
    //endregion

}
