// Stand-in for Google Analytics, which is not served here: makes trackers that log their hits.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics entry point: hands out trackers.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * @param configResId the tracker's settings (an XML resource), named in each logged hit
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
