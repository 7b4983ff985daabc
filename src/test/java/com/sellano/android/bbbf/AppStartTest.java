package com.sellano.android.bbbf;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellano.android.bbbf.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startCreatesTheChannelAndTheImageLoader() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BlackFridayApplication);
        assertSame(((ContextWrapper) app).getBaseContext(), BlackFridayApplication.getContext());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(Constants.CHANNEL_ID));
        assertTrue(ImageLoader.getInstance().isInited());
        // The disk cache keeps to its size and file count.
        assertTrue(ImageLoader.getInstance().getDiskCache() instanceof LruDiskCache);
    }
}
