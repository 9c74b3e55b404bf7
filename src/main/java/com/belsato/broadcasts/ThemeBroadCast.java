/*
 * Handles the launcher theme broadcast. It stores the sender's package name through
 * Util.setPkgName, sets the isNewIntentCall preference to true and brings MainActivity forward
 * with the package name under the pkgeName extra.
 */
package com.belsato.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belsato.activity.MainActivity;
import com.belsato.util.Util;

public class ThemeBroadCast extends BroadcastReceiver {

    public static String Action = "android.intent.action.COMPUTER_LAUNCHER_THEME";

    @Override
    public void onReceive(Context context, Intent intent) {


        // Any broadcast whose action differs from Action is ignored.
        if (intent.getAction().equals(Action)) {
            String packageName = intent.getStringExtra("pkgname");

            Util.setPkgName(context, packageName);

            Intent intent1 = new Intent(context, MainActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent1.putExtra("pkgeName",packageName);
            // apply updates the in-memory preferences at once, so MainActivity sees the flag even
            // before the disk write finishes.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putBoolean("isNewIntentCall", true);
            editor.apply();
            context.startActivity(intent1);
        }

    }
}
