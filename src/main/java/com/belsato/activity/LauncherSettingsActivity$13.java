package com.belsato.activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Ad listener tied to the settings activity. When an ad is closed, it asks the view from getAdView
 * to load another ad with a default request.
 */
class LauncherSettingsActivity$13 extends AdListener {
    final LauncherSettingsActivity activity;

    LauncherSettingsActivity$13(LauncherSettingsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        LauncherSettingsActivity.getAdView(activity).loadAd((new com.google.android.gms.ads.AdRequest.Builder()).build());
    }

    @Override
    public void onAdFailedToLoad(int i) {
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdOpened() {
    }
}
