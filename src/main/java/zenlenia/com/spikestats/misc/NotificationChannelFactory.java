/*
 * Wraps the NotificationChannel constructor, passing id, name and importance through unchanged.
 */
package zenlenia.com.spikestats.misc;

import android.app.NotificationChannel;

public final class NotificationChannelFactory {
    public static NotificationChannel createNotificationChannel(String channelID, CharSequence channelName, int importance) {
        return new NotificationChannel(channelID, channelName, importance);
    }
}
