// Stand-in for Google Mobile Ads' RewardedAd (not served here): it loads, and when shown reports shown,
// the reward (1 "reward") and dismissed on the main looper, showing nothing.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private FullScreenContentCallback mCallback;

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mCallback != null) mCallback.onAdShowedFullScreenContent();
            rewardListener.onUserEarnedReward(new RewardItem(1, "reward"));
            if (mCallback != null) mCallback.onAdDismissedFullScreenContent();
        });
    }
}
