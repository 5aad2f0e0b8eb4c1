/*
 * Holds the currently loaded interstitial and rewarded ads plus a few flags, reached through
 * getInstance so that callers share one lazily created object. The ad references live on that
 * instance. The destroyed flag, the rewarded-loading flag and the state index are static, so every
 * instance shares them.
 */
package zenlenia.com.spikestats.ads;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class AdManager {
    private static AdManager mAdManager = null;

    private InterstitialAd mInterstitialAd;
    private RewardedAd mRewardedAd;
    private static boolean isSingletonDestroyed;
    private static boolean isLoadingRewardedAd;
    private static int mStateIndex;

    /**
     * Also resets the three static flags, so building another instance directly wipes the state
     * the shared instance reports. A new instance starts out marked as destroyed.
     */
    public AdManager() {
        mInterstitialAd = null;
        mRewardedAd = null;
        isSingletonDestroyed = true;
        isLoadingRewardedAd = false;
        mStateIndex = 0;
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AdManager getInstance() {
        if (null == mAdManager) {
            mAdManager = new AdManager();
        }
        return mAdManager;
    }

    public InterstitialAd getInterstitialAd() {
        return mInterstitialAd;
    }

    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.mInterstitialAd = interstitialAd;
    }

    public void clearInterstitialAd() {
        mInterstitialAd = null;
    }

    public RewardedAd getRewardedAd() {
        return mRewardedAd;
    }

    public void setRewardedAd(RewardedAd rewardedAd) {
        this.mRewardedAd = rewardedAd;
    }

    public void clearRewardedAd() {
        mRewardedAd = null;
    }

    public boolean isSingletonDestroyed() { return isSingletonDestroyed; }

    public void setSingletonDestroyed(boolean value) { isSingletonDestroyed = value; }

    public boolean isLoadingRewardedAd() {
        return isLoadingRewardedAd;
    }

    public void setLoadingRewardedAd(boolean value) { isLoadingRewardedAd = value; }

    public int getStateIndex() {
        return mStateIndex;
    }

    public void setStateIndex(int value) { mStateIndex = value; }

}
