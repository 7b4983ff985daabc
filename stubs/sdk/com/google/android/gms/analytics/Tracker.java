// Stand-in for Google Analytics, which is not served here: a tracker that logs its hits.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in tracker: writes each hit it is sent, with its fields, to the Android log under the tag
 * "Analytics", so a run shows which events the app sent.
 */
public class Tracker {

    public static final String TAG = "Analytics";

    private final int configResId;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public void send(Map<String, String> hit) {
        Log.i(TAG, "tracker 0x" + Integer.toHexString(configResId) + " hit " + hit);
    }
}
