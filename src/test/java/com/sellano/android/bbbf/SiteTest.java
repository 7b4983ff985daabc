package com.sellano.android.bbbf;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import dealsite.DealsSite;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.util.function.BooleanSupplier;

/**
 * Base of the tests that read the stand-in deals site: runs it on the port that server_url names
 * while the test class runs, and waits for the app's background work.
 */
public abstract class SiteTest {

    protected static DealsSite site;

    @BeforeClass
    public static void startSite() throws Exception {
        site = new DealsSite(DealsSite.DEFAULT_PORT, DealsSite.DEFAULT_DATA);
        site.start();
    }

    @AfterClass
    public static void stopSite() {
        site.stop();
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
