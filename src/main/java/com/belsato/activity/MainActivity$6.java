/*
 * Ad listener tied to one MainActivity. Its only non-empty callback, on ad close, calls
 * MainActivity.getBrightnessMode with that activity.
 */
package com.belsato.activity;

import com.google.android.gms.ads.AdListener;

class MainActivity$6 extends AdListener {
    final MainActivity activity;

    MainActivity$6(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        MainActivity.getBrightnessMode(activity);
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdOpened() {
    }
}
