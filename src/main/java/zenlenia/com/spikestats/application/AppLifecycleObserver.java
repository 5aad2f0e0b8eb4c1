/*
 * Tracks whether the app is in the foreground or background using androidx lifecycle events, which
 * fire only once this observer is added to a Lifecycle. On start it marks the shared ad manager as
 * foreground and reschedules the reminder when reminders are on; on stop it marks it as background
 * and records a pause date.
 */
package zenlenia.com.spikestats.application;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import zenlenia.com.spikestats.ads.AdManager;
import zenlenia.com.spikestats.misc.CommonFunctions;
import zenlenia.com.spikestats.reminder.ReminderScheduler;
import zenlenia.com.spikestats.misc.Constants;

public class AppLifecycleObserver implements LifecycleObserver {
    private final AdManager mAdManager;
    private final CommonFunctions mCommonFunctions;
    /**
     * Kept for the observer's lifetime and passed to every reminder check, schedule call and
     * pause-date write.
     */
    private final Context mContext;

    public AppLifecycleObserver(Context context) {
        mAdManager = AdManager.getInstance();
        mCommonFunctions = new CommonFunctions();
        mContext = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForeground() {
        // Foreground state
        mAdManager.setStateIndex(Constants.APP_STATE_FOREGROUND);

        // If reminder is enabled, reschedule the notification
        if (mCommonFunctions.isReminderEnabled(mContext))
            ReminderScheduler.schedule(mContext);
    }

    /**
     * Runs on each stop event, so the pause date is rewritten every time the app leaves the
     * foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackground() {
        // Background state
        mAdManager.setStateIndex(Constants.APP_STATE_BACKGROUND);

        // Record activity date
        mCommonFunctions.setPauseDate(mContext, false);
    }
}
