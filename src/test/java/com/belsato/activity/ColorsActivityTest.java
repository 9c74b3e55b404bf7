/*
 * Checks the color picker, both on its own and as opened from the launcher settings screen. It
 * uses the open and prefs helpers of LauncherSettingsActivityTest, so both activities read and
 * write the same preferences. A swatch click stores the swatch's grid position and clears the
 * stored start-menu color. The default button stores fixed color strings and clears the position.
 * Either way the picker finishes with RESULT_OK. The settings screen closes only when that OK
 * result arrives.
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
import android.widget.GridView;

import com.belsato.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ColorsActivityTest {

    @Test
    public void swatchStoresItsPositionAndClosesSettings() {
        // A start-menu color is stored first, so the empty string checked below shows the swatch
        // click cleared it.
        prefs().edit().putString("startmenu_color", "#DD171717").commit();
        LauncherSettingsActivity settings = open();
        settings.findViewById(R.id.btn_select_color).performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        // Settings launches the picker with request code 19, and the same request intent is used
        // to build the picker and to send results back.
        assertEquals(19, request.requestCode);
        ColorsActivity colors = Robolectric.buildActivity(ColorsActivity.class, request.intent).setup().get();
        GridView grid = (GridView) colors.findViewById(R.id.gv_colors);
        // Child 2 is the third swatch; its position is what lands in color_pos.
        grid.getChildAt(2).performClick();
        assertEquals(2, prefs().getInt("color_pos", -1));
        assertEquals("", prefs().getString("startmenu_color", null));
        assertTrue(colors.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(colors).getResultCode());
        // A cancelled result must leave settings open, and only the OK result afterwards finishes
        // it.
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertFalse(settings.isFinishing());
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void defaultStoresTheDefaultColors() {
        // Both keys are set first, so the checks below prove that the default button overwrites
        // color_pos and removes taskbar_drawable_id.
        prefs().edit().putInt("color_pos", 3).putString("taskbar_drawable_id", "x").commit();
        ColorsActivity colors = Robolectric.buildActivity(ColorsActivity.class,
                new Intent(open(), ColorsActivity.class)).setup().get();
        colors.findViewById(R.id.tv_default_color).performClick();
        // -1 marks that no swatch is chosen; the lookup default of 0 keeps a missing key from
        // passing.
        assertEquals(-1, prefs().getInt("color_pos", 0));
        assertFalse(prefs().contains("taskbar_drawable_id"));
        assertEquals("#000206", prefs().getString("taskbar_color", ""));
        assertEquals("#DD171717", prefs().getString("startmenu_color", ""));
        assertTrue(colors.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(colors).getResultCode());
    }
}
