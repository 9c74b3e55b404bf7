/*
 * Stores and reads strings in the private "app_preferences" file through one shared instance bound
 * to the application context.
 */
package com.belsato.comman;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the cached server responses ("splash_json", "exit_json") in the app's preferences.
 */
public class PreferencesUtils {
    private static PreferencesUtils instance;
    private final Context context;
    private final SharedPreferences preferences;

    private PreferencesUtils(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesUtils getInstance(Context context) {
        // A new instance is made whenever the application context differs from the stored one;
        // only the application context is kept, so passing an activity is fine.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PreferencesUtils(context.getApplicationContext());
        }
        return instance;
    }

    public void setPrefString(String key, String value) {
        // apply writes to disk in the background, but a following getPrefString already sees the
        // new value.
        preferences.edit().putString(key, value).apply();
    }

    public String getPrefString(String key) {
        // A key that was never set reads as an empty string, not null.
        return preferences.getString(key, "");
    }
}
