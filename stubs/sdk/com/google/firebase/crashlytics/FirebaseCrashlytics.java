// Stand-in for Firebase Crashlytics (not served here): logs what it is given.
package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Writes only to Logcat; unlike Crashlytics, nothing is reported.
 */
public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String identifier) {
        Log.d(TAG, "userId: " + identifier);
    }

    public void setCustomKey(String key, String value) {
        Log.d(TAG, key + ": " + value);
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "recorded exception", throwable);
    }
}
