/*
 * Sends Google Analytics events through the application's default tracker; the category, action
 * and label strings here are the values passed to it across screens.
 */
package com.sellano.android.bbbf.util;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sellano.android.bbbf.BlackFridayApplication;

public class AnalyticUtils {
    public static final String CATEGORY_HOME = "Home screen";
    public static final String CATEGORY_AD_DETAILS = "Ad details screen";
    public static final String CATEGORY_GALLERY = "Gallery screen";
    public static final String CATEGORY_NOTIFICATION = "Notification screen";

    public static final String LABEL_CLICKED = "Clicked";

    public static final String ACTION_VIEW_STORE = "View store";
    public static final String ACTION_GOTO_STORE = "Go to store";
    public static final String ACTION_DOWNLOAD = "Download";
    public static final String ACTION_FAVORITE = "Add to Favorites";

    /**
     * Each call builds and sends one event hit, e.g. trackEvent(CATEGORY_HOME, ACTION_VIEW_STORE,
     * LABEL_CLICKED) sends category "Home screen", action "View store", label "Clicked".
     */
    public static void trackEvent(String category, String action, String label) {
        Tracker tracker = BlackFridayApplication.getDefaultTracker();
        tracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .build()
        );
    }
}
