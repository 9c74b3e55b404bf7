// Stand-in for an ad network's loading-ad call (not served here): does nothing.
package com.littleboy;

import android.app.Activity;

public final class NB {
    private NB() {
    }

    public static void loadAndShowLoading(String placement, Activity activity) {
    }
}
