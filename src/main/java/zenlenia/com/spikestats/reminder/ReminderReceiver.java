/*
 * Handles the reminder alarm broadcast. When notification permission is granted and reminders are
 * enabled, it reads the saved player id and shard, asks ApiCall for recent matches, and turns a
 * successful non-empty result into a localized notification with randomly picked title and body
 * templates. Control passes from onReceive to checkToGetRecentMatches, then to getRecentMatches,
 * whose listener calls createNotificationStrings; that feeds displayNotification, which ends by
 * logging an analytics event. After starting that check, onReceive asks ReminderScheduler for the
 * next alarm, so each delivered reminder books the following one. One CommonFunctions instance is
 * shared for the reminder flag and the game mode names.
 */
package zenlenia.com.spikestats.reminder;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.activities.SignInActivity;
import zenlenia.com.spikestats.ads.AdManager;
import zenlenia.com.spikestats.api.ApiCall;
import zenlenia.com.spikestats.dataModels.GameModeStatusInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;
import zenlenia.com.spikestats.translations.LocaleHelper;

import java.util.ArrayList;
import java.util.Random;

public class ReminderReceiver extends BroadcastReceiver {
    private final CommonFunctions mCommonFunctions = new CommonFunctions();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both early returns come before ReminderScheduler.schedule, so a missing permission or a
        // disabled reminder also ends the chain of alarms until something books one again.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
            return;

        if (!mCommonFunctions.isReminderEnabled(context))
            return;

        checkToGetRecentMatches(context);

