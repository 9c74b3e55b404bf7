/*
 * A helper that starts MainActivity as the system starts a home screen, plus static helpers the
 * other tests share. The constructor builds and sets up the activity from the HOME intent, then
 * idles so work posted during setup settles. Instance helpers read views from that activity. The
 * static ones act on Robolectric's global state: the main looper, the latest popup menu and the
 * package manager. answer and pick both consume MainActivity's next started activity, so they must
 * come right after the action that started it.
 */
package com.belsato.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.belsato.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

/**
 * The home screen as the system starts it (the HOME intent), and the test's ways to use it.
 */
final class Home {
    /**
     * Kept so tests can drive lifecycle steps; pause then resume makes the activity read changed
     * preferences again.
     */
    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    Home() {
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        activity = controller.get();
        idle();
    }

    static void idle() {
        // Advances the fake clock by 100 ms and runs every task due by then, delayed posts
        // included, not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Idles until the window, drawn, shows this colour at the view's centre: pictures load off
     * the main thread (needs GraphicsMode NATIVE).
     */
    static void awaitCentre(View view, int colour) throws InterruptedException {
        // Draws the whole root into an offscreen bitmap, so the sampled pixel is what the window
        // shows, including any view drawn over this one.
        View root = view.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        int[] at = new int[2];
        // Up to 60 rounds, each advancing the looper 100 ms and sleeping 50 ms of real time, give
        // background loaders roughly 3 real seconds to deliver the picture.
        for (int i = 0; i < 60; i++) {
            idle();
            root.draw(new Canvas(bitmap));
            view.getLocationInWindow(at);
            // Samples the centre in window coordinates. For example, a 200x100 view at window
            // position (0, 40) is sampled at (100, 90).
            if (bitmap.getPixel(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2) == colour) {
                return;
            }
            Thread.sleep(50);
        }
        // The colour is printed in hex in the failure message; for example, Color.BLUE shows as
        // ff0000ff.
        fail("not drawn: " + Integer.toHexString(colour));
    }

    <T extends View> T view(int id) {
        // Generic so callers get the view type without a cast. A wrong type fails at the caller's
        // assignment with ClassCastException.
        return activity.findViewById(id);
    }

    View cell(int position) {
        idle();
        GridView grid = view(R.id.gv_desktop);
        // A GridView only has children for visible rows, so the adapter position is shifted by the
        // first visible position. A position off screen gives null.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    String name(int position) {
        return ((TextView) cell(position).findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * Clicks the item of the latest popup menu with this title.
     */
    static void menu(String title) {
        // Only the most recently shown popup is searched, so the long-click that opens the menu
        // must come just before this call.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            // contentEquals compares the String with the CharSequence title, which need not be a
            // String.
            if (title.contentEquals(item.getTitle())) {
                // Calls the click listener directly instead of clicking, then idles so the work
                // the handler posts finishes.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                idle();
                return;
            }
        }
        fail("no menu item " + title);
    }

    static boolean hasMenu(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (title.contentEquals(popup.getMenu().getItem(i).getTitle())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Installs an app with one launcher activity, pkg + ".Main".
     */
    static ActivityInfo install(String pkg, String label) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo info = packageManager.addActivityIfNotPresent(component);
        // The label is set on both the activity and its application, so either one read by the
        // launcher gives the same text.
        info.nonLocalizedLabel = label;
        info.applicationInfo.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            // The call declares a checked exception. It is rethrown as an AssertionError so
            // callers need no throws clause.
            packageManager.addIntentFilterForActivity(component, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return info;
    }

    /**
     * Answers the activity MainActivity started for a result, as AppsListActivity does.
     */
    void answer(Intent data) {
        // Uses the exact request intent so that receiveResult can match it to the request code
        // MainActivity used.
        Intent request = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, data);
        idle();
    }

    /**
     * Answers MainActivity's request through AppsListActivity: types the filter and taps the
     * first app it shows.
     */
    void pick(String filter) {
        Intent request = shadowOf(activity).getNextStartedActivity();
        // The apps list is built from the same request, so it sees the extras MainActivity sent.
        // The filter then narrows the list, and position 0 is tapped.
        AppsListActivity list = Robolectric.buildActivity(AppsListActivity.class, request).setup().get();
        ((EditText) list.findViewById(R.id.search_field)).setText(filter);
        shadowOf((ListView) list.findViewById(R.id.apps_list)).performItemClick(0);
        // The list's result code and data are copied back as the result of the original request,
        // as the system would deliver them.
        shadowOf(activity).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        idle();
    }
}
