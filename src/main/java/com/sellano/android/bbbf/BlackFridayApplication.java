/*
 * Sets up process-wide services when the app starts: a notification channel, the OneSignal push
 * client with a handler for opened notifications, Crashlytics crash reporting through Fabric, and
 * the shared Universal Image Loader instance sized to the screen. The base context is kept in a
 * static field so classes without their own context can reach it through getContext. One Analytics
 * tracker is built lazily on first request and shared afterwards. Both getContext and
 * getDefaultTracker depend on onCreate having run first, since that is where the static context is
 * assigned.
 */
package com.sellano.android.bbbf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.sellano.android.bbbf.service.NotificationHandler;
import com.sellano.android.bbbf.util.DeviceUtil;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;


public class BlackFridayApplication extends Application {


    /**
     * Assigned once in onCreate; static so any class can get a context through getContext.
     */
    private static Context context;
    /**
     * Created lazily by getDefaultTracker and reused for the life of the process.
     */
    private static Tracker sTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other setup steps because createNotificationChannel on the next line
        // reads it.
        context = getBaseContext();
        DeviceUtil.createNotificationChannel(context);
        // Registers NotificationHandler to run when the user opens a push notification.
        OneSignal.startInit(this).setNotificationOpenedHandler(new NotificationHandler()).init();
        initCrashLytics();
        // The image loader is initialised here so it is ready before any screen displays images
        // through ImageLoader.getInstance().
        initImageLoader();
    }

    private void initCrashLytics() {
        // disabled(false) switches crash reporting on unconditionally, whatever the build type.
        Fabric.with(this, new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(false).build()).build());
    }


    public static Context getContext() {
        return context;
    }

    private void initImageLoader() {
        // Defaults for every display call that passes no options of its own: a 10 ms delay, memory
        // and disk caching, downsampling by powers of two, and full 32-bit ARGB_8888 bitmaps.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .delayBeforeLoading(10)
                .cacheInMemory(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        // 5 * 1024 * 1024 = 5,242,880 bytes for the in-memory LRU cache; the disk limit below
        // works out to 52,428,800 bytes.
        int memoryCacheSize = 5 * 1024 * 1024;
        int diskCacheSize = 50 * 1024 * 1024;
        // The screen size in pixels is passed as the maximum width and height for cached images,
        // so on a 1080x1920 display cached bitmaps are sized against 1080x1920.
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // Eight FIFO worker threads; only one size of each image is kept in memory, and disk files
        // are named by hash code and capped at 200 files.
        ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(width, height)
                .diskCacheExtraOptions(width, height, null)
                .threadPoolSize(8)
                .threadPriority(4)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(memoryCacheSize))
                .memoryCacheSize(memoryCacheSize)
                .memoryCacheSizePercentage(20)
                .diskCacheSize(diskCacheSize)
                .diskCacheFileCount(200)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(this))
                .imageDecoder(new BaseImageDecoder(false))
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(imageLoaderConfig);
    }


    @Override
    public void onTerminate() {
        // Releases the loader's threads and caches when the application is terminated.
        ImageLoader.getInstance().destroy();
        super.onTerminate();
    }


    /**
     * Synchronized so concurrent first calls build only one tracker; its settings come from the
     * ga_tracker XML resource.
     */
    synchronized public static Tracker getDefaultTracker() {
        if (sTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            sTracker = analytics.newTracker(R.xml.ga_tracker);
        }

        return sTracker;
    }
}
