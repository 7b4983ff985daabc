/*
 * A single Robolectric test covers WebBrowserActivity. The intent's data gives the address to load
 * and EXTRA_TITLE gives the action bar title. The test then calls the WebViewClient and
 * WebChromeClient the activity installed by hand to check the progress bar. It seeds the shadow
 * WebView's history to check that back steps through pages before it leaves the screen.
 */
package com.sellano.android.bbbf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sellano.android.bbbf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebBrowserActivityTest {

    private static final String POLICY = "http://www.company.example/privacy/privacy-highlights.html";

    @Test
    public void loadsThePageWithProgressAndBackStepsThroughHistory() {
        Intent intent = new Intent().setData(Uri.parse(POLICY)).putExtra(Intent.EXTRA_TITLE, "Privacy policy");
        WebBrowserActivity activity = Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        ProgressBar progressBar = activity.findViewById(R.id.progressBar);
        assertEquals("Privacy policy", activity.getSupportActionBar().getTitle());
        assertEquals(POLICY, shadowOf(webView).getLastLoadedUrl());

        // Robolectric renders no page, so the callbacks are called directly. Start shows the bar,
        // progress 40 sets its value and finish hides it with GONE rather than INVISIBLE.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, POLICY, null);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, progressBar.getProgress());
        client.onPageFinished(webView, POLICY);
        assertEquals(View.GONE, progressBar.getVisibility());

        // The page and a link followed from it; back returns to the page, then leaves the screen.
        shadowOf(webView).pushEntryToHistory(POLICY);
        shadowOf(webView).pushEntryToHistory(POLICY + "#cookies");
        // With two history entries, the first back navigates the WebView back and the activity
        // stays. The second back, with one entry left, finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(POLICY, webView.getUrl());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
