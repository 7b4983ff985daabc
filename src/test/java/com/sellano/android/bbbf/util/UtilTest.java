/*
 * Robolectric tests cover FavoritesUtil, DeviceUtil and Logger. Favorites are stored under the
 * "favorites" key in the default shared preferences, are matched by details address, and a stored
 * value that is not JSON reads as an empty list. The DeviceUtil tests cover the MD5 hex string,
 * image type matching and writing UTF-8 text to external storage. Logger keeps a static debug flag
 * and init state that outlive a test, so each Logger test restores them in a finally block.
 */
package com.sellano.android.bbbf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.sellano.android.bbbf.data.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * Every field is set, with the logo derived from the details address, so the round trip can
     * check that id, logo and category survive storage.
     */
    private static Shop shop(String name, String detailsUrl) {
        Shop shop = new Shop();
        shop.setId(3);
        shop.setName(name);
        shop.setDetailsUrl(detailsUrl);
        shop.setLogoUrl(detailsUrl + "logo.png");
        shop.setCategory("Popular");
        return shop;
    }

    @Test
    public void favoritesKeepOneEntryPerDetailsUrlNewestFirst() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        FavoritesUtil favorites = new FavoritesUtil(preferences);
        favorites.addToFavorites(shop("Lumen", "http://site/lumen/"));
        favorites.addToFavorites(shop("Harbor", "http://site/harbor/"));
        // A second add with an existing details address adds no entry and does not move it ahead
        // of Harbor. The list stays at two, with Harbor first.
        favorites.addToFavorites(shop("Lumen again", "http://site/lumen/"));
        List<Shop> saved = favorites.getFavorites();
        assertEquals(2, saved.size());
        assertEquals("Harbor", saved.get(0).getName());
        assertEquals("http://site/harbor/logo.png", saved.get(0).getLogoUrl());
        assertEquals("Popular", saved.get(0).getCategory());
        assertEquals(3, saved.get(0).getId());

        // Removal and isFavorite compare details addresses only; the different name does not stop
        // the removal.
        favorites.removeFromFavorites(shop("Other name", "http://site/harbor/"));
        assertFalse(favorites.isFavorite(shop("Harbor", "http://site/harbor/")));
        assertTrue(favorites.isFavorite(shop("Lumen", "http://site/lumen/")));

        // Corrupt stored data yields an empty list rather than an exception.
        preferences.edit().putString("favorites", "not json").commit();
        assertTrue(favorites.getFavorites().isEmpty());
    }

    @Test
    public void md5HashKeepsItsLeadingZerosAndImageTypesAreKnown() {
        // The expected hex string begins with "0", so a conversion that dropped leading zeros
        // would return one character short. Image type matching ignores case, and gif is not
        // accepted.
        assertEquals("02e74f10e0327ad868d138f2b4fdd6f0", DeviceUtil.generateMd5Hash("27"));
        assertTrue(DeviceUtil.isImageType("JPG"));
        assertFalse(DeviceUtil.isImageType("gif"));
    }

    @Test
    public void savedTextKeepsCharactersBeyondLatin1() throws Exception {
        String text = "Gr\u00fc\u00dfe \u2013 50 \u20ac off";
        // The file lands in the public DCIM directory and is read back as UTF-8. The en dash and
        // euro sign fall outside Latin-1, so they only match if the text was written as UTF-8.
        assertTrue(DeviceUtil.saveToSdCard("deals.txt", text));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "deals.txt");
        assertEquals(text, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void loggerWritesOnlyInDebugMode() {
        try {
            Logger.setDebugMode(false);
            Logger.d("Tag", "hidden");
            Logger.setDebugMode(true);
            // When an object is passed, the tag is its simple class name. Both tags get the
            // "*****" prefix, so only the debug-mode call appears in the log.
            Logger.d(this, "shown");
            assertEquals(1, ShadowLog.getLogsForTag("*****UtilTest").size());
            assertTrue(ShadowLog.getLogsForTag("*****Tag").isEmpty());
        } finally {
            Logger.setDebugMode(false);
        }
    }

    @Test
    public void logToFileAppendsAfterInitOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File log = new File(app.getFilesDir(), "BlackFriday/deals.log");
        // Before init, logToFile creates nothing. init names a folder under the app's files
        // directory, and each later call appends its text followed by "\n". init(null, null)
        // resets the state for other tests.
        Logger.logToFile("deals.log", "before init");
        assertFalse(log.exists());
        try {
            Logger.init(app, "BlackFriday");
            Logger.logToFile("deals.log", "opened Saffron Kitchenware");
            Logger.logToFile("deals.log", "shared an ad");
            assertEquals("opened Saffron Kitchenware\nshared an ad\n",
                    new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
        } finally {
            Logger.init(null, null);
        }
    }
}
