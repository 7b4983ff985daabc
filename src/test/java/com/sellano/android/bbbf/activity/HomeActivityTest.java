/*
 * Robolectric tests drive HomeActivity against the local deals site that SiteTest starts and
 * stops. They check the pager's three shop grids, the error toasts, the activities it starts and
 * the favorites page. Most tests go through tab(), which launches the activity, keeps it in the
 * shared field and polls with waitFor until the chosen grid has loaded. The loads run off the main
 * thread, so every check that depends on loaded data waits first. Tests that need pause, resume or
 * recreate build the activity through an ActivityController instead and look up their views on the
 * controller's current activity.
 */
package com.sellano.android.bbbf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.sellano.android.bbbf.R;
import com.sellano.android.bbbf.SiteTest;
import com.sellano.android.bbbf.data.Shop;
import com.sellano.android.bbbf.util.FavoritesUtil;

import dealsite.DealsSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends SiteTest {

    /**
     * Assigned by tab() or at the start of a test before anything reads it; tests that use a
     * controller leave it unset.
     */
    private HomeActivity activity;

    /**
     * Starts the home screen and waits until the given tab has loaded.
     */
    private GridView tab(int index) throws InterruptedException {
        activity = Robolectric.setupActivity(HomeActivity.class);
        ViewPager pager = activity.findViewById(R.id.pager);
        // The pages exist only once the pager has built all three; before that getChildAt(index)
        // returns null and the findViewById call would throw.
        waitFor(() -> pager.getChildCount() == 3);
        GridView grid = pager.getChildAt(index).findViewById(R.id.gridview);
        // The grid turning visible is what the tests take as "loaded"; without this wait the
        // adapter may still be empty when counts are asserted.
        waitFor(() -> grid.getVisibility() == View.VISIBLE);
        return grid;
    }

    /**
     * The position must be below the adapter's count, and the adapter must hold Shop items or the
     * cast fails.
     */
    private static String name(GridView grid, int position) {
        return ((Shop) grid.getAdapter().getItem(position)).getName();
    }

    @Test
    public void popularAndAllTabsListTheSitesShops() throws Exception {
        GridView popular = tab(0);
        assertEquals(3, popular.getAdapter().getCount());
        assertEquals("Northwind Outfitters", name(popular, 0));
        // The popular grid being visible says nothing about page 1, so the all grid gets its own
        // wait for its six shops; position 5 is the last of them.
        GridView all = ((ViewPager) activity.findViewById(R.id.pager)).getChildAt(1).findViewById(R.id.gridview);
        waitFor(() -> all.getAdapter().getCount() == 6);
        assertEquals("Harbor Books", name(all, 5));
    }

    @Test
    public void siteDownShowsTheConnectionMessage() throws Exception {
        // With the site stopped, the load fails, the grid stays empty and the latest toast carries
        // the connection message.
        stopSite();
        assertEquals(0, tab(0).getAdapter().getCount());
        assertEquals(activity.getString(R.string.error_unable_to_connect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingWhileALoadFailsShowsNothing() throws Exception {
        stopSite();
        // A server that takes connections but never answers holds the loads until it closes.
        try (ServerSocket silent = new ServerSocket(DealsSite.DEFAULT_PORT, 50, InetAddress.getLoopbackAddress())) {
            // The whole lifecycle, through destroy, runs while the silent socket holds the loads
            // open. The loads can only fail after the socket closes, which is after the activity
            // is gone.
            Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();
        }
        // Waiting for the AsyncTask pool to go idle, then draining the main looper, lets every
        // result callback run. A null toast shows the failed loads posted no message for the
        // destroyed activity.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> tasks.getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageWithoutShopsShowsTheParseMessage() throws Exception {
        // The site runs with a data path that does not exist. The test expects an empty grid and
        // the parse-error toast, not the connection one.
        startSite(Paths.get("no-such-data-file"));
        assertEquals(0, tab(0).getAdapter().getCount());
        assertEquals(activity.getString(R.string.error_unable_to_parse_response), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationScreenOpensOnTopOnceTheScheduleHasPassed() {
        // With the schedule in the past, launching home is expected to start NotificationActivity
        // straight away, as the first started intent.
        activity = Robolectric.setupActivity(HomeActivity.class);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void tapOnShopOpensItsDetails() throws Exception {
        GridView popular = tab(0);
        // Position 1 and id 1 select the second popular shop. The started intent carries it
        // serialized under "shop", with its category set to the popular tab's title.
        popular.performItemClick(popular.getChildAt(1), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdDetailsActivity.class.getName(), intent.getComponent().getClassName());
        Shop shop = (Shop) intent.getSerializableExtra("shop");
        assertEquals(SITE + "/black-friday/ads/lumen/", shop.getDetailsUrl());
        assertEquals(activity.getString(R.string.tab_popular_ads), shop.getCategory());
    }

    @Test
    public void favoritesTabShowsFavoritesWhenHomeResumes() throws Exception {
        // A controller keeps one activity that can be paused, resumed and recreated. The favorites
        // grid is page 2 and starts empty because the preferences hold nothing yet.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.pager);
        waitFor(() -> pager.getChildCount() == 3);
        GridView favorites = pager.getChildAt(2).findViewById(R.id.gridview);
        waitFor(() -> favorites.getVisibility() == View.VISIBLE);
        assertEquals(0, favorites.getAdapter().getCount());

        Shop shop = new Shop();
        shop.setName("Harbor Books");
        shop.setDetailsUrl(SITE + "/black-friday/ads/harbor/");
        // The favorite is written straight to the default shared preferences. The grid only shows
        // it after pause and resume, so the favorites page reloads on resume.
        new FavoritesUtil(PreferenceManager.getDefaultSharedPreferences(controller.get())).addToFavorites(shop);
        controller.pause().resume();
        assertEquals("Harbor Books", name(favorites, 0));

        // Once recreated, as after a rotation, each tab still shows its own shops and the
        // favorites tab still follows the preferences when the home screen resumes.
        controller.recreate();
        // recreate() makes a new activity, so the pager and grids must be looked up again; the old
        // references belong to the destroyed one.
        ViewPager recreated = controller.get().findViewById(R.id.pager);
        waitFor(() -> recreated.getChildCount() == 3);
        GridView popular = recreated.getChildAt(0).findViewById(R.id.gridview);
        waitFor(() -> popular.getAdapter().getCount() == 3);
        GridView restoredFavorites = recreated.getChildAt(2).findViewById(R.id.gridview);
        // A count of one shows the stored favorite was reloaded into the new activity's favorites
        // page.
        waitFor(() -> restoredFavorites.getAdapter().getCount() == 1);
        // Removing the favorite and then resuming empties the restored grid, so the recreated
        // activity still reloads favorites on resume.
        new FavoritesUtil(PreferenceManager.getDefaultSharedPreferences(controller.get())).removeFromFavorites(shop);
        controller.pause().resume();
        assertEquals(0, restoredFavorites.getAdapter().getCount());
    }

    @Test
    public void privacyMenuOpensThePolicyInTheBrowser() throws Exception {
        activity = Robolectric.setupActivity(HomeActivity.class);
        // clickMenuItem returns true when the activity handled the item. The started intent
        // targets WebBrowserActivity with the policy address as its data and the policy title as
        // EXTRA_TITLE, the same inputs WebBrowserActivityTest feeds in.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_privacy_policy));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://www.company.example/privacy/privacy-highlights.html", intent.getDataString());
        assertEquals(activity.getString(R.string.title_privacy_policy), intent.getStringExtra(Intent.EXTRA_TITLE));
    }
}
