// Stand-in for the OneSignal push SDK, which is not served here: keeps the opened-notification
// handler that the app registers and hands it the notifications that are opened.
package com.onesignal;

import android.content.Context;

/**
 * Stand-in push service entry point.
 */
public class OneSignal {

    private static NotificationOpenedHandler openedHandler;

    /**
     * Called when the user opens a push notification.
     */
    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /**
     * Does what the push service does when the user taps a notification: hands it to the handler
     * registered by init(). Does nothing before init().
     */
    public static void openNotification(String title, String body) {
        if (openedHandler != null) {
            openedHandler.notificationOpened(new OSNotificationOpenResult(new OSNotification(new OSNotificationPayload(title, body))));
        }
    }

    /**
     * Collects the settings of the push service until init().
     */
    public static class Builder {

        private NotificationOpenedHandler handler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            openedHandler = handler;
        }
    }
}
