package zenlenia.com.spikestats.application;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.lifecycle.ProcessLifecycleOwner;

import zenlenia.com.spikestats.misc.NotificationChannelFactory;

/**
 * The application named in the manifest: it follows the app's foreground/background state and
 * creates the notification channel that push and reminder notifications post on.
 */
public class SpikeStatsApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver(getApplicationContext()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = NotificationChannelFactory.createNotificationChannel("spike_stats_notification_channel", "Spike Stats Notification Channel", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Default Notification");
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
