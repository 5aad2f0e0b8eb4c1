/*
 * Pairs a round number with a single Integer value, read through getScoreOrDamage, that the class
 * itself does not label as score or damage; both fields are boxed, may be null, and have no
 * validation or derived logic.
 */
package zenlenia.com.spikestats.dataModels;

public class RoundScoreDamageInfo {
    //region Member Variables
    private Integer mRoundNumber;
    private Integer mScoreOrDamage;
    //endregion

    //region Constructors
    public RoundScoreDamageInfo(Integer roundNumber, Integer scoreOrDamage) {
        mRoundNumber = roundNumber;
        mScoreOrDamage = scoreOrDamage;
    }
    //endregion

    //region Getters & Setters
    public Integer getRoundNumber() {
        return mRoundNumber;
    }

    public void setRoundNumber(Integer roundNumber) {
        mRoundNumber = roundNumber;
    }

    public Integer getScoreOrDamage() {
        return mScoreOrDamage;
    }

    public void setScoreOrDamage(Integer scoreOrDamage) {
        mScoreOrDamage = scoreOrDamage;
    }
    //endregion


}
