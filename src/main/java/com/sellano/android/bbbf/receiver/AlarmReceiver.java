/*
 * Schedules a one-time alarm that starts NotificationService at the moment parsed from
 * Constants.NOTIFICATION_SCHEDULE. Receiving a boot or user-present broadcast calls
 * scheduleNotification, which does nothing once that moment has passed. disableAlarm switches this
 * receiver off so those broadcasts stop re-scheduling.
 */
package com.sellano.android.bbbf.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.sellano.android.bbbf.service.NotificationService;
import com.sellano.android.bbbf.util.Constants;
import com.sellano.android.bbbf.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) ||
                intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            scheduleNotification(context);
        }
    }

    /**
     * Returns Long.MAX_VALUE when the schedule string does not match the date format, after
     * logging both.
     */
    public static long getNotificationSchedule() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.NOTIFICATION_DATE_FORMAT);
        long millis = Long.MAX_VALUE;
        try {
            millis = dateFormat.parse(Constants.NOTIFICATION_SCHEDULE).getTime();
        } catch (ParseException e) {
            Logger.d(AlarmReceiver.class,
                    "Unable to parse date string \"" + Constants.NOTIFICATION_SCHEDULE + "\" using " +
                            "format: " + Constants.NOTIFICATION_DATE_FORMAT);
        }
        return millis;
    }

    public static void scheduleNotification(Context context) {
        long scheduledTime = getNotificationSchedule();
        if (scheduledTime > System.currentTimeMillis()) {
            // The PendingIntent always has request code 1234 and the same service intent, so each
            // re-schedule replaces the earlier alarm instead of adding another.
            PendingIntent pendingIntent = createAlarmIntent(context);
            final AlarmManager alarmManager =
                    (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // From API 23 the alarm is made exact and allowed to fire while the device is idle;
            // older versions use plain set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                        scheduledTime, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, scheduledTime, pendingIntent);
            }
        }
    }

    private static Intent createUpdateIntent(Context context) {
        return new Intent(context, NotificationService.class);
    }

    private static PendingIntent createAlarmIntent(Context context) {
        return PendingIntent.getService(context, 1234, createUpdateIntent(context),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * DONT_KILL_APP keeps the running process alive while the receiver component is disabled.
     */
    public static void disableAlarm(Context context) {
        ComponentName receiver = new ComponentName(context, AlarmReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
