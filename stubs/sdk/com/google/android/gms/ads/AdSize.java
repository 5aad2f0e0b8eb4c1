// Stand-in for Google Mobile Ads' AdSize (not served here): an anchored banner is 50 dp high, an inline one
// takes its maximum height.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int mHeight;

    private AdSize(int height) {
        mHeight = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(50);
    }

    public static AdSize getInlineAdaptiveBannerAdSize(int width, int maxHeight) {
        return new AdSize(maxHeight);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(mHeight * context.getResources().getDisplayMetrics().density);
    }
}
