package com.sellano.android.bbbf;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import dealsite.DealsSite;

import org.junit.After;
import org.junit.Before;

import java.io.IOException;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that read the stand-in deals site: runs it on the port that server_url names
 * during each test, and waits for the app's background work.
 */
public abstract class SiteTest {

    protected static final String SITE = "http://localhost:" + DealsSite.DEFAULT_PORT;

    private DealsSite site;

    @Before
    public void startSite() throws IOException {
        startSite(DealsSite.DEFAULT_DATA);
    }

    /**
     * Serves the site from another data file.
     */
    protected void startSite(Path data) throws IOException {
        stopSite();
        site = new DealsSite(DealsSite.DEFAULT_PORT, data);
        site.start();
    }

    @After
    public void stopSite() {
        if (site != null) {
            site.stop();
            site = null;
        }
    }

    /**
     * Runs the main looper until the condition holds, as background tasks post their results to
     * it; fails after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
