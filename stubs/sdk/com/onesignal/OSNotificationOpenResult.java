// Stand-in for the OneSignal push SDK, which is not served here: an opened notification.
package com.onesignal;

/**
 * What the opened-notification handler receives.
 */
public class OSNotificationOpenResult {

    public final OSNotification notification;

    OSNotificationOpenResult(OSNotification notification) {
        this.notification = notification;
    }
}