        // Runs right after the match check is started, so the next alarm is booked whatever the
        // API later returns.
        ReminderScheduler.schedule(context);
    }

    private void checkToGetRecentMatches(Context context){
        // Only state index 0 or 1 lets the match request go ahead; for any other value the request
        // is skipped, but onReceive still reschedules.
        int stateIndex = AdManager.getInstance().getStateIndex();

        if (stateIndex != 0 && stateIndex != 1) {
            return;
        }
        getRecentMatches(context);
    }

    private void getRecentMatches(Context context){
        SharedPreferences userPreferences = context.getSharedPreferences("player_preferences", Context.MODE_PRIVATE);

        String playerPuuid = userPreferences.getString("pref_player_puuid", "");
        String playerShard = userPreferences.getString("pref_player_shard", "");

        // Either value missing means no player is saved, so no request is made and no notification
        // can appear.
        if (playerPuuid.equals("") || playerShard.equals(""))
            return;

        ApiCall apiCall = new ApiCall(context);
        apiCall.checkRecentMatches(playerPuuid, playerShard);

        // The notification is only built inside this listener, and only when the result string is
        // "success" and at least one game mode entry came back; an empty list would otherwise
        // break the get(0) calls further down.
        apiCall.setRecentMatchesInfoListener(recentMatchesInfo -> {
            ArrayList<GameModeStatusInfo> gameModeStatusInfoList = recentMatchesInfo.getGameModeStatusInfoList();

            if (recentMatchesInfo.getResult().equals("success") && !gameModeStatusInfoList.isEmpty()) {
                createNotificationStrings(context, gameModeStatusInfoList);
            }
        });
    }

    private void createNotificationStrings(Context context, ArrayList<GameModeStatusInfo> gameModeStatusInfoList){
        // All strings below come from this localized context, so the notification follows the
        // app's chosen language rather than the raw receiver context.
        Context localizedContext = LocaleHelper.setLocale(context);
        Random random = new Random(); //Used to randomize messages

        String title;
        int size = gameModeStatusInfoList.size();
        // nextInt(5) yields 0 to 4, and 4 lands in the default case, so each of the five titles
        // has the same chance.
        int messageCode = random.nextInt(5);

        switch (messageCode){
            case 0:
                title = localizedContext.getString(R.string.reminder_title_1);
                break;
            case 1:
                title = localizedContext.getString(R.string.reminder_title_2);
                break;
            case 2:
                title = localizedContext.getString(R.string.reminder_title_3);
                break;
            case 3:
                title = localizedContext.getString(R.string.reminder_title_4);
                break;
            default:
                title = localizedContext.getString(R.string.reminder_title_5);
        }

        String body;
        // The caller only passes non-empty lists, so the else branch always has at least two
        // entries and may read indexes 0 and 1; entries past the second only show up as the total
        // count in the fourth multi-mode body.
        if (size == 1) {
            GameModeStatusInfo gameModeStatus = gameModeStatusInfoList.get(0);
            String gameModeName = mCommonFunctions.getGameModeName(localizedContext, gameModeStatus.getQueueId(), localizedContext.getString(R.string.game_mode_new_mode));

            messageCode = random.nextInt(3);

            switch (messageCode) {
                case 0:
                    // The unprocessed count is passed twice: first to choose the plural form, then
                    // as the format argument, so 1 match and 3 matches get different wording.
                    body = localizedContext.getResources().getQuantityString(R.plurals.reminder_body_single_1, gameModeStatus.getUnprocessed(), gameModeStatus.getUnprocessed(), gameModeName);
                    break;
                case 1:
                    body = localizedContext.getResources().getQuantityString(R.plurals.reminder_body_single_2, gameModeStatus.getUnprocessed(), gameModeStatus.getUnprocessed(), gameModeName);
                    break;
                default:
                    // The third single-mode body names only the game mode and shows no count.
                    body = localizedContext.getString(R.string.reminder_body_single_3, gameModeName);
            }
        } else {
            GameModeStatusInfo gameModeStatus1 = gameModeStatusInfoList.get(0);
            GameModeStatusInfo gameModeStatus2 = gameModeStatusInfoList.get(1);

            String gameModeName1 = mCommonFunctions.getGameModeName(localizedContext, gameModeStatus1.getQueueId(), localizedContext.getString(R.string.game_mode_new_mode));
            String gameModeName2 = mCommonFunctions.getGameModeName(localizedContext, gameModeStatus2.getQueueId(), localizedContext.getString(R.string.game_mode_new_mode));

            // nextInt(4) gives 0 to 3; 3 falls to the default, which shows only the number of game
            // modes, for example 3 for a list of three.
            messageCode = random.nextInt(4);

            switch (messageCode) {
                case 0:
                    body = getMultipleGameModesString(localizedContext, R.string.reminder_body_multiple_1, R.string.reminder_body_multiple_1_combined, gameModeStatus1, gameModeStatus2, gameModeName1, gameModeName2);
                    break;
                case 1:
                    body = getMultipleGameModesString(localizedContext, R.string.reminder_body_multiple_2, R.string.reminder_body_multiple_2_combined, gameModeStatus1, gameModeStatus2,gameModeName1, gameModeName2);
                    break;
                case 2:
                    body = localizedContext.getString(R.string.reminder_body_multiple_3, gameModeName1, gameModeName2);
                    break;
                default:
                    body = localizedContext.getString(R.string.reminder_body_multiple_4, size);
            }
        }

        displayNotification(localizedContext, title, body);
    }

    /**
     * Chooses between a plain template that takes both counts and names, and a combined template
     * that takes two already-pluralized phrases.
     */
    private String getMultipleGameModesString(Context context, int templateId, int combinedTemplateId, GameModeStatusInfo gameModeStatus1, GameModeStatusInfo gameModeStatus2, String gameModeName1, String gameModeName2){
        String languageCode = LocaleHelper.getLanguage(context);

        // Stays -1 for any language not listed, which sends it to the default branch, the same
        // path taken by the en, de, es, fr and pt codes.
        int languageIndex = -1;

        switch (languageCode) {
            case "tr":
                languageIndex = 0;
                break;
            case "ja":
                languageIndex = 1;
                break;
            case "vi":
                languageIndex = 2;
                break;
            case "ko":
                languageIndex = 3;
                break;
            case "zh":
                languageIndex = 4;
                break;
            case "th":
                languageIndex = 5;
                break;
            case "en":
                languageIndex = 6;
                break;
            case "de":
                languageIndex = 7;
                break;
            case "es":
                languageIndex = 8;
                break;
            case "fr":
                languageIndex = 9;
                break;
            case "pt":
                languageIndex = 10;
                break;
        }

        switch (languageIndex) {
            case 0: //Turkish
            case 1: //Japanese
            case 2: //Vietnamese
            case 3: //Korean
            case 4: //Chinese
            case 5: //Thai
                // These languages always use the plain template, without the combined plural form
                return context.getString(templateId,
                        gameModeStatus1.getUnprocessed(),
                        gameModeName1,
                        gameModeStatus2.getUnprocessed(),
                        gameModeName2);
            default:
                // A count of exactly 1 needs singular wording, so each count is pluralized on its
                // own and the two phrases are joined by the combined template. For example, counts
                // 1 and 4 go through the plural resource, while counts 2 and 4 use the plain
                // template.
                if (gameModeStatus1.getUnprocessed() == 1 || gameModeStatus2.getUnprocessed() == 1) {
                    String matchText1 = context.getResources().getQuantityString(R.plurals.reminder_body_multiple_matches, gameModeStatus1.getUnprocessed(), gameModeStatus1.getUnprocessed(), gameModeName1);
                    String matchText2 = context.getResources().getQuantityString(R.plurals.reminder_body_multiple_matches, gameModeStatus2.getUnprocessed(), gameModeStatus2.getUnprocessed(), gameModeName2);

                    return context.getString(combinedTemplateId, matchText1, matchText2);
                } else {
                    return context.getString(templateId,
                            gameModeStatus1.getUnprocessed(),
                            gameModeName1,
                            gameModeStatus2.getUnprocessed(),
                            gameModeName2
                    );
                }
        }
    }

    private void displayNotification(Context context, String title, String message) {
        // Permission is checked again right before notify, so this method never posts without
        // POST_NOTIFICATIONS, even though it is reached through the listener rather than directly
        // from onReceive.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
            return;

        Intent intentToOpen = new Intent(context, SignInActivity.class);
        intentToOpen.setAction("action_open_app");
        // Tapping opens SignInActivity with the open-app action; FLAG_IMMUTABLE stops whoever
        // sends the PendingIntent from filling in or changing its intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentToOpen, PendingIntent.FLAG_IMMUTABLE);

        String CHANNEL_ID = "spike_stats_notification_channel";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_spike_stats_logo)
                .setContentTitle(title)
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // A fixed id means a new reminder replaces one that is still showing instead of stacking.
        int NOTIFICATION_ID = 2;
        manager.notify(NOTIFICATION_ID, builder.build());

        // Logged only after notify is called, so the event counts posted reminders, not every
        // alarm or API check.
        logReminderNotificationDisplayed(context);
    }

    private void logReminderNotificationDisplayed(Context context) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        String eventName = "reminder_notification";
        Bundle bundle = new Bundle();
        // The source parameter tags the event with the value reminder_scheduler.
        bundle.putString("source", "reminder_scheduler");
        firebaseAnalytics.logEvent(eventName, bundle);
    }
}
