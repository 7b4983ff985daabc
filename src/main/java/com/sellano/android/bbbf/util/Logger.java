/*
 * Static wrappers around android.util.Log that put the "*****" marker in front of each tag and
 * write nothing unless debug mode is on. Debug mode starts on only when Build.PRODUCT is
 * "google_sdk" or "sdk", and setDebugMode can change it at any time. The Object-tag overloads use
 * the simple name of the argument's runtime class, so passing Shop.class gives the tag
 * "*****Class". logToFile writes whether or not debug mode is on, but it needs init to have been
 * called first.
 */
package com.sellano.android.bbbf.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@SuppressWarnings("unused")
public class Logger {
    private static final String mMarker = "*****";
    /**
     * Evaluated once, when the class loads.
     */
    private static boolean isDebugMode = "google_sdk".equals(Build.PRODUCT) || "sdk".equals(Build.PRODUCT);

    public static void setDebugMode(boolean isDebug) {
        isDebugMode = isDebug;
    }

    public static boolean isDebugMode() {
        return isDebugMode;
    }

    public static void e(String tag, String msg) {
        if (isDebugMode) {
            // A null tag becomes the bare marker, and a null message becomes an empty string.
            Log.e(tag == null ? mMarker : mMarker + tag, msg == null ? "" : msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebugMode) {
            Log.d(tag == null ? mMarker : mMarker + tag, msg == null ? "" : msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebugMode) {
            Log.i(tag == null ? mMarker : mMarker + tag, msg == null ? "" : msg);
        }
    }

    public static void v(String tag, String msg) {
        if (isDebugMode) {
            Log.v(tag == null ? mMarker : mMarker + tag, msg == null ? "" : msg);
        }
    }

    public static void w(Object tag, String msg) {
        if (isDebugMode) {
            // There is only an Object overload for warnings, so a String tag passed here logs as
            // "*****String".
            Log.w(tag == null ? mMarker : mMarker + tag.getClass().getSimpleName(), msg == null ? "" : msg);
        }
    }

    public static void e(Object tag, String msg) {
        if (isDebugMode) {
            Log.e(tag == null ? mMarker : mMarker + tag.getClass().getSimpleName(), msg == null ? "" : msg);
        }
    }

    public static void d(Object tag, String msg) {
        if (isDebugMode) {
            Log.d(tag == null ? mMarker : mMarker + tag.getClass().getSimpleName(), msg == null ? "" : msg);
        }
    }

    public static void i(Object tag, String msg) {
        if (isDebugMode) {
            Log.i(tag == null ? mMarker : mMarker + tag.getClass().getSimpleName(), msg == null ? "" : msg);
        }
    }

    public static void v(Object tag, String msg) {
        if (isDebugMode) {
            Log.v(tag == null ? mMarker : mMarker + tag.getClass().getSimpleName(), msg == null ? "" : msg);
        }
    }

    public static void e(Object tag, Exception ex) {
        if (isDebugMode) {
            // Appending "" turns a null exception message into the text "null".
            Log.e(tag == null ? mMarker : mMarker + tag.getClass().getSimpleName(), ex == null ? "" : ex.getMessage() + "");
            if (ex != null) {
                // The stack trace also goes to standard error, in addition to the single Log line.
                ex.printStackTrace();
            }
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (isDebugMode) {
            // The message and the throwable's text are joined with no separator, so callers supply
            // their own, as logToFile does with ": ".
            Log.e(tag == null ? mMarker : mMarker + tag, throwable != null ? msg + throwable.getMessage() : msg);
            if (throwable != null) {
                throwable.printStackTrace();
            }
        }
    }

    public static void e(Object tag, String msg, Throwable throwable) {
        if (isDebugMode) {
            Log.e(tag == null ? mMarker : mMarker + tag.getClass().getSimpleName(), throwable != null ? msg + throwable.getMessage() : msg);
            if (throwable != null) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Set only by init; logToFile does nothing while it is null.
     */
    private static Context context;
    private static String appName;

    public static void init(Context cxt, String name) {
        context = cxt;
        appName = name;
    }

    /**
     * Appends data and a line break to filename in an appName folder under the app's files
     * directory. Does nothing before init.
     */
    public static void logToFile(String filename, String data) {
        if (context != null) {
            File folder = new File(context.getFilesDir(), appName);
            folder.mkdirs();
            try {
                // The true argument opens the file for appending, so each call adds a line after
                // the existing content.
                FileWriter writer = new FileWriter(new File(folder, filename), true);
                writer.write(data + "\n");
                writer.close();
            } catch (IOException e) {
                // The failure is reported through the debug-gated overload, so outside debug mode
                // it is silent.
                e("Logger", "Cannot write " + filename + ": ", e);
            }
        }
    }

    public static void showToastMessage(Context cxt, String msg) {
        if (isDebugMode) {
            // For a null message the log line gets "" but the toast shows "null", because the
            // message is joined with "".
            Log.v(cxt == null ? mMarker : mMarker + cxt.getClass().getSimpleName(), msg == null ? "" : msg);
            Toast.makeText(cxt, msg + "", Toast.LENGTH_LONG).show();
        }
    }
}
