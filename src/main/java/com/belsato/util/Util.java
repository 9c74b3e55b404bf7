/*
 * Static helpers with no state of their own. Activity lookup and icon rasterizing go through the
 * PackageManager and a Canvas. The public media folders come from Environment, and file kinds are
 * judged only by extension. The theme package and the last weather response live in default shared
 * preferences under "theme_pkg" and "weather_json", so each saver and reader pair must keep using
 * the same key.
 */
package com.belsato.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;
import android.webkit.MimeTypeMap;

import com.belsato.R;
import com.belsato.model.FileListEntry;
import com.belsato.model.WeatherInfo;

import org.json.JSONObject;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Helpers shared by the launcher's screens: app icons, the public folders, file types and meta
 * lines, the theme package and the saved weather.
 */
public class Util {

    /**
     * Lower-case, matched against getExtension's lower-cased result, so "IMG.JPG" counts as a
     * picture.
     */
    private static final String[] PICTURE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    /**
     * Null when the package or the activity is not installed.
     */
    public static ActivityInfo getActivityInfo(Context context, String pkg, String activityName) {
        if (pkg == null || activityName == null) {
            return null;
        }
        try {
            // Flag 0 asks for no extra metadata.
            return context.getPackageManager().getActivityInfo(new ComponentName(pkg, activityName), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The icon drawn at the launcher's large icon size (isLarge) or at the list icon size.
     */
    public static BitmapDrawable drawableToBitmap(Context context, Drawable drawable, boolean isLarge) {
        return new BitmapDrawable(context.getResources(), drawableToBmp(context, drawable, isLarge));
    }

    public static Bitmap drawableToBmp(Context context, Drawable drawable, boolean isLarge) {
        // Both sizes are in pixels: the launcher's large icon size or the system app_icon_size
        // dimension.
        int size = isLarge
                ? ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getLauncherLargeIconSize()
                : context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable is stretched to the square, so a non-square icon loses its aspect ratio;
        // setBounds also changes the drawable that was passed in.
        drawable.setBounds(0, 0, size, size);
        drawable.draw(canvas);
        return bitmap;
    }

    public static float convertDpToPixel(float dp, Context context) {
        // densityDpi / 160 is the dp scale; for example, 16 dp at 480 dpi gives 16 * 480 / 160 =
        // 48 px.
        return dp * context.getResources().getDisplayMetrics().densityDpi / 160f;
    }

    public static File getDownloadsFolder() {
        // Public folders on shared storage; Environment returns the path and does not create it.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    public static File getDocumentsFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
    }

    public static File getPicturesFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    public static File getDcimFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }

    private static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Takes the text after the last dot, lower-cased with a fixed locale so the result does
        // not depend on the device language. "archive.tar.GZ" gives "gz", ".nomedia" gives
        // "nomedia" and "README" gives "".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * Decided by the extension alone; the file's content is never read.
     */
    public static boolean isPicture(File file) {
        String extension = getExtension(file);
        for (String pictureExtension : PICTURE_EXTENSIONS) {
            if (pictureExtension.equals(extension)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVideo(Context context, File file) {
        // Uses Android's extension-to-MIME table: "mp4" maps to a "video/" type, while an unknown
        // or empty extension gives null and so false.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(file));
        return mimeType != null && mimeType.startsWith("video/");
    }

    public static Drawable getIcon(Context context, File file) {
        // Folders are checked first, then apk files, and everything else gets the generic icon.
        int icon = file.isDirectory() ? R.drawable.empty_file_folder
                : "apk".equals(getExtension(file)) ? R.drawable.filetype_apk : R.drawable.filetype_generic;
        return ContextCompat.getDrawable(context, icon);
    }

    /**
     * A folder's item count, or a file's size and last-modified date.
     */
    public static String prepareMeta(FileListEntry entry, Context context) {
        File file = entry.getPath();
        if (file.isDirectory()) {
            // list() gives null for an unreadable folder, which counts as 0. A count of 1 prints
            // "1 item", any other count "N items".
            String[] children = file.list();
            int count = children == null ? 0 : children.length;
            return count + (count == 1 ? " item" : " items");
        }
        // The entry's own date is preferred; the file's timestamp on disk is read only when none
        // was set.
        Date date = entry.getLastModified() != null ? entry.getLastModified() : new Date(file.lastModified());
        return Formatter.formatFileSize(context, entry.getSize()) + " | "
                + new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * The package of the chosen theme, or the launcher's own package when none is chosen.
     */
    public static String getPkgName(Context context) {
        // Without a saved choice the launcher's own package is returned, never null.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("theme_pkg", context.getPackageName());
    }

    public static void setPkgName(Context context, String pkg) {
        // apply writes in the background; getPkgName sees the new value at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("theme_pkg", pkg).apply();
    }

    /**
     * Keeps a weather response for RetriveWeatherInfo.
     */
    public static void saveWeatherInfo(Context context, JSONObject response) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("weather_json", response.toString()).apply();
    }

    /**
     * The last saved weather, or null when none was saved or it cannot be read.
     */
    public static WeatherInfo RetriveWeatherInfo(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("weather_json", "");
        try {
            // An empty string means nothing was saved. Any parse failure also gives null, so a
            // corrupt entry cannot crash the caller.
            return json.isEmpty() ? null : new WeatherInfo(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Whole days from the date (yyyy-MM-dd) until now; 0 when the date cannot be read.
     */
    public static long calculateTimeDifference(String date) {
        try {
            // The date is read as midnight in the device's default time zone.
            Date then = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
            // toDays truncates toward zero: 36 hours gives 1, and a date 36 hours in the future
            // gives -1.
            return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - then.getTime());
        } catch (ParseException e) {
            return 0;
        }
    }
}
