/*
 * Books, cancels and restores a single inexact wake-up alarm that delivers ReminderReceiver. Every
 * method builds its PendingIntent from the same request code and receiver intent, so each call
 * finds and replaces the same alarm. schedule picks a random time two days ahead, within an hour
 * window stored in preferences, and saves it under pref_trigger_time. rescheduleAfterReboot reuses
 * that saved time while it is still in the future. scheduleDebugAlarm books an alarm a given
 * number of seconds away and saves that time too.
 */
package zenlenia.com.spikestats.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;
import java.util.Random;

public class ReminderScheduler {
    private static final int REQUEST_CODE = 1001; //Arbitrary request code to be used by this class only

    public static void schedule(Context context) {
        cancel(context); // Clear any existing alarm

        long nextValidTime = calculateNextValidTriggerTime(context);

        saveTriggerTime(context, nextValidTime); //Save the trigger time so it can be restored after a reboot

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ReminderReceiver.class);
        // FLAG_UPDATE_CURRENT reuses any matching PendingIntent with this request code, so only
        // one reminder alarm exists at a time.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // setAndAllowWhileIdle can fire during Doze but is not exact, so delivery may drift from
        // the chosen second.
        alarmManager.setAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                nextValidTime,
                pendingIntent
        );

        Log.d("Spike Stats", "Reminder: Alarm scheduled to trigger at: " + nextValidTime);
    }

    /**
     * Does not save again, because the time passed in was already read from pref_trigger_time.
     */
    private static void scheduleToSavedDate(Context context, long nextValidTime) {
        cancel(context); // Clear any existing alarm

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ReminderReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        alarmManager.setAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                nextValidTime,
                pendingIntent
        );

        Log.d("Spike Stats", "Reminder: Alarm scheduled to trigger at (explicit): " + nextValidTime);
    }

    public static void cancel(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ReminderReceiver.class);
        int flags = PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE;
        // With FLAG_NO_CREATE the lookup returns null instead of creating an intent when no alarm
        // was booked, so cancel does nothing in that case.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, intent, flags);
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    public static void rescheduleAfterReboot(Context context) {
        SharedPreferences userPreferences = context.getSharedPreferences("player_preferences", Context.MODE_PRIVATE);
        // The -1 default is never in the future, so a missing value falls through to a fresh
        // schedule.
        long savedDate = userPreferences.getLong("pref_trigger_time", -1L); //Get saved trigger time

        if (savedDate > System.currentTimeMillis()) { //Make sure saved date is not expired
            scheduleToSavedDate(context, savedDate);
        } else {
            schedule(context);
        }
    }

    private static void saveTriggerTime(Context context, long triggerTime) {
        SharedPreferences userPreferences = context.getSharedPreferences("player_preferences", Context.MODE_PRIVATE);
        userPreferences.edit().putLong("pref_trigger_time", triggerTime).apply();
    }

    private static long calculateNextValidTriggerTime(Context context) {
        Random random = new Random();

        long now = System.currentTimeMillis();

        // The range must be positive, since nextInt throws for zero or below; with the default of
        // 6, the hour is 9 to 14.
        int rangeInHours = getReminderNotificationRange(context);
        // Random hour between 9am and 9am + selected range
        int hour = 9 + random.nextInt(rangeInHours);
        // Random minute and second
        int minute = random.nextInt(60);
        int second = random.nextInt(60);

        // For a call at 22:30 on a Monday with range 6, the result lands on Wednesday at a random
        // moment between 09:00:00 and 14:59:59. An hour past 23, possible when the range exceeds
        // 15, rolls into the next day in the default lenient calendar.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);

        // Add 2 days
        cal.add(Calendar.DAY_OF_YEAR, 2);

        // Set time of day to the random time, keeping the shifted date
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTimeInMillis();
    }

    private static int getReminderNotificationRange(Context context) {
        SharedPreferences userPreferences = context.getSharedPreferences("player_preferences", Context.MODE_PRIVATE);
        // Stored as a long and narrowed to int; it is 6 when unset.
        long rangeInHoursLong = userPreferences.getLong("reminder_notification_range", 6L);
        return (int) rangeInHoursLong;
    }

    public static void scheduleDebugAlarm(Context context, int delaySeconds) {
        cancel(context); // Clear any existing

        // The 1000L literal makes the multiplication long, so large delays do not overflow int.
        long triggerTime = System.currentTimeMillis() + (delaySeconds * 1000L);
        // Saving here means a reboot before this alarm fires restores this short delay rather than
        // a random time.
        saveTriggerTime(context, triggerTime);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ReminderReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        alarmManager.setAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                triggerTime,
                pendingIntent
        );
        Log.d("Spike Stats", "Reminder: Debug alarm scheduled in " + delaySeconds + " seconds");
    }
}
