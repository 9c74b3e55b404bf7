/*
 * Tests the launcher settings screen: each toggle writes its preference key, the hidden-apps
 * switch goes through a pin, and the action buttons start the expected intents. open and prefs are
 * static so HideAppSetPinTest can reuse them; both use the default shared preferences of the
 * Robolectric application. Nothing is really started. The tests read the started-intent queue or
 * press dialog buttons, then idle the main looper so posted handlers run before the checks.
 */
package com.belsato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.belsato.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherSettingsActivityTest {
    /**
     * TOGGLES and KEYS are parallel arrays: the toggle at index i stores its boolean under
     * KEYS[i].
     */
    static final int[] TOGGLES = {R.id.cb_widgets, R.id.cb_recent_apps, R.id.cb_transparent_taskbar,
            R.id.cb_temp_unit, R.id.cb_hide_taskbar_icons};
    static final String[] KEYS = {"isShowWidgets", "isRecentAppsEnabled", "isTransparentTaskBar",
            "isFahrenheitUnit", "isTaskbarIconsHidden"};

    static LauncherSettingsActivity open() {
        return Robolectric.buildActivity(LauncherSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LauncherSettingsActivity.class)).setup().get();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static boolean checked(LauncherSettingsActivity a, int id) {
        return ((ToggleButton) a.findViewById(id)).isChecked();
    }

    @Test
    public void togglesStoreTheirKeysAndShowThemOnReopening() {
        LauncherSettingsActivity a = open();
        // Recent apps, at index 1, starts checked. One click on every toggle therefore leaves
        // index 1 false and all the others true.
        assertTrue(checked(a, R.id.cb_recent_apps));
        for (int id : TOGGLES) a.findViewById(id).performClick();
        for (int i = 0; i < KEYS.length; i++) {
            boolean expected = i != 1;
            // The default passed is the opposite of the expected value, so a key that was never
            // written fails the check.
            assertEquals(KEYS[i], expected, prefs().getBoolean(KEYS[i], !expected));
        }
        // A fresh activity must read the stored values back into its toggles.
        LauncherSettingsActivity b = open();
        for (int i = 0; i < TOGGLES.length; i++) assertEquals(KEYS[i], i != 1, checked(b, TOGGLES[i]));
    }

    @Test
    public void hiddenAppsWithoutPinOpensSetPin() {
        LauncherSettingsActivity a = open();
        // Without a stored pin, switching hidden apps on starts the set-pin screen in set mode and
        // leaves both the switch and isShowHiddenApp off.
        a.findViewById(R.id.cb_hide_apps).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HideAppSetPin.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isSetPin", false));
        assertFalse(checked(a, R.id.cb_hide_apps));
        assertFalse(prefs().getBoolean("isShowHiddenApp", false));
    }

    /**
     * Clicking the switch opens a pin dialog whose custom view is a single EditText. The idle lets
     * the button handler's posted work finish before the caller checks.
     */
    static void answerPin(LauncherSettingsActivity a, String pin, int button) {
        a.findViewById(R.id.cb_hide_apps).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(pin);
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hiddenAppsWithPinAsksForIt() {
        // With a stored pin, the switch asks for the pin instead of starting the set-pin screen,
        // and the pin button reads Change Pin.
        prefs().edit().putString("hideAppPin", "1234").commit();
        LauncherSettingsActivity a = open();
        assertEquals("Change Pin", ((Button) a.findViewById(R.id.btn_pin_hide_app)).getText().toString());
        // A wrong pin, the negative button with the right pin, and a cancelled dialog each leave
        // the switch unchecked and the preference false.
        answerPin(a, "4321", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Pin is incorrect", ShadowToast.getTextOfLatestToast());
        assertFalse(checked(a, R.id.cb_hide_apps));
        assertFalse(prefs().getBoolean("isShowHiddenApp", true));
        answerPin(a, "1234", AlertDialog.BUTTON_NEGATIVE);
        assertFalse(checked(a, R.id.cb_hide_apps));
        a.findViewById(R.id.cb_hide_apps).performClick();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(checked(a, R.id.cb_hide_apps));
        assertFalse(prefs().getBoolean("isShowHiddenApp", true));
        // Only the right pin with the positive button turns the setting on.
        answerPin(a, "1234", AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs().getBoolean("isShowHiddenApp", false));
        // A new instance shows the switch checked, so the state was read from preferences. No
        // set-pin screen was started along the way.
        assertTrue(checked(open(), R.id.cb_hide_apps));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    static Intent clickAndNext(LauncherSettingsActivity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void systemSettingsShareAndRateUsStartTheirIntents() {
        LauncherSettingsActivity a = open();
        assertEquals(Settings.ACTION_SETTINGS, clickAndNext(a, R.id.btn_system_settings).getAction());
        Intent share = clickAndNext(a, R.id.iv_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text and the rate-us data are fixed addresses built on the app's package name.
        assertEquals("https://play.google.com/store/apps/details?id=com.belsato", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("market://details?id=com.belsato", clickAndNext(a, R.id.iv_rate_us).getDataString());
        // With checkActivities on, starting an intent that no activity resolves fails. The lock
        // screen button therefore takes its fallback and shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        a.findViewById(R.id.btn_lock_screen).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void defaultLauncherShowsDialogOrStartsHome() {
        LauncherSettingsActivity a = open();
        // The first press only shows a confirmation; nothing starts until its positive button
        // opens this app's details page in system settings.
        a.findViewById(R.id.btn_default_launcher_settings).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to change the default launcher?", shadowOf(d).getMessage().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.belsato", settings.getDataString());

        // Once an activity under SetDefaultLauncher's package and class answers HOME, the button
        // skips the dialog. It starts a HOME intent whose flags are exactly
        // FLAG_ACTIVITY_NEW_TASK.
        ComponentName gel = new ComponentName(SetDefaultLauncher.LAUNCHER_PACKAGE, SetDefaultLauncher.LAUNCHER_CLASS);
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(gel);
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(gel, home);
        Intent started = clickAndNext(a, R.id.btn_default_launcher_settings);
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
    }
}
