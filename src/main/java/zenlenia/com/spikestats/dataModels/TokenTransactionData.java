/*
 * Mutable record of a purchase token, a puuid, a purchase time and a token amount, with no
 * validation and no parcel support. Purchase time and token amount are primitives, so unlike the
 * two strings they cannot be null; the class does not state the unit of the long time value.
 */
package zenlenia.com.spikestats.dataModels;

public class TokenTransactionData {
    //region Member Variables
    private String mPurchaseToken;
    private String mPuuid;
    private long mPurchaseTime;
    private int mTokenAmount;
    //endregion

    //region Constructors
    public TokenTransactionData(String purchaseToken, String puuid, long purchaseTime, int tokenAmount) {
        mPurchaseToken = purchaseToken;
        mPuuid = puuid;
        mPurchaseTime = purchaseTime;
        mTokenAmount = tokenAmount;
    }
    //endregion

    //region Getters & Setters
    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        mPurchaseToken = purchaseToken;
    }

    public String getPuuid() {
        return mPuuid;
    }

    public void setPuuid(String puuid) {
        mPuuid = puuid;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        mPurchaseTime = purchaseTime;
    }

    public int getTokenAmount() {
        return mTokenAmount;
    }

    public void setTokenAmount(int tokenAmount) {
        mTokenAmount = tokenAmount;
    }
    //endregion
}
