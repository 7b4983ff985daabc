package com.sellano.android.bbbf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellano.android.bbbf.R;
import com.sellano.android.bbbf.SiteTest;
import com.sellano.android.bbbf.data.AdScan;
import com.sellano.android.bbbf.data.Shop;
import com.sellano.android.bbbf.network.BbbfApi;
import com.sellano.android.bbbf.view.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest extends SiteTest {

    private GalleryActivity activity;
    private ViewPager pager;
    private AdScan scan;

    /**
     * Opens the gallery on the northwind shop's ads as AdDetailsActivity does.
     */
    private void open(int position) throws Exception {
        scan = new BbbfApi().getAdScan(SITE + "/black-friday/ads/northwind/");
        show(position);
    }

    /**
     * Starts the gallery on the ads of scan at this position.
     */
    private void show(int position) {
        Shop shop = new Shop();
        shop.setShopUrl(scan.getShopUrl());
        Intent intent = new Intent().putExtra("shop", shop)
                .putExtra("ads", new ArrayList<>(scan.getAds())).putExtra("position", position);
        activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        pager = activity.findViewById(R.id.photoViewPager);
    }

    /**
     * The image of the page at this pager position, once it has loaded.
     */
    private TouchImageView image(int position) throws InterruptedException {
        waitFor(() -> pager.findViewWithTag(position) != null);
        TouchImageView image = pager.findViewWithTag(position).findViewById(android.R.id.icon);
        waitFor(() -> image.getDrawable() != null);
        return image;
    }

    private static void touch(View view, int action, long downTime, long eventTime) {
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, eventTime, action, 50, 50, 0));
    }

    private static void tap(View view, long time) {
        touch(view, MotionEvent.ACTION_DOWN, time, time);
        touch(view, MotionEvent.ACTION_UP, time, time + 10);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void titleFollowsThePageWhichWrapsAndGoToStoreOpensTheSite() throws Exception {
        open(2);
        assertEquals("3: Boots", title());
        pager.setCurrentItem(3);
        assertEquals("1: Doorbusters", title());

        activity.findViewById(R.id.button_goto).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://northwind.example/", intent.getDataString());
    }

    @Test
    public void shareSendsTheLinkAndTheCachedImage() throws Exception {
        open(1);
        image(1);
        String url = scan.getAds().get(1).getLogoUrl();
        waitFor(() -> ImageLoader.getInstance().getDiskCache().get(url) != null);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_share));
        Intent menuShare = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, menuShare.getAction());
        Intent send = menuShare.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(SITE + "/black-friday/ads/northwind/#element-2"));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.sellano.android.bbbf.provider", stream.getAuthority());

        // A long press on the image shares it too.
        long now = SystemClock.uptimeMillis();
        touch(image(1), MotionEvent.ACTION_DOWN, now, now);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent pressShare = shadowOf(activity).getNextStartedActivity();
        assertEquals(send.getStringExtra(Intent.EXTRA_TEXT),
                ((Intent) pressShare.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareOfAnImageNotInTheDiskCacheSendsTheLinkOnly() throws Exception {
        File data = File.createTempFile("shops", ".txt");
        Files.write(data.toPath(), "solo | Solo | other | #000000 | https://solo.example/ | One=#123456\n".getBytes());
        startSite(data.toPath());
        scan = new BbbfApi().getAdScan(SITE + "/black-friday/ads/solo/");
        // With the site down the image fails to load, so it never reaches the disk cache.
        stopSite();
        show(0);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_share));
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(SITE + "/black-friday/ads/solo/#element-1"));
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void doubleTapZoomsAndSingleTapTogglesTheBars() throws Exception {
        open(0);
        TouchImageView image = image(0);
        View toolbar = activity.getToolbar();
        long now = SystemClock.uptimeMillis();
        tap(image, now);
        tap(image, now + 100);
        assertTrue(image.isZoomed());
        // Zooming in hides the bars.
        assertEquals(View.INVISIBLE, toolbar.getVisibility());

        tap(image, now + 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A tap on a zoomed image keeps them hidden; once the zoom is reset a tap shows them.
        assertEquals(View.INVISIBLE, toolbar.getVisibility());
        image.resetZoom();
        assertFalse(image.isZoomed());
        tap(image, SystemClock.uptimeMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text).getVisibility());

        // A zoomed page is reset once the pager moves to its neighbour.
        now = SystemClock.uptimeMillis();
        tap(image, now);
        tap(image, now + 100);
        assertTrue(image.isZoomed());
        pager.setCurrentItem(1);
        assertFalse(image.isZoomed());
    }
}
