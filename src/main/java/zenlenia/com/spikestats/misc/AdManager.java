/*
 * Keeps one shared instance that stores a loaded interstitial ad and a rewarded ad, along with two
 * flags and an integer state that callers set and read. The flags and state are static, so every
 * instance sees the same values, while the ad references belong to each instance. The clear
 * methods set an ad to null until a new one is set.
 */
package zenlenia.com.spikestats.misc;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class AdManager {
    private static AdManager mAdManager;
    private static boolean isSingletonDestroyed;
    private static boolean isLoadingRewardedAd;
    private static int mStateIndex;
    private InterstitialAd mInterstitialAd = null;
    private RewardedAd mRewardedAd = null;

    /**
     * Each construction resets all three static fields, which also changes what an existing
     * instance reports; the destroyed flag starts true.
     */
    public AdManager(){
        isSingletonDestroyed = true;
        isLoadingRewardedAd = false;
        mStateIndex = 0 ;
    }

    /**
     * Creates the instance on the first call and returns that same object after that.
     */
    public static AdManager getInstance() {
        if(mAdManager == null){
            mAdManager = new AdManager();
        }

        return mAdManager;
    }

    public InterstitialAd getInterstitialAd(){
        return mInterstitialAd;
    }

    public void setInterstitialAd(InterstitialAd ad){
        mInterstitialAd = ad;
    }

    public void clearInterstitialAd(){
        mInterstitialAd = null;
    }

    public RewardedAd getRewardedAd(){
        return mRewardedAd;
    }

    public void setRewardedAd(RewardedAd ad){
        mRewardedAd = ad;
    }

    public void clearRewardedAd(){
        mRewardedAd = null;
    }

    public boolean isSingletonDestroyed() {
        return isSingletonDestroyed;
    }

    public void setSingletonDestroyed(boolean isFinished) {
        isSingletonDestroyed = isFinished;
    }

    public boolean isLoadingRewardedAd() {
        return isLoadingRewardedAd;
    }

    public void setLoadingRewardedAd(boolean isLoading) {
        isLoadingRewardedAd = isLoading;
    }

    public int getStateIndex() {
        return mStateIndex;
    }

    public void setStateIndex(int stateIndex) {
        mStateIndex = stateIndex;
    }
}
