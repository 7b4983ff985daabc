/*
 * Robolectric tests run BbbfApi against the local deals site from SiteTest, and one test uses a
 * hand-built HttpServer on the same port. getStores() fills the popular and all lists that the two
 * getters return; the getters throw IllegalStateException before any load. parseHomePage() fills
 * both lists from the home page's first section. The last test maps each failure mode to its
 * exception type.
 */
package com.sellano.android.bbbf.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.sellano.android.bbbf.SiteTest;
import com.sellano.android.bbbf.data.Shop;
import com.sellano.android.bbbf.exception.ApiException;
import com.sellano.android.bbbf.exception.ConnectionException;
import com.sun.net.httpserver.HttpServer;

import dealsite.DealsSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BbbfApiTest extends SiteTest {

    private final BbbfApi api = new BbbfApi();

    /**
     * Each name is followed by ';', so order and count show in one string; an empty list gives "".
     */
    private static String names(List<Shop> shops) {
        StringBuilder names = new StringBuilder();
        for (Shop shop : shops) {
            names.append(shop.getName()).append(';');
        }
        return names.toString();
    }

    @Test
    public void getStoresReadsThePopularAndAllShops() throws Exception {
        assertThrows(IllegalStateException.class, api::getPopularShops);
        assertThrows(IllegalStateException.class, api::getAllShops);
        api.getStores();
        assertEquals("Northwind Outfitters;Lumen Electronics;Greenleaf Home;", names(api.getPopularShops()));
        assertEquals(6, api.getAllShops().size());
        // Index 3 is the fourth shop. Its details and logo addresses come back absolute, prefixed
        // with SITE.
        Shop shop = api.getAllShops().get(3);
        assertEquals(SITE + "/black-friday/ads/brightkids/", shop.getDetailsUrl());
        assertEquals(SITE + "/images/logo/brightkids.png", shop.getLogoUrl());
    }

    @Test
    public void homePageFeedsItsFirstSectionToBothLists() throws Exception {
        // The popular list gets the first three of the six shops that the all list holds, in the
        // same order.
        api.parseHomePage();
        assertEquals("Northwind Outfitters;Lumen Electronics;Greenleaf Home;", names(api.getPopularShops()));
        assertEquals("Northwind Outfitters;Lumen Electronics;Greenleaf Home;Bright Kids Toys;Summit Sports;Harbor Books;",
                names(api.getAllShops()));
    }

    @Test
    public void columnsWithoutALinkOrALogoAreReadAsTheyAre() throws Exception {
        stopSite();
        // Stopping the site frees DealsSite.DEFAULT_PORT so this server can bind it, and every
        // path gets the same page. The first column has only text and yields no shop. The second
        // has a link but no image, so one shop results, with its relative href kept as is and a
        // null logo.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), DealsSite.DEFAULT_PORT), 0);
        server.createContext("/", exchange -> {
            byte[] page = ("<div class=\"ad-scans-content\"><div class=\"column\">Coming soon</div>"
                    + "<div class=\"column\"><a href=\"/black-friday/ads/plain/\">Plain</a></div></div>").getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            List<Shop> shops = api.getStores("/hubs-data/1/merchants/top");
            assertEquals(1, shops.size());
            assertEquals("/black-friday/ads/plain/", shops.get(0).getDetailsUrl());
            assertNull(shops.get(0).getLogoUrl());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unreadablePagesAndADownSiteGiveTheirExceptions() throws Exception {
        // A data file with a single pipe-separated shop line. The top list reads it as one shop,
        // but that shop's ad page and an unknown path both give ApiException.
        File data = File.createTempFile("shops", ".txt");
        Files.write(data.toPath(), "empty | Empty Shop | popular | #000000 | https://empty.example/ | \n".getBytes());
        startSite(data.toPath());
        assertEquals(1, api.getStores("/hubs-data/1/merchants/top").size());
        assertThrows(ApiException.class, () -> api.getAdScan(SITE + "/black-friday/ads/empty/"));
        assertThrows(ApiException.class, () -> api.getStores("/no-such-page"));

        // With a data path that does not exist, the two calls fail differently: getStores with
        // ApiException, parseHomePage with ConnectionException.
        startSite(Paths.get("no-such-data-file"));
        assertThrows(ApiException.class, api::getStores);
        assertThrows(ConnectionException.class, api::parseHomePage);

        // With nothing listening, both the store list and an ad page fail with
        // ConnectionException.
        stopSite();
        assertThrows(ConnectionException.class, api::getStores);
        assertThrows(ConnectionException.class, () -> api.getAdScan(SITE + "/black-friday/ads/empty/"));
    }
}
