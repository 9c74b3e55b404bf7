/*
 * Opens the wallpaper picker from settings and taps the six wallpapers in turn. After each tap it
 * checks that only that wallpaper's marker shows and that MainActivity.scaledImage holds a new
 * bitmap; Done then finishes with RESULT_OK.
 */
package com.belsato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.belsato.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {
    /**
     * WALLS and MARKERS are parallel: index w pairs a wallpaper with its marker.
     */
    static final int[] WALLS = {R.id.wall1, R.id.wall2, R.id.wall3, R.id.wall4, R.id.wall5, R.id.wall6};
    static final int[] MARKERS = {R.id.marker1, R.id.marker2, R.id.marker3, R.id.marker4, R.id.marker5, R.id.marker6};

    @Test
    public void showsOneMarkerAtATimeAndDoneReturnsOk() {
        LauncherSettingsActivity settings = LauncherSettingsActivityTest.open();
        settings.findViewById(R.id.btn_background).performClick();
        WallpaperActivity a = Robolectric.buildActivity(WallpaperActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // scaledImage is static and may hold a bitmap from an earlier test, so it is cleared to
        // make the first check prove that the tap set it.
        MainActivity.scaledImage = null;
        Bitmap previous = null;
        for (int w = 0; w < WALLS.length; w++) {
            a.findViewById(WALLS[w]).performClick();
            for (int m = 0; m < MARKERS.length; m++) {
                assertEquals(m == w ? View.VISIBLE : View.GONE, a.findViewById(MARKERS[m]).getVisibility());
            }
            assertNotNull(MainActivity.scaledImage);
            // This is an identity comparison, so each tap must leave a new Bitmap object.
            assertNotSame(previous, MainActivity.scaledImage);
            previous = MainActivity.scaledImage;
        }
        a.findViewById(R.id.iv_done).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }
}
