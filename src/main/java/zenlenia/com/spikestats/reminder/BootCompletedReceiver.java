package zenlenia.com.spikestats.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Alarms do not survive a reboot: this re-arms the reminder at the time ReminderScheduler saved.
 */
public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
            ReminderScheduler.rescheduleAfterReboot(context);
    }
}
