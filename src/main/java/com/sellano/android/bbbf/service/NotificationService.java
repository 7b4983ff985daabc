/*
 * Runs when AlarmReceiver's alarm fires and posts at most one notification, only if the current
 * time is before the scheduled time plus fifteen minutes. The notification uses the channel from
 * Constants, cancels itself when tapped, and opens the market store listing for
 * BENS_BARGAINS_PACKAGENAME.
 */
package com.sellano.android.bbbf.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.sellano.android.bbbf.R;
import com.sellano.android.bbbf.receiver.AlarmReceiver;
import com.sellano.android.bbbf.util.Constants;

public class NotificationService extends IntentService {
    public NotificationService() {
        super("NotificationService");
    }

    public NotificationService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        //Show notification only within a 15-minute time window.
        if (System.currentTimeMillis() < AlarmReceiver.getNotificationSchedule() + 15 * 60 * 1000) {
            // 15 * 60 * 1000 = 900000 ms: with a schedule at midnight, delivery at 00:14 shows the
            // notification and delivery at 00:16 does not.
            showNotification();
        }
        stopSelf();
    }

    private void showNotification() {
        final NotificationManager notificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, Constants.CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_stat_notification)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true);
        String message = getString(R.string.notification_message_download_bensbargains_app);
        NotificationCompat.BigTextStyle bigTextStyle =
                new NotificationCompat.BigTextStyle().bigText(message);
        builder.setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setColor(ContextCompat.getColor(this, R.color.color_primary))
                .setStyle(bigTextStyle);
        PendingIntent intent = PendingIntent.getActivity(this, 0,
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + Constants.BENS_BARGAINS_PACKAGENAME)),
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(intent);
        // NOTIFICATION_ID is fixed, so posting again replaces the shown notification instead of
        // adding a second one.
        notificationManager.notify(Constants.NOTIFICATION_ID, builder.build());
    }
}
