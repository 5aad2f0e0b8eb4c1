/*
 * Exercises the app's background behaviour under Robolectric: the reminder alarm set from
 * settings, the reminder broadcast that asks for unreviewed matches and posts a notification,
 * re-arming after boot, refreshes on returning to the foreground, push messages, and a language
 * change. Before each test the process lifecycle provider is set up so the app can see foreground
 * and background changes. The background helper also runs inside tests to simulate leaving the
 * app. Alarms are inspected and fired through the alarm manager's shadow, notifications through
 * the notification manager's shadow, and network calls through the backend request log filtered by
 * exact URL.
 */
package zenlenia.com.spikestats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import zenlenia.com.spikestats.activities.MatchSummariesActivity;
import zenlenia.com.spikestats.activities.SettingsActivity;
import zenlenia.com.spikestats.activities.SignInActivity;
import zenlenia.com.spikestats.ads.AdManager;
import zenlenia.com.spikestats.messaging.CustomFirebaseMessagingService;
import zenlenia.com.spikestats.reminder.ReminderReceiver;

/** The app's system jobs: reminder, push messages, foreground/background, boot and language. */
public class SystemJobsTest extends AppTest {
    /**
     * These URLs are compared with equals in requests, so they must match the logged URL exactly,
     * trailing slash included.
     */
    private static final String MATCH_LIST = "https://matchstats-api.example/dev/valorant/matchlist-by-puuid-v3/";
    private static final String RECENT = "https://api.stats-backend.example/dev/valorant/check-recent-matches/";

