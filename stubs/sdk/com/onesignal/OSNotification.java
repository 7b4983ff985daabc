// Stand-in for the OneSignal push SDK, which is not served here: a received notification.
package com.onesignal;

/**
 * A push notification and its payload.
 */
public class OSNotification {

    public final OSNotificationPayload payload;

    OSNotification(OSNotificationPayload payload) {
        this.payload = payload;
    }
}
