/*
 * Drives the hidden-app pin screen from the settings screen's pin button and checks what it stores
 * under the hideAppPin preference. The three helpers serve every test: pinButtonIntent clicks the
 * button and takes the intent it queued, done fills the three fields, taps done and returns the
 * latest toast, and label reads the button text. Each test builds HideAppSetPin from the captured
 * intent. The isSetPin extra chosen by the settings screen therefore decides whether the old-pin
 * field is shown.
 */
package com.belsato.activity;

import static com.belsato.activity.LauncherSettingsActivityTest.open;
import static com.belsato.activity.LauncherSettingsActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belsato.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HideAppSetPinTest {

    /**
     * Robolectric records started activities rather than running them. getNextStartedActivity
     * removes the intent from that queue, so the caller must build HideAppSetPin from the returned
     * intent itself.
     */
    static Intent pinButtonIntent(LauncherSettingsActivity settings) {
        settings.findViewById(R.id.btn_pin_hide_app).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    /**
     * All three fields are filled even when the old-pin field is hidden. The result is the text of
     * the most recent toast, not necessarily one shown by this click.
     */
    static String done(HideAppSetPin a, String old, String pin, String confirm) {
        ((EditText) a.findViewById(R.id.et_enter_old_pin)).setText(old);
        ((EditText) a.findViewById(R.id.et_enter_pin)).setText(pin);
        ((EditText) a.findViewById(R.id.et_confirm_pin)).setText(confirm);
        a.findViewById(R.id.tv_done).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    static String label(LauncherSettingsActivity settings) {
        return ((Button) settings.findViewById(R.id.btn_pin_hide_app)).getText().toString();
    }

    @Test
    public void setsPinAndSettingsThenReadsChangePin() {
        LauncherSettingsActivity settings = open();
        // With no stored pin, the button reads Set Pin and its intent carries isSetPin true, which
        // hides the old-pin field.
        assertEquals("Set Pin", label(settings));
        Intent intent = pinButtonIntent(settings);
        assertTrue(intent.getBooleanExtra("isSetPin", false));
        HideAppSetPin a = Robolectric.buildActivity(HideAppSetPin.class, intent).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.et_enter_old_pin).getVisibility());
        // In set mode an empty old pin is accepted. After the matching pair is saved, the screen
        // finishes.
        assertEquals("Hide app pin setup successful", done(a, "", "1234", "1234"));
        assertTrue(a.isFinishing());
        assertEquals("1234", prefs().getString("hideAppPin", ""));
        // The button is relabelled only when the started screen returns, so the result is
        // delivered by hand. Because the result is RESULT_CANCELED, the label is refreshed
        // whatever the result code is.
        shadowOf(settings).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals("Change Pin", label(settings));
        assertFalse(pinButtonIntent(settings).getBooleanExtra("isSetPin", true));
    }

    @Test
    public void setPinRefusesEmptyOrMismatchedFields() {
        // An empty new pin against 1234 fails the match and also puts the Empty error on the
        // field. After both refusals the screen stays open and nothing is stored.
        HideAppSetPin a = Robolectric.buildActivity(HideAppSetPin.class, pinButtonIntent(open())).setup().get();
        assertEquals("Pin doesn't match", done(a, "", "", "1234"));
        assertEquals("Empty", ((EditText) a.findViewById(R.id.et_enter_pin)).getError().toString());
        assertEquals("Pin doesn't match", done(a, "", "1234", "1235"));
        assertFalse(a.isFinishing());
        assertEquals("", prefs().getString("hideAppPin", ""));
    }

    @Test
    public void changesPinOnlyWithTheRightOldPin() {
        // A stored pin puts the screen into change mode, with the old-pin field visible.
        prefs().edit().putString("hideAppPin", "1234").commit();
        HideAppSetPin a = Robolectric.buildActivity(HideAppSetPin.class, pinButtonIntent(open())).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.et_enter_old_pin).getVisibility());
        // A wrong or empty old pin is refused before the new pins are compared. Only with the
        // right old pin does the 5678 and 5679 mismatch report its own message, and the stored pin
        // stays 1234 until the full match at the end.
        assertEquals("Incorrect old Pin", done(a, "9999", "5678", "5678"));
        assertEquals("Incorrect old Pin", done(a, "", "5678", "5678"));
        assertEquals("Empty", ((EditText) a.findViewById(R.id.et_enter_old_pin)).getError().toString());
        assertEquals("New Pin doesn't match", done(a, "1234", "5678", "5679"));
        assertFalse(a.isFinishing());
        assertEquals("1234", prefs().getString("hideAppPin", ""));
        assertEquals("Hide app pin updated successfully", done(a, "1234", "5678", "5678"));
        assertTrue(a.isFinishing());
        assertEquals("5678", prefs().getString("hideAppPin", ""));
    }
}
