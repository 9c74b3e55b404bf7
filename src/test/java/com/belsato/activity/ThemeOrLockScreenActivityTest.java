/*
 * Checks that the settings screen's theme and launcher-apps buttons open
 * ThemeOrLockScreenActivity, and that with no active network both show an "Internet is
 * unavailable" toast. openFrom clicks a button and builds the activity from the intent settings
 * started.
 */
package com.belsato.activity;

import static com.belsato.activity.LauncherSettingsActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.belsato.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThemeOrLockScreenActivityTest {

    /**
     * peekNextStartedActivity leaves the intent queued, which the first test needs so it can read
     * it again through getNextStartedActivityForResult.
     */
    static ThemeOrLockScreenActivity openFrom(LauncherSettingsActivity settings, int button) {
        settings.findViewById(button).performClick();
        return Robolectric.buildActivity(ThemeOrLockScreenActivity.class,
                shadowOf(settings).peekNextStartedActivity()).setup().get();
    }

    @Test
    public void themeAndLauncherAppsScreensOpen() {
        LauncherSettingsActivity settings = open();
        ThemeOrLockScreenActivity theme = openFrom(settings, R.id.btn_select_theme);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(theme.isFinishing());
        // The theme button starts its screen for a result with request code 20, and handing back
        // RESULT_OK for it makes settings finish.
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(20, request.requestCode);
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(settings.isFinishing());
        // A fresh settings screen is opened because the first one is already finishing.
        assertFalse(openFrom(open(), R.id.btn_computer_launcher_apps).isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineShowsItsToast() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the offline case; Robolectric otherwise reports one, which is
        // why the first test sees no toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        LauncherSettingsActivity settings = open();
        openFrom(settings, R.id.btn_select_theme);
        assertEquals("Internet is unavailable", ShadowToast.getTextOfLatestToast());
        // Cleared so the second assertion cannot pass on the first button's toast.
        ShadowToast.reset();
        openFrom(settings, R.id.btn_computer_launcher_apps);
        assertEquals("Internet is unavailable", ShadowToast.getTextOfLatestToast());
    }
}
