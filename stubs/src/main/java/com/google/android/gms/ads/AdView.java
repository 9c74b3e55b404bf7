// Stand-in for the ad SDK's banner AdView (not served here): an empty view that loads nothing and
// never calls its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Unlike the SDK, there is no check that ad size and unit id are set.
     */
    public void loadAd(AdRequest request) {
    }
}
