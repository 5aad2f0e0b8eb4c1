/*
 * Carries one damage item's figures: kill count, damage, a numeric damage type, and head, body and
 * leg shot counts. Each is a boxed Integer set by the constructor and replaceable through setters,
 * with no check on totals or sign.
 */
package zenlenia.com.spikestats.dataModels;

public class DamageItemPerformanceInfo {

    /**
     * The counts are boxed, so any may be null; assigning a null one to an int unboxes it and
     * throws NullPointerException.
     */
    private Integer mKillCount;
    private Integer mDamage;
    /**
     * The damage type is an Integer here, while DamageInfo and DuelDetailsInfo hold damage types
     * as strings, so values cannot pass between them without conversion.
     */
    private Integer mDamageType;
    private Integer mHeadShots;
    private Integer mBodyShots;
    private Integer mLegShots;

    public DamageItemPerformanceInfo(Integer killCount, Integer damage, Integer damageType, Integer headShots, Integer bodyShots,
                                     Integer legShots) {
        mKillCount = killCount;
        mDamage = damage;
        mDamageType = damageType;
        mHeadShots = headShots;
        mBodyShots = bodyShots;
        mLegShots = legShots;
    }

    public Integer getKillCount() {
        return mKillCount;
    }

    public void setKillCount(Integer killCount) {
        mKillCount = killCount;
    }

    public Integer getDamage() {
        return mDamage;
    }

    public void setDamage(Integer damage) {
        mDamage = damage;
    }

    public Integer getDamageType() {
        return mDamageType;
    }

    public void setDamageType(Integer damageType) {
        mDamageType = damageType;
    }

    public Integer getHeadShots() {
        return mHeadShots;
    }

    public void setHeadShots(Integer headShots) {
        mHeadShots = headShots;
    }

    public Integer getBodyShots() {
        return mBodyShots;
    }

    public void setBodyShots(Integer bodyShots) {
        mBodyShots = bodyShots;
    }

    public Integer getLegShots() {
        return mLegShots;
    }

    public void setLegShots(Integer legShots) {
        mLegShots = legShots;
    }
}
