/*
 * Checks the app picker activity against three launcher apps added to Robolectric's package
 * manager before each test. The apps are labelled Calendar, Camera and Orca, and each package is
 * com.test plus the lowercased label, with activity package plus .Main. The helpers open the
 * picker with given extras, read the shown labels from the list adapter, and tap a row. Tapping
 * must finish the picker with RESULT_OK, and the result intent is returned for checks. The tests
 * cover the search filter and the two shapes of result: one for a numbered slot and one for the
 * taskbar.
 */
package com.belsato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.belsato.R;
import com.belsato.model.AppDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppsListActivityTest {

    /**
     * Each app needs a MAIN/LAUNCHER filter so that a query for launchable activities finds it;
     * adding the ActivityInfo alone is not enough.
     */
    @Before
    public void installApps() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String label : new String[]{"Calendar", "Camera", "Orca"}) {
            ActivityInfo ai = new ActivityInfo();
            ai.packageName = "com.test." + label.toLowerCase();
            ai.name = ai.packageName + ".Main";
            ai.nonLocalizedLabel = label;
            pm.addOrUpdateActivity(ai);
            IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
            f.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(new ComponentName(ai.packageName, ai.name), f);
        }
    }

    /**
     * The test's extras intent is retargeted to the picker, so whatever extras it holds reach the
     * activity unchanged.
     */
    static AppsListActivity open(Intent extras) {
        return Robolectric.buildActivity(AppsListActivity.class,
                extras.setClass(RuntimeEnvironment.getApplication(), AppsListActivity.class)).setup().get();
    }

    /**
     * Reads the adapter, not the visible child views, so rows scrolled off screen are still
     * counted.
     */
    static List<String> shown(AppsListActivity a) {
        ListView list = (ListView) a.findViewById(R.id.apps_list);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) labels.add(((AppDetail) list.getAdapter().getItem(i)).label);
        return labels;
    }

    static Intent tap(AppsListActivity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.apps_list);
        // performItemClick returns false when no click listener handled the row, so this also
        // checks that rows are clickable.
        assertTrue(shadowOf(list).performItemClick(position));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    @Test
    public void filtersByPrefixAndEmptyQueryRestores() {
        AppsListActivity a = open(new Intent());
        List<String> all = shown(a);
        // containsAll rather than equality, because the package manager may list other apps as
        // well.
        assertTrue(all.containsAll(Arrays.asList("Calendar", "Camera", "Orca")));
        EditText search = (EditText) a.findViewById(R.id.search_field);
        search.setText("cA");
        // The query cA keeps Calendar and Camera but not Orca, whose label contains ca only in the
        // middle. So matching is by prefix and ignores case.
        assertEquals(Arrays.asList("Calendar", "Camera"), shown(a));
        search.setText("");
        // Clearing the query must bring back exactly the first list, in the same order.
        assertEquals(all, shown(a));
    }

    @Test
    public void tapReturnsSlotExtrasOrTaskbarExtras() {
        AppsListActivity a = open(new Intent().putExtra("position", 4).putExtra("section", "Play"));
        ((EditText) a.findViewById(R.id.search_field)).setText("cam");
        // Filtering to cam leaves Camera as the only row, so position 0 is Camera.
        Intent slot = tap(a, 0);
        // The slot number and section the caller passed come back unchanged, with the tapped app's
        // label, package and activity class name added.
        assertEquals(4, slot.getIntExtra("position", -1));
        assertEquals("Camera", slot.getStringExtra("name"));
        assertEquals("Play", slot.getStringExtra("section"));
        assertEquals("com.test.camera", slot.getStringExtra("pkg"));
        assertEquals("com.test.camera.Main", slot.getStringExtra("activity_info"));

        // With no position extra the picker answers in taskbar form. There the name the caller
        // passed, Old app, is returned instead of the tapped label.
        a = open(new Intent().putExtra("name", "Old app").putExtra("isTaskBar", false));
        ((EditText) a.findViewById(R.id.search_field)).setText("or");
        Intent bar = tap(a, 0);
        assertEquals("Old app", bar.getStringExtra("name"));
        assertEquals("com.test.orca", bar.getStringExtra("pkg"));
        assertEquals("com.test.orca.Main", bar.getStringExtra("activity_info"));
        // isTaskBar is echoed as passed; the default of true in the lookup makes a missing extra
        // fail the check.
        assertFalse(bar.getBooleanExtra("isTaskBar", true));
        assertFalse(bar.hasExtra("position"));
    }
}
