// Stand-in for MPAndroidChart (not served here): easing curves for animations (the stand-in does not animate).
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {
    public static final EasingFunction EaseInOutCubic =
            t -> t < 0.5f ? 4 * t * t * t : 1 - (float) Math.pow(2 - 2 * t, 3) / 2;

    public interface EasingFunction extends TimeInterpolator {
    }
}
