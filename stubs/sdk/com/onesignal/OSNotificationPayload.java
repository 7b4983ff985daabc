// Stand-in for the OneSignal push SDK, which is not served here: a notification's text.
package com.onesignal;

/**
 * The title and body of a push notification.
 */
public class OSNotificationPayload {

    public final String title;
    public final String body;

    OSNotificationPayload(String title, String body) {
        this.title = title;
        this.body = body;
    }
}
