/*
 * Holds static state shared across the app: the splash and exit AppData lists, links filled in by
 * AppListJSONParser, a fixed app id and storage paths. It also offers two helpers, one for
 * connectivity and one for checking whether a package is installed.
 */
package com.belsato.comman;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.belsato.modelData.AppData;

import java.util.ArrayList;

public class Common {

    public static String DEVICE_ID = "DEVICE_ID";

    public static ArrayList<AppData> splashAppLists = new ArrayList<AppData>();
    public static ArrayList<AppData> exitAppLists = new ArrayList<AppData>();

    /**
     * Appended as the last URL path segment when the app list is requested.
     */
    public static final String APP_ID = "137";


    /**
     * Returns true only when an active network exists and the Wi-Fi or mobile network reports
     * connected or connecting, so an active network of another type on its own gives false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        boolean isConnected = false;
        if (activeInfo != null && activeInfo.isConnectedOrConnecting()) {
            NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())) {
                isConnected = true;
            }
        }
        return isConnected;
    }

    public static String app_name = "Computer Launcher";
    /**
     * Stays null until a list response has been parsed.
     */
    public static String privacyPolicy;
    public static String accountLink;
    public static String package_name = "https://play.google.com/store/apps/details?id=com.belsato";
    /**
     * Evaluated once, when the class is loaded.
     */
    public static String RootPath = Environment.getExternalStorageDirectory().getPath();
    public static String Folder_Name = "Computer Launcher";


    /**
     * A NameNotFoundException from the package manager is treated as "not installed"; flags 0 ask
     * for no extra metadata.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
