/*
 * Calls EnterActivity.setNetworkdetail on each broadcast, but only when constructed with an
 * EnterActivity context. The broadcast's own context and intent are ignored, so an instance made
 * with the no-argument constructor does nothing.
 */
package com.belsato.comman;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.belsato.activity.EnterActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {
    Context context;

    public NetworkChangeReceiver() {
    }

    public NetworkChangeReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (this.context instanceof EnterActivity) {
            EnterActivity enterActivity = (EnterActivity) this.context;
            enterActivity.setNetworkdetail();
        }
    }
}
