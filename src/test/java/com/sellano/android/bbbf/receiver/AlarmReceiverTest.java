/*
 * A single Robolectric test checks that the manifest registers AlarmReceiver for the
 * boot-completed and user-present broadcasts. It then checks that delivering them sets no alarm
 * once the notification schedule lies in the past, and that NotificationService afterwards posts
 * no notification.
 */
package com.sellano.android.bbbf.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.sellano.android.bbbf.service.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Matches on the class name, since that is all ResolveInfo carries for the component; an empty
     * list gives false.
     */
    private static boolean hasAlarmReceiver(List<ResolveInfo> receivers) {
        for (ResolveInfo info : receivers) {
            if (info.activityInfo.name.equals(AlarmReceiver.class.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pastTheScheduleDateBootAndUnlockArmNothingAndTheServicePostsNothing() {
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_USER_PRESENT}) {
            // The action is the assertion message, so a failure names the broadcast that found no
            // receiver.
            assertTrue(action, hasAlarmReceiver(app.getPackageManager().queryBroadcastReceivers(new Intent(action), 0)));
            new AlarmReceiver().onReceive(app, new Intent(action));
        }
        // Schedule in the past, so neither broadcast may arm an alarm.
        assertTrue(AlarmReceiver.getNotificationSchedule() < System.currentTimeMillis());
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());

        // handleIntent runs the service's work on the test thread, so its effect can be asserted
        // at once.
        Robolectric.buildIntentService(NotificationService.class, new Intent()).create().handleIntent();
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
