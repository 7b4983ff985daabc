package com.sellano.android.bbbf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellano.android.bbbf.R;
import com.sellano.android.bbbf.SiteTest;
import com.sellano.android.bbbf.data.Ad;
import com.sellano.android.bbbf.data.Shop;
import com.sellano.android.bbbf.util.FavoritesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdDetailsActivityTest extends SiteTest {

    private AdDetailsActivity activity;
    private ListView list;

    private static Shop shop(String slug) {
        Shop shop = new Shop();
        shop.setName(slug);
        shop.setDetailsUrl(SITE + "/black-friday/ads/" + slug + "/");
        return shop;
    }

    /**
     * Opens the details of the shop as ShopsFragment does, and waits until they have loaded.
     */
    private void open(Shop shop) throws InterruptedException {
        Intent intent = new Intent().putExtra("shop", shop);
        activity = Robolectric.buildActivity(AdDetailsActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.list);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
    }

    /**
     * The text of the snackbar on screen, once the one before has gone.
     */
    private String snackbarText() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void listsTheShopsAdsAndOpensThem() throws Exception {
        open(shop("northwind"));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("2: Winter coats", ((Ad) list.getAdapter().getItem(1)).getTitle());
        assertEquals("2: Winter coats", ((TextView) list.getChildAt(1).findViewById(R.id.text)).getText().toString());

        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(2, gallery.getIntExtra("position", -1));
        assertEquals(3, ((ArrayList<?>) gallery.getSerializableExtra("ads")).size());
        assertEquals("https://northwind.example/", ((Shop) gallery.getSerializableExtra("shop")).getShopUrl());
    }

    @Test
    public void adsThatArriveWhileThePageIsPausedShowOnReturn() throws Exception {
        try (ServerSocket slow = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            Shop shop = shop("northwind");
            shop.setDetailsUrl("http://localhost:" + slow.getLocalPort() + "/black-friday/ads/northwind/");
            ActivityController<AdDetailsActivity> controller =
                    Robolectric.buildActivity(AdDetailsActivity.class, new Intent().putExtra("shop", shop)).setup();
            // The user leaves before the page comes.
            controller.pause();
            try (Socket request = slow.accept()) {
                // Reads the request up to its blank line, then answers with the site's page.
                BufferedReader headers = new BufferedReader(new InputStreamReader(request.getInputStream()));
                while (!headers.readLine().isEmpty()) {
                    continue;
                }
                byte[] page = URI.create(SITE + "/black-friday/ads/northwind/").toURL().openStream().readAllBytes();
                request.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Type: text/html\r\nConnection: close\r\n\r\n".getBytes());
                request.getOutputStream().write(page);
            }
            list = controller.get().findViewById(R.id.list);
            waitFor(() -> list.getVisibility() == View.VISIBLE);
            controller.resume();
            assertEquals(3, list.getAdapter().getCount());
        }
    }

    @Test
    public void goToStoreOpensTheStoreSite() throws Exception {
        open(shop("lumen"));
        activity.findViewById(R.id.button_goto).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://lumen.example/", intent.getDataString());
    }

    @Test
    public void pageErrorsShowTheirMessages() throws Exception {
        File data = File.createTempFile("shops", ".txt");
        Files.write(data.toPath(), "empty | Empty Shop | other | #000000 | https://empty.example/ | \n".getBytes());
        startSite(data.toPath());
        open(shop("empty"));
        assertEquals(activity.getString(R.string.error_unable_to_parse_response), snackbarText());
        assertEquals(View.GONE, activity.findViewById(R.id.button_goto).getVisibility());

        open(shop("missing"));
        assertEquals(activity.getString(R.string.error_unable_to_connect), snackbarText());
    }

    @Test
    public void favoriteIsAddedAndRemovedFromTheMenu() throws Exception {
        ShadowLog.clear();
        Shop shop = shop("harbor");
        open(shop);
        FavoritesUtil favorites = new FavoritesUtil(PreferenceManager.getDefaultSharedPreferences(activity));
        // A menu rebuilt after the ads have loaded keeps the favourite actions enabled.
        activity.supportInvalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = activity.getToolbar().getMenu();
        assertTrue(menu.findItem(R.id.action_add_to_favorites).isEnabled());
        assertTrue(menu.findItem(R.id.action_add_to_favorites).isVisible());
        assertFalse(menu.findItem(R.id.action_remove_from_favorites).isVisible());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_add_to_favorites));
        assertEquals(activity.getString(R.string.message_added_to_favorites), snackbarText());
        assertFalse(menu.findItem(R.id.action_add_to_favorites).isVisible());
        assertTrue(menu.findItem(R.id.action_remove_from_favorites).isVisible());
        waitFor(() -> favorites.isFavorite(shop));
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.contains("action=Add to Favorites"));

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_remove_from_favorites));
        assertEquals(activity.getString(R.string.message_removed_from_favorites), snackbarText());
        assertTrue(menu.findItem(R.id.action_add_to_favorites).isVisible());
        waitFor(() -> !favorites.isFavorite(shop));
    }
}
