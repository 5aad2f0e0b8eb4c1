/*
 * A plain mutable holder for one row of weapon or damage figures: names and types as strings,
 * counts as boxed Integers, and a selection flag. MatchDetailsInfo keeps two separate lists of
 * this type, one for kill details and one for shot percentages, so the same fields serve both
 * uses.
 */
package zenlenia.com.spikestats.dataModels;

public class KillDetailsInfo {

    private String mGunName;
    private String mGunType;
    private String mDamageItem;
    private String mDamageType;
    /**
     * Counts are boxed Integer, so any of them may be null, and unboxing a null one into an int
     * throws NullPointerException.
     */
    private Integer mKillCount;
    private Integer mDamageValue;
    private Integer mHeadShots;
    private Integer mBodyShots;
    private Integer mLegShots;
    /**
     * The only primitive field, so it starts false unless passed true and can never be null; its
     * setter is setSelected, without the is-prefix.
     */
    private boolean isSelected;

    /**
     * The parameter order is four Strings (gun name, gun type, damage item, damage type), then
     * five Integers, then the flag. Because neighbouring parameters share a type, a swapped pair
     * still compiles, so callers must match by position.
     */
    public KillDetailsInfo(String mGunName, String mGunType, String mDamageItem, String mDamageType,
                           Integer mKillCount, Integer mDamageValue, Integer mHeadShots, Integer mBodyShots,
                           Integer mLegShots, boolean isSelected) {
        this.mGunName = mGunName;
        this.mGunType = mGunType;
        this.mDamageItem = mDamageItem;
        this.mDamageType = mDamageType;
        this.mKillCount = mKillCount;
        this.mDamageValue = mDamageValue;
        this.mHeadShots = mHeadShots;
        this.mBodyShots = mBodyShots;
        this.mLegShots = mLegShots;
        this.isSelected = isSelected;
    }

    public String getGunName() {
        return mGunName;
    }

    public void setGunName(String mGunName) {
        this.mGunName = mGunName;
    }

    public String getGunType() {
        return mGunType;
    }

    public void setGunType(String mGunType) {
        this.mGunType = mGunType;
    }

    public Integer getKillCount() {
        return mKillCount;
    }

    public void setKillCount(Integer mKillCount) {
        this.mKillCount = mKillCount;
    }

    public Integer getDamageValue() {
        return mDamageValue;
    }

    public void setDamageValue(Integer mDamageValue) {
        this.mDamageValue = mDamageValue;
    }

    public String getDamageItem() {
        return mDamageItem;
    }

    public void setDamageItem(String mDamageItem) {
        this.mDamageItem = mDamageItem;
    }

    public String getDamageType() {
        return mDamageType;
    }

    public void setDamageType(String mDamageType) {
        this.mDamageType = mDamageType;
    }

    public Integer getHeadShots() {
        return mHeadShots;
    }

    public void setHeadShots(Integer mHeadShots) {
        this.mHeadShots = mHeadShots;
    }

    public Integer getBodyShots() {
        return mBodyShots;
    }

    public void setBodyShots(Integer mBodyShots) {
        this.mBodyShots = mBodyShots;
    }

    public Integer getLegShots() {
        return mLegShots;
    }

    public void setLegShots(Integer mLegShots) {
        this.mLegShots = mLegShots;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


}
