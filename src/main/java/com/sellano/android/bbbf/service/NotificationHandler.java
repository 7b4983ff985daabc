/*
 * Opens NotificationActivity when the user taps a OneSignal notification, passing the payload
 * title and body as extras under the two keys declared here.
 */
package com.sellano.android.bbbf.service;

import android.content.Context;
import android.content.Intent;

import com.sellano.android.bbbf.BlackFridayApplication;
import com.sellano.android.bbbf.activity.NotificationActivity;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

public class NotificationHandler implements OneSignal.NotificationOpenedHandler {
    public final static String EXTRA_TITLE = "OSNotificationPayload.TITLE";
    public final static String EXTRA_BODY = "OSNotificationPayload.BODY";
    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        Context context = BlackFridayApplication.getContext();
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtra(EXTRA_TITLE, result.notification.payload.title);
        intent.putExtra(EXTRA_BODY, result.notification.payload.body);
        // The application context is not an activity, so starting one from it needs NEW_TASK;
        // CLEAR_TASK discards any existing task first.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
