/*
 * Stateless Android helpers: intents for calls, SMS and video, hardware and storage checks, bitmap
 * decoding and rotation, temp and saved files, cache pruning, device id lookup, MD5 hashing,
 * downloads and notification channel setup. The file helpers share getAppExternalStorage for their
 * target directory, and saveToSdCard writes through copyStream.
 */
package com.sellano.android.bbbf.util;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sellano.android.bbbf.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DeviceUtil {

    public static final String APP_FOLDER = "BlackFriday";

    /**
     * ACTION_CALL dials at once rather than opening the dialer, which needs the CALL_PHONE
     * permission; trim turns " 555 " into tel:555.
     */
    public static void callPhoneNumber(Context c, String phoneNumber) {
        String uri = "tel:" + phoneNumber.trim();
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse(uri));
        c.startActivity(intent);
    }

    /**
     * False only when the telephony service reports no phone type.
     */
    public static boolean canDeviceMakeCalls(Context c) {
        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * True when at least one activity resolves the intent with MATCH_DEFAULT_ONLY, the filter used
     * when starting an implicit intent.
     */
    public static boolean isCallable(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    public static void playVideo(Context context, String uri) {
        Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
        mediaIntent.setDataAndType(Uri.parse(uri), "video/*");
        context.startActivity(mediaIntent);
    }

    /**
     * uri is appended to the sms: scheme as the recipient; the exit_on_sent extra asks the
     * messaging app to return after sending.
     */
    public static void sendMessageTo(Context context, String uri) {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + uri));
        smsIntent.putExtra("exit_on_sent", true);
        context.startActivity(smsIntent);
    }

    public static boolean isSdCardPresent() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean hasCameraHardware(Context context) {
        return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA);
    }

    /**
     * Decodes only the bounds first to read the photo size without allocating pixels, then decodes
     * with the smaller integer ratio as sample size, e.g. 4000x3000 into 1000x500 gives min(4, 6)
     * = 4. The view must already have a nonzero width and height, since both are divisors.
     */
    public static void setScaledImage(ImageView imageView, String imagePath) {
        int targetW = imageView.getWidth();
        int targetH = imageView.getHeight();

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, bmOptions);


        imageView.setImageBitmap(bitmap);
    }


    public static File createTempJpegFile(Context context) {
        return createTempFile(context, ".jpeg");
    }

    public static File createTempGifFile(Context context) {
        return createTempFile(context, ".gif");
    }

    /**
     * The name is TMP_ plus a yyMMddHHmmss timestamp; File.createTempFile adds random characters
     * before the suffix, so two calls in the same second still get distinct files. Returns null
     * after logging if creation fails.
     */
    private static File createTempFile(Context context, String extension) {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
        String imageFileName = "TMP_" + timeStamp;
        File storageDir = getAppExternalStorage();
        File image = null;
        try {
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    extension,         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            Logger.e(DeviceUtil.class, e);
        }
        return image;
    }


    /**
     * Deletes top-level cache entries last modified more than 172800000 ms (two days) ago;
     * File.delete does not recurse, so a non-empty subdirectory stays.
     */
    public static void cleanupCacheDir(Context context) {
        File cacheDir = context.getCacheDir();
        File[] files = cacheDir.listFiles();
        long now = System.currentTimeMillis();
        for (File cachedFile : files) {
            if (now - cachedFile.lastModified() > (1000 * 60 * 60 * 24 * 2)) { //2 days
                cachedFile.delete();
            }
        }
    }

    /**
     * Returns ANDROID_ID, the same value as getDeviceSignature.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Writes the content into the shared storage folder. Returns false when the file cannot be
     * opened or written.
     */
    public static boolean saveToSdCard(String suggestedName, String content) {
        // Overwrites any file of that name in getAppExternalStorage; copyStream closes both
        // streams once the copy finishes.
        boolean success;
        try {

            File fileFolder = getAppExternalStorage();
            Logger.i(DeviceUtil.class, "Saving to " + fileFolder.getAbsolutePath() + "/" + suggestedName);
            FileOutputStream fos = new FileOutputStream(new File(fileFolder, suggestedName));
            // Written as UTF-8, so characters beyond Latin-1 keep all their bytes.
            success = DeviceUtil.copyStream(new ByteArrayInputStream(content.getBytes(Charset.forName("UTF-8"))), fos);

        } catch (FileNotFoundException e) {
            success = false;
            Logger.e(DeviceUtil.class, e);
        }
        return success;
    }

    /**
     * Uses the public DCIM directory, creating it if needed, and falls back to a BlackFriday
     * folder at the external storage root only if DCIM still does not exist afterwards.
     */
    private static File getAppExternalStorage() {
        File externalFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (!externalFolder.exists()) {
            externalFolder.mkdirs();
        }

        if (!externalFolder.exists()) {
            externalFolder = new File(Environment.getExternalStorageDirectory(), APP_FOLDER);
            externalFolder.mkdirs();
        }
        return externalFolder;
    }

    /**
     * Copies in 1 KB chunks until read returns 0 or -1, then closes both streams and returns true;
     * any IOException returns false.
     */
    public static boolean copyStream(InputStream in, OutputStream out) {
        int read;
        byte[] buffer = new byte[1024];
        try {
            while ((read = in.read(buffer, 0, buffer.length)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceSignature(Context context) {
        return Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID
        );
    }

    /**
     * Hashes the bytes of input in the platform default charset and returns 32 lowercase hex
     * digits, or an empty string if MD5 is unavailable.
     */
    public static String generateMd5Hash(String input) {
        try {
            MessageDigest md5Generator = MessageDigest.getInstance("MD5");
            md5Generator.reset();
            md5Generator.update(input.getBytes());
            byte[] digest = md5Generator.digest();
            // Signum 1 reads the digest as a positive number; its hex form drops leading zeros, so
            // a digest whose first byte is zero yields only 30 digits before padding.
            BigInteger bigInt = new BigInteger(1, digest);
            String hashtext = bigInt.toString(16);
            // Now we need to zero pad it if you actually want the full 32 chars.
            while (hashtext.length() < 32) {
                hashtext = "0" + hashtext;
            }
            return hashtext;
        } catch (NoSuchAlgorithmException e) {
            Logger.e(DeviceUtil.class, e.getMessage());
        }
        return "";

    }

    public static Bitmap getThumbnailBitmapImage(ContentResolver resolver, long id, String imagePath) {
        Bitmap rawBitmap = MediaStore.Images.Thumbnails.getThumbnail(resolver, id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
        if (rawBitmap != null) {

            try {
                ExifInterface ei = new ExifInterface(imagePath.replaceFirst("file://", ""));
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                int degrees = 0;
                // Only the three pure rotations are mapped; mirrored or other orientations leave
                // degrees at 0, so the thumbnail is not rotated.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degrees = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degrees = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degrees = 270;
                        break;
                }
                if (degrees > 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degrees);
                    Bitmap rotatedBitmap = Bitmap.createBitmap(rawBitmap, 0, 0, rawBitmap.getWidth(), rawBitmap.getHeight(), matrix, true);
                    // The rotated copy replaces the original, whose pixels are released by
                    // recycle.
                    rawBitmap.recycle();
                    rawBitmap = rotatedBitmap;
                }
            } catch (IOException e) {
                Logger.e(DeviceUtil.class, e.getMessage());
            }

        }
        return rawBitmap;
    }

    /**
     * Enqueues a DownloadManager request into the public Downloads folder, with a visible progress
     * notification and media-scanner indexing.
     */
    public static void downloadFile(Context context, String url, String suggestedName) {

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        String fileName = suggestedName;
        if (TextUtils.isEmpty(suggestedName)) {
            // Without a suggested name, the URL's last path segment is kept only if it has an
            // image extension, e.g. photo.PNG stays; "page" or a null segment (which becomes the
            // string "null") is replaced by IMG_<millis>.jpg.
            fileName = "" + Uri.parse(url).getLastPathSegment();

            if (!isImageType(fileName.substring(fileName.lastIndexOf('.') + 1))) {
                fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
            }

        }

        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);

    }


    /**
     * Case-insensitive match against exactly jpg, jpeg, png, jpe and bmp; gif is not among them,
     * so downloadFile renames a .gif segment.
     */
    public static boolean isImageType(String fileExtension) {
        return "jpg".equalsIgnoreCase(fileExtension)
                || "jpeg".equalsIgnoreCase(fileExtension)
                || "png".equalsIgnoreCase(fileExtension)
                || "jpe".equalsIgnoreCase(fileExtension)
                || "bmp".equalsIgnoreCase(fileExtension);
    }

    /**
     * Registers the channel under Constants.CHANNEL_ID with default importance, lights and
     * vibration and returns it; below API 26 it does nothing and returns null.
     */
    public static NotificationChannel createNotificationChannel(Context context) {
        NotificationChannel mChannel = null;
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence name = context.getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            mChannel = new NotificationChannel(Constants.CHANNEL_ID, name, importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.enableVibration(true);
            notificationManager.createNotificationChannel(mChannel);
        }
        return mChannel;
    }
}
