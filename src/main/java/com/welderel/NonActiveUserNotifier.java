/*
 * Schedules three wake-up alarms that broadcast nan_scheduled_action to
 * NonActiveUserNotificationReceiver, each carrying a request code (510, 511 or 512) and a
 * notification type. scheduleReminders sets all three together, and type 499 marks the follow-up
 * process, which pushes every alarm about three months later. rescheduleReminders cancels the
 * three pending intents and then schedules them again as type 499. Each code is also the
 * PendingIntent request code, which keeps the alarms apart; scheduling again with the same code
 * replaces the earlier alarm.
 */
package com.welderel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welderel.utils.IntentUtils;

import java.util.Calendar;
import java.util.Locale;

public class NonActiveUserNotifier {

    private Context context;
    private AlarmManager alarmManager;

    public NonActiveUserNotifier(Context _context) {
        context = _context;
        // Needs a non-null context; the AlarmManager is fetched once and shared by every schedule
        // and cancel call.
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Targets the next day at 11:00, or three months and a day later when following up: called on
     * 10 March it fires on 11 March, or on 11 June. Calendar is lenient by default, so 31 January
     * plus a day becomes 1 February.
     */
    private void scheduleMonthlyReminder(int type, boolean followupProcess) {
        Calendar c = Calendar.getInstance(Locale.getDefault());
        c.set(Calendar.DATE, c.get(Calendar.DATE) + 1);
        if (followupProcess) {
            c.set(Calendar.MONTH, c.get(Calendar.MONTH) + 3);
            advanceToNextYear(c);
        }
        setNoonTime(c);
        long millis = c.getTimeInMillis();

        Intent intentMonthly = IntentUtils.createActionIntent(AppContext.getContext(),
                NonActiveUserNotificationReceiver.class, "nan_scheduled_action");
        intentMonthly.putExtra("requestCode", 510);
        intentMonthly.putExtra("type", type);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with code 510, so
        // the newest type wins.
        PendingIntent pendingMonthly = PendingIntent.getBroadcast(AppContext.getContext(),
                510, intentMonthly, PendingIntent.FLAG_UPDATE_CURRENT);

        // RTC_WAKEUP uses wall-clock time and wakes the device; a new alarm for the same pending
        // intent replaces the old one.
        alarmManager.set(AlarmManager.RTC_WAKEUP, millis, pendingMonthly);
    }

    private void advanceToNextYear(Calendar c) {
        if (c.get(Calendar.MONTH) == 12) {
            c.set(Calendar.MONTH, 0);
            c.set(Calendar.YEAR, c.get(Calendar.YEAR) + 1);
        }
    }

    /**
     * Targets seven days ahead at 11:00, or three months and seven days ahead when following up:
     * called on 10 March it fires on 17 March, or on 17 June.
     */
    private void scheduleWeeklyReminder(int type, boolean followupProcess) {
        Calendar c = Calendar.getInstance();
        c = Calendar.getInstance(Locale.getDefault());
        c.set(Calendar.DATE, c.get(Calendar.DATE) + 7);
        if (followupProcess) {
            c.set(Calendar.MONTH, c.get(Calendar.MONTH) + 3);
            advanceToNextYear(c);
        }
        setNoonTime(c);

        long millis = c.getTimeInMillis();

        Intent intentWeekly = IntentUtils.createActionIntent(AppContext.getContext(),
                NonActiveUserNotificationReceiver.class, "nan_scheduled_action");
        intentWeekly.putExtra("requestCode", 511);
        intentWeekly.putExtra("type", type);
        PendingIntent pendingWeekly = PendingIntent.getBroadcast(AppContext.getContext(),
                511, intentWeekly, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.set(AlarmManager.RTC_WAKEUP, millis, pendingWeekly);
    }

    private void setNoonTime(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 11);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
    }

    /**
     * Action, receiver class and request codes must match the schedule methods or the cancels miss
     * their alarms; the type extra can be left out because extras play no part in pending-intent
     * matching.
     */
    private void cancelReminders() {
        Intent intentMonthly = IntentUtils.createActionIntent(AppContext.getContext(),
                NonActiveUserNotificationReceiver.class, "nan_scheduled_action");
        intentMonthly.putExtra("requestCode", 510);
        Intent intentWeekly = IntentUtils.createActionIntent(AppContext.getContext(),
                NonActiveUserNotificationReceiver.class, "nan_scheduled_action");
        intentWeekly.putExtra("requestCode", 511);
        Intent intentFollowup = IntentUtils.createActionIntent(AppContext.getContext(),
                NonActiveUserNotificationReceiver.class, "nan_scheduled_action");
        intentFollowup.putExtra("requestCode", 512);


        PendingIntent pendingMonthly = PendingIntent.getBroadcast(AppContext.getContext(),
                510, intentMonthly, PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent pendingWeekly = PendingIntent.getBroadcast(AppContext.getContext(),
                511, intentWeekly, PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent pendingFollowup = PendingIntent.getBroadcast(AppContext.getContext(),
                512, intentFollowup, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.cancel(pendingMonthly);
        alarmManager.cancel(pendingWeekly);
        alarmManager.cancel(pendingFollowup);

        // Cancelling the pending intents too means the next getBroadcast with these codes creates
        // fresh ones.
        pendingMonthly.cancel();
        pendingWeekly.cancel();
        pendingFollowup.cancel();
    }

    /**
     * sets a reminder one month ahead, or four months ahead in the follow-up process
     */
    private void scheduleFollowUpReminder(int type, boolean followupProcess) {
        Calendar now = Calendar.getInstance(Locale.getDefault());

        Calendar c = Calendar.getInstance();

        // Unlike the other two alarms the day of month is kept: called on 10 January it fires on
        // 10 February, or on 10 May when following up.
        if (followupProcess) {
            c.set(Calendar.MONTH, c.get(Calendar.MONTH) + 3 + 1);
            advanceToNextYear(c);
        } else {
            c.set(Calendar.MONTH, c.get(Calendar.MONTH) + 1);
            advanceToNextYear(c);
        }
        setNoonTime(c);

        long millis = c.getTimeInMillis();
        Intent intentFollowup = IntentUtils.createActionIntent(AppContext.getContext(),
                NonActiveUserNotificationReceiver.class, "nan_scheduled_action");
        intentFollowup.putExtra("requestCode", 512);
        intentFollowup.putExtra("type", type);
        PendingIntent pendingFollowup = PendingIntent.getBroadcast(AppContext.getContext(),
                512, intentFollowup, PendingIntent.FLAG_UPDATE_CURRENT);


        alarmManager.set(AlarmManager.RTC_WAKEUP, millis, pendingFollowup);
    }

    /**
     * Type 498 starts the normal cycle, without the three-month delay.
     */
    public void scheduleInitialReminder() {
        scheduleReminders(498);
    }

    /**
     * the type is passed on with the scheduled broadcasts; type 499 also delays the reminders by three months
     */
    public void scheduleReminders(int notificationType) {

        // On API level 16 and below nothing is scheduled.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            boolean followupProcess = (notificationType == 499) ? true : false;
            this.scheduleMonthlyReminder(notificationType, followupProcess);
            this.scheduleWeeklyReminder(notificationType, followupProcess);
            this.scheduleFollowUpReminder(notificationType, followupProcess);
        }
    }

    public void rescheduleReminders() {
        // Cancelling first clears all three alarms, whatever type they were set with, before the
        // follow-up schedule is set.
        cancelReminders();
        scheduleReminders(499);
    }
}
