/*
 * Pairs a damage source name with a damage type name as two plain strings; the constructor sets
 * both, the setters replace them, and nothing checks for null or empty values.
 */
package zenlenia.com.spikestats.dataModels;

public class DamageInfo {

    private String mDamageSourceName;
    private String mDamageTypeName;

    public DamageInfo(String damageSourceName, String damageTypeName) {
        mDamageSourceName = damageSourceName;
        mDamageTypeName = damageTypeName;
    }

    public String getDamageSourceName() {
        return mDamageSourceName;
    }

    public void setDamageSourceName(String damageSourceName) {
        mDamageSourceName = damageSourceName;
    }

    public String getDamageTypeName() {
        return mDamageTypeName;
    }

    public void setDamageTypeName(String damageTypeName) {
        mDamageTypeName = damageTypeName;
    }
}
