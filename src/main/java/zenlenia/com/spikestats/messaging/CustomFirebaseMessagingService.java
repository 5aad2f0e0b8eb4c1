/*
 * Handles Firebase Cloud Messaging callbacks. A refreshed registration token is handed to
 * CommonFunctions for saving, and a data message whose "status" is "success" triggers a refresh.
 * On such a message the service sets the auto-refresh flag and broadcasts
 * com.spikestats.ACTION_REFRESH inside the app process. It posts a notification only when
 * AdManager reports the killed or background state, the POST_NOTIFICATIONS permission is granted
 * and the app's own notification setting is on. Tapping the notification opens SignInActivity.
 */
package zenlenia.com.spikestats.messaging;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.activities.SignInActivity;
import zenlenia.com.spikestats.ads.AdManager;
import zenlenia.com.spikestats.misc.CommonFunctions;
import zenlenia.com.spikestats.translations.LocaleHelper;
import zenlenia.com.spikestats.misc.Constants;

import java.util.Map;

public class CustomFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * One helper instance per service object, used for saving the token, setting the auto-refresh
     * flag and reading the notification setting.
     */
    private final CommonFunctions mCommonFunctions = new CommonFunctions();

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // Runs each time Firebase issues a new token, and the token is passed on unchanged.
        mCommonFunctions.saveFCMToken(this, token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Map<String, String> data = remoteMessage.getData();

        // Messages with an empty data map are ignored. A missing "status" key or any value other
        // than "success" also does nothing.
        if (data.size() > 0) {
            String status = data.get("status");

            if (status != null && status.equals("success")) {
                // The notification check runs first, but the refresh flag and broadcast below
                // happen whether or not a notification is shown.
                checkToDisplayNotification();
                mCommonFunctions.setAutoRefresh(this, true);

                Intent refreshIntent = new Intent("com.spikestats.ACTION_REFRESH");
                // LocalBroadcastManager delivers only to receivers registered in this process for
                // this action, so open screens can reload and nothing outside the app sees it.
                LocalBroadcastManager.getInstance(this).sendBroadcast(refreshIntent);
            }
        }
    }

    private void checkToDisplayNotification() {
        // The state index is read at the moment the message arrives, and any state other than the
        // two checked below posts nothing.
        int startingAppState = AdManager.getInstance().getStateIndex();

        //Only display the notification for the app states 0 and 1
        if (startingAppState == Constants.APP_STATE_KILLED || startingAppState == Constants.APP_STATE_BACKGROUND) {
            displayNotification();
        }
    }

    private void displayNotification() {
        // Both the runtime permission and the app's own notification switch must allow it. If
        // either refuses, the message still causes the refresh above but shows no notification.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
                && mCommonFunctions.areNotificationsEnabled(this)) {
            //Localized context for the notification texts
            Context context = LocaleHelper.setLocale(this);

            Intent intent = new Intent(this, SignInActivity.class);
            intent.setAction("action_open_app");
            // Request code 0 with FLAG_IMMUTABLE: the wrapped intent cannot be changed by whoever
            // fires it, and newer Android versions require an explicit mutability flag.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            // The builder uses the service context; the localized context only supplies the title
            // and text. The channel id must match a channel already created, or the notification
            // will not appear on Android 8 and later.
            NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "spike_stats_notification_channel")
                    .setSmallIcon(R.drawable.ic_spike_stats_logo)
                    .setContentTitle(context.getString(R.string.fcm_matches_ready))
                    .setContentText(context.getString(R.string.fcm_check_match_details))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);

            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
            // The fixed id 1 means each new success message replaces the previous notification
            // instead of stacking a new one.
            notificationManagerCompat.notify(1, notification.build());
        }
    }
}
