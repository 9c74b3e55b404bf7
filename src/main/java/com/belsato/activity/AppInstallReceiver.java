/*
 * Forwards every broadcast this receiver gets, with its context and intent, to MainActivity's
 * static receiveBroadCast method.
 */
package com.belsato.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MainActivity.receiveBroadCast(context, intent);
    }
}