    private Application app;
    /**
     * Shadow of the application's alarm manager, used to read, pop and fire the scheduled
     * reminder.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        // The alarm shadow is taken from the application context. The settings test reads a
        // separate shadow from the settings activity.
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // the device's part: the process lifecycle provider
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    /** The user leaves the app (home button): every shown activity pauses and stops */
    @After
    public void background() {
        // Activities are paused before they are stopped. The second pass also picks up the ones
        // just paused, because stop needs a paused activity.
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED))
            device.callActivityOnPause(a);
        for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.PAUSED))
            device.callActivityOnStop(a);
        // The idle gives lifecycle observers time to react to the app going to the background.
        idle(1000);
    }

    @Test
    public void reminderTurnedOnInSettingsIsSetTwoDaysAheadInTheHourRange() {
        SettingsActivity settings = openSettings(signIn().get());
        AppCompatSpinner reminder = settings.findViewById(R.id.spinner_reminder);
        ShadowAlarmManager settingsAlarms = shadowOf(settings.getSystemService(AlarmManager.class));
        // Position 1 turns the reminder off: the preference becomes false and no alarm exists.
        reminder.setSelection(1);
        idle(100);
        assertFalse(prefs().getBoolean("pref_is_reminder_allowed_by_user", true));
        assertNull(settingsAlarms.peekNextScheduledAlarm());
        // Position 0 turns it on: the preference becomes true and one alarm is set two days ahead.
        reminder.setSelection(0);
        idle(100);
        assertTrue(prefs().getBoolean("pref_is_reminder_allowed_by_user", false));
        assertSetTwoDaysAhead(settingsAlarms);
        // The alarm's pending intent targets the reminder receiver.
        assertEquals(ReminderReceiver.class.getName(), shadowOf(settingsAlarms.peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        reminder.setSelection(1);
        idle(100);
        // Turning the reminder off again cancels the alarm, leaving the scheduled list empty.
        assertTrue(settingsAlarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void reminderAlarmPostsTheNotificationAndReArms() {
        signIn();
        background();
        fireReminder();
        // The reminder notification uses id 2. Waiting on it covers the asynchronous
        // recent-matches request.
        waitFor(() -> notification(2) != null);
        // Exactly one recent-matches request is made for one reminder.
        assertEquals(1, requests(RECENT).size());
        Notification n = notification(2);
        // The channel is created before posting. The title is accepted if it is any of the listed
        // texts.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(n.getChannelId()));
        assertTrue(List.of("New matches to review", "Your stats are waiting", "Time to review your games", "Matches ready for analysis",
                "Check your latest matches").contains(n.extras.getString(Notification.EXTRA_TITLE)));
        // the stand-in has one unprocessed Competitive and one Swiftplay match
        assertTrue(List.of("You have 1 Competitive match and 1 Swiftplay match to review.", "1 Competitive match and 1 Swiftplay match are waiting for you.",
                "New Competitive and Swiftplay matches are ready to review.", "You have new matches in 2 game modes.")
                .contains(n.extras.getString(Notification.EXTRA_TEXT)));
        // Tapping the notification opens the sign-in screen with the "action_open_app" action.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SignInActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("action_open_app", open.getAction());
        // Handling the reminder sets the next one, again two days ahead.
        assertSetTwoDaysAhead(alarms);
    }

    @Test
    public void reminderPostsNothingInTheForegroundWithNothingToReviewOrWithoutPermission() {
        signIn();
        fireReminder();
        idle(500);
        // With the app in the foreground, the reminder sends no request yet still re-arms.
        assertTrue(requests(RECENT).isEmpty());
        assertSetTwoDaysAhead(alarms);
        background();
        // A player with nothing to review and an unknown player both get a request, but neither
        // gets a notification. The alarm is re-armed either way.
        for (String puuid : new String[]{"73ab4876-7734-47c1-87fd-e805ec99108d", "no-such-player"}) {
            prefs().edit().putString("pref_player_puuid", puuid).commit();
            int sent = requests(RECENT).size();
            fireReminder();
            waitFor(() -> requests(RECENT).size() > sent);
            idle(500);
            assertNull(notification(2));
            assertSetTwoDaysAhead(alarms);
        }
        // Without notification permission, the reminder neither queries the backend nor re-arms.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        int sent = requests(RECENT).size();
        fireReminder();
        idle(500);
        assertEquals(sent, requests(RECENT).size());
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void bootReArmsTheReminderAtTheSavedTime() {
        signIn();
        long saved = prefs().getLong("pref_trigger_time", -1);
        alarms.getNextScheduledAlarm(); // alarms do not outlive a reboot
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(100);
        // After boot the alarm is set again at exactly the saved trigger time.
        assertEquals(saved, alarms.peekNextScheduledAlarm().getTriggerAtMs());
        // a saved time that passed while the device was off: a new one, two days ahead
        prefs().edit().putLong("pref_trigger_time", System.currentTimeMillis() - 1000).commit();
        alarms.getNextScheduledAlarm();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(100);
        assertSetTwoDaysAhead(alarms);
    }

    @Test
    public void leavingAndComingBackAfterAMinuteRefreshesTheSummaries() {
        ActivityController<MatchSummariesActivity> summaries = signIn();
        // The ad manager reports state index 2 in the foreground and 1 after the app goes to the
        // background.
        assertEquals(2, AdManager.getInstance().getStateIndex());
        assertSetTwoDaysAhead(alarms); // coming to the foreground with the reminder enabled
        background();
        assertEquals(1, AdManager.getInstance().getStateIndex());
        // Going to the background stores the pause time, which must be within 5 s of now.
        long paused = prefs().getLong("pref_app_pause_date", -1);
        assertTrue(Math.abs(System.currentTimeMillis() - paused) < 5000);
        int sent = requests(MATCH_LIST).size();
        // Coming back within a minute triggers no match-list request.
        summaries.start().resume();
        idle(500);
        assertEquals(2, AdManager.getInstance().getStateIndex());
        assertEquals(sent, requests(MATCH_LIST).size());
        background();
        // more than a minute away
        prefs().edit().putLong("pref_app_pause_date", prefs().getLong("pref_app_pause_date", -1) - 61000).commit();
        summaries.start().resume();
        waitFor(() -> requests(MATCH_LIST).size() > sent);
    }

    @Test
    public void pushMessageRefreshesTheSummariesAndNotifiesInTheBackground() {
        ActivityController<MatchSummariesActivity> summaries = signIn();
        CustomFirebaseMessagingService fcm = Robolectric.setupService(CustomFirebaseMessagingService.class);
        // The new token is sent in the next match-list request body together with the match
        // history.
        fcm.onNewToken("fcm-token-2");
        int sent = requests(MATCH_LIST).size();
        fcm.onMessageReceived(push("success"));
        waitFor(() -> requests(MATCH_LIST).size() > sent);
        String body = requests(MATCH_LIST).get(sent).get("body");
        assertTrue(body, body.contains("\"fcmToken\":\"fcm-token-2\"") && body.contains("historyArray"));
        // A "success" push in the foreground refreshes the list but posts no notification with id
        // 1.
        assertNull(notification(1));
        background();
        fcm.onMessageReceived(push("success"));
        // The same push in the background posts notification 1 and sets the auto-refresh flag
        // instead of refreshing.
        assertEquals("Your matches are ready", notification(1).extras.getString(Notification.EXTRA_TITLE));
        assertTrue(prefs().getBoolean("pref_should_auto_refresh", false));
        summaries.start().resume();
        // Resuming acts on the flag: it sends a second match-list request and clears the flag.
        waitFor(() -> requests(MATCH_LIST).size() > sent + 1);
        assertFalse(prefs().getBoolean("pref_should_auto_refresh", true));
    }

    @Test
    public void languageChosenInSettingsIsShownAfterRestart() {
        SettingsActivity english = openSettings(signIn().get());
        ((AppCompatSpinner) english.findViewById(R.id.spinner_language)).setSelection(1);
        // Picking another language restarts through the sign-in screen with the
        // "action_change_language" action.
        assertEquals("action_change_language", nextStarted(english, SignInActivity.class).getAction());
        background();
        ActivityController<SignInActivity> signIn = startApp();
        // After the restart the consent text is in German, the language picked at position 1.
        assertEquals("Mit der Anmeldung stimmst du zu, dass dein Profil öffentlich ist. Mehr Infos",
                ((TextView) signIn.get().findViewById(R.id.text_view_consent_info)).getText().toString());
        MatchSummariesActivity summaries = Robolectric.buildActivity(MatchSummariesActivity.class,
                nextStarted(signIn.get(), MatchSummariesActivity.class)).setup().get();
        // The sidebar and settings screens built after the restart also use German, and the
        // spinner shows the picked language.
        assertEquals("Einstellungen", ((NavigationView) summaries.findViewById(R.id.navigation_view_sidebar))
                .getMenu().findItem(R.id.nav_menu_settings).getTitle().toString());
        SettingsActivity settings = openSettings(summaries);
        assertEquals("Sprache", ((TextView) settings.findViewById(R.id.text_view_language_info)).getText().toString());
        assertEquals("Deutsch", ((AppCompatSpinner) settings.findViewById(R.id.spinner_language)).getSelectedItem());
    }

    private SettingsActivity openSettings(MatchSummariesActivity summaries) {
        // Settings is opened from the summaries sidebar, then built from the intent that was
        // started.
        sidebar(summaries, R.id.nav_menu_settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, nextStarted(summaries, SettingsActivity.class)).setup().get();
        idle(100); // laid out, as before a user can pick
        return settings;
    }

    /** The reminder alarm goes off: the system delivers its broadcast */
    private void fireReminder() {
        // Pops the next scheduled alarm and broadcasts its saved intent, as the system does when
        // an alarm goes off. Popping removes it, so any alarm present afterwards was newly set.
        app.sendBroadcast(shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent());
        idle(100);
    }

    /** The one reminder alarm is set at the saved time: two days from today, in the hour range from 9 */
    private void assertSetTwoDaysAhead(ShadowAlarmManager alarmManager) {
        long at = alarmManager.peekNextScheduledAlarm().getTriggerAtMs();
        // Exactly one alarm must be scheduled, and its time must equal the saved trigger time.
        assertEquals(1, alarmManager.getScheduledAlarms().size());
        assertEquals(prefs().getLong("pref_trigger_time", -1), at);
        Calendar expected = Calendar.getInstance(), set = Calendar.getInstance();
        // Only the day of year is compared. For example, today's day 100 expects day 102.
        expected.add(Calendar.DAY_OF_YEAR, 2);
        set.setTimeInMillis(at);
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), set.get(Calendar.DAY_OF_YEAR));
        int hour = set.get(Calendar.HOUR_OF_DAY);
        // The hour must fall in the range starting at 9; with the default range of 6 that is 9 up
        // to 14 inclusive.
        assertTrue(hour >= 9 && hour < 9 + prefs().getLong("reminder_notification_range", 6));
    }

    private Notification notification(int id) {
        // Returns the posted notification with this id, or null if none was posted.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    private List<Map<String, String>> requests(String url) {
        // Keeps only logged requests whose URL equals the given one exactly.
        return backend.log().stream().filter(r -> r.get("url").equals(url)).collect(Collectors.toList());
    }

    private static RemoteMessage push(String status) {
        // Builds a push message whose data holds only the given status.
        Bundle data = new Bundle();
        data.putString("status", status);
        return new RemoteMessage(data);
    }
}
