/*
 * App-wide constants: network timeout, store-list paths appended to the server URL, tab indices,
 * notification ids and the schedule read by AlarmReceiver.
 */
package com.sellano.android.bbbf.util;

public class Constants {
    public static final String PRIVACY_URL =
            "http://www.company.example/privacy/privacy-highlights.html";
    /**
     * Jsoup connect timeout in milliseconds, i.e. 12 seconds.
     */
    public static final int TIMEOUT_MILLIS = 12000;
    public static final String EXTRA_SHOP = "shop";
    public static final String PATH_POPULAR_STORES = "/hubs-data/1/merchants/top";
    public static final String PATH_ALL_STORES = "/hubs-data/1/merchants";
    public static final int TAB_POPULAR_ADS = 0;
    public static final int TAB_ALL_ADS = 1;
    public static final int TAB_FAVORITE_ADS = 2;
    public static final int NOTIFICATION_ID = 2019;
    public static final String CHANNEL_ID = "bbbf_notification_channel";
    /**
     * AlarmReceiver parses NOTIFICATION_SCHEDULE with this pattern; if the two stop matching, the
     * schedule falls back to Long.MAX_VALUE.
     */
    public static final String NOTIFICATION_DATE_FORMAT = "yyyy-MM-dd HH:mm a";
    public static final String NOTIFICATION_SCHEDULE = "2019-11-30 00:00 AM";
    public static final String BENS_BARGAINS_PACKAGENAME = "com.sellano.bensbargains";
}
