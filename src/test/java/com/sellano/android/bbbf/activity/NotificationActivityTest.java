/*
 * Robolectric tests for NotificationActivity in its two modes. Without extras it offers the app
 * download; with NotificationHandler's title and body extras it shows the push and its button only
 * closes. The tests also check the fallback to the web store when no store app can open the
 * listing, and that opening a push through OneSignal starts this screen in a new task. Each test
 * builds its own activity, and the application context supplies system services and strings.
 */
package com.sellano.android.bbbf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.Button;
import android.widget.TextView;

import com.onesignal.OneSignal;
import com.sellano.android.bbbf.R;
import com.sellano.android.bbbf.service.NotificationHandler;
import com.sellano.android.bbbf.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void downloadOpensTheStoreListingAndCancelsTheNotification() {
        // A notification is posted under Constants.NOTIFICATION_ID first, so the later size of
        // zero proves the download click cancelled it.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(Constants.NOTIFICATION_ID, new NotificationCompat.Builder(app, Constants.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_notification).build());
        NotificationActivity activity = Robolectric.setupActivity(NotificationActivity.class);
        assertEquals(app.getString(R.string.notification_message_download_bensbargains_app),
                ((TextView) activity.findViewById(R.id.text_body)).getText().toString());

        // One click is expected to do four things: start a market: view intent, cancel the
        // notification, finish the activity and log an analytics entry with action=Download as the
        // first entry under that tag.
        activity.findViewById(R.id.button_download).performClick();
        assertEquals("market://details?id=com.example.deals", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(0, shadowOf(manager).size());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.contains("action=Download"));
    }

    @Test
    public void withoutAStoreAppDownloadOpensTheWebStorePage() {
        String web = "https://play.google.com/store/apps/details?id=com.example.deals";
        // Only a browser is registered, and only for the web store address. With activity checking
        // on, starting an intent nobody resolves fails, so the market intent cannot start and the
        // activity is expected to fall back to the web address.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app).checkActivities(true);
        NotificationActivity activity = Robolectric.setupActivity(NotificationActivity.class);
        activity.findViewById(R.id.button_download).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void pushShowsItsTitleAndBodyAndTheButtonCloses() {
        Intent intent = new Intent().putExtra(NotificationHandler.EXTRA_TITLE, "Sale")
                .putExtra(NotificationHandler.EXTRA_BODY, "Starts at midnight");
        // With both extras present, the title goes to the action bar, the body to the text view
        // and the button is relabelled to close.
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        assertEquals("Sale", activity.getSupportActionBar().getTitle());
        assertEquals("Starts at midnight", ((TextView) activity.findViewById(R.id.text_body)).getText().toString());
        Button button = activity.findViewById(R.id.button_download);
        assertEquals(app.getString(R.string.button_close), button.getText().toString());

        // In this mode the click only finishes: no store intent is started, so the next started
        // activity is null.
        button.performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openedPushOpensTheNotificationScreen() {
        // The screen is started from the application rather than an activity, which on Android
        // requires FLAG_ACTIVITY_NEW_TASK. Title and body travel under the handler's extra keys.
        OneSignal.openNotification("Sale", "Starts at midnight");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Sale", intent.getStringExtra(NotificationHandler.EXTRA_TITLE));
        assertEquals("Starts at midnight", intent.getStringExtra(NotificationHandler.EXTRA_BODY));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
