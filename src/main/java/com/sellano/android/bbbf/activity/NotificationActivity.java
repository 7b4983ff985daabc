/*
 * Screen opened either with a push message or by the scheduled local notification. A title or body
 * extra turns it into a message view whose button only closes. Without both extras it keeps its
 * layout text, and the button opens a store listing, cancels the notification and closes.
 */
package com.sellano.android.bbbf.activity;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sellano.android.bbbf.R;
import com.sellano.android.bbbf.service.NotificationHandler;
import com.sellano.android.bbbf.util.AnalyticUtils;
import com.sellano.android.bbbf.util.Constants;

public class NotificationActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Button button = findViewById(R.id.button_download);
        TextView body = findViewById(R.id.text_body);
        String title = getIntent().getStringExtra(NotificationHandler.EXTRA_TITLE);
        String message = getIntent().getStringExtra(NotificationHandler.EXTRA_BODY);
        // No push payload: opened by the scheduled local notification
        final boolean isScheduledNotification = title == null && message == null;
        // Having either extra is enough for message mode; a missing one just leaves that field
        // null in the bar or body.
        if (!isScheduledNotification) {
            button.setText(R.string.button_close);
            getSupportActionBar().setTitle(title);
            body.setText(message);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the scheduled mode opens the store listing before closing; the message mode
                // just finishes.
                if (isScheduledNotification) {
                    onDownload();
                }
                finish();
            }

            private void onDownload() {
                AnalyticUtils.trackEvent(AnalyticUtils.CATEGORY_NOTIFICATION, AnalyticUtils.ACTION_DOWNLOAD, AnalyticUtils.LABEL_CLICKED);
                // The market: scheme is tried first; if no app handles it, the same listing opens
                // as a web URL.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.deals")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.deals")));
                }
                // Removes the posted notification by the ID shared through Constants, so it does
                // not remain after the download tap.
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(Constants.NOTIFICATION_ID);

            }
        });
    }

}
