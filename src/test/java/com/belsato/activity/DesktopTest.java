/*
 * Drives the desktop through the Home helper, which the tests use to start MainActivity and reach
 * its grid cells, views, menus and dialogs. They cover the four built-in icons, apps added through
 * the picker, folders, dragging, removal, the wallpaper and widgets. Several tests build a second
 * Home after the first, to check that the grid, folders and widgets are stored and come back. drag
 * and dragEvent send a long press, a touch and the drag's start and drop events by hand, because
 * Robolectric does not run a real drag.
 */
package com.belsato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.belsato.DB.AppPackageDAO;
import com.belsato.DB.DesktopFolderAppDAO;
import com.belsato.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class DesktopTest {

    /**
     * MainActivity.scaledImage is static, so the wallpaper bitmap would otherwise carry over to
     * later tests.
     */
    @After
    public void clearWallpaper() {
        MainActivity.scaledImage = null;
    }

    @Test
    public void builtInsShowWithIconsAndOpenTheExplorer() {
        Home home = new Home();
        int[] icons = {R.drawable.this_pc, R.drawable.recycle_bin, R.drawable.user, R.drawable.network_icon};
        String[] names = {"This PC", "Recycle Bin", "User", "Network"};
        // Cells 0 to 3 hold the built-ins in this order. Each must show its icon resource, and a
        // tap opens the explorer frame with a fragment whose view argument is the cell's name.
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], home.name(i));
            ImageView icon = home.cell(i).findViewById(R.id.iv_icon);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            home.cell(i).performClick();
            Home.idle();
            assertEquals(View.VISIBLE, home.view(R.id.fl_explorer).getVisibility());
            assertEquals(names[i], home.activity.getFragmentManager().findFragmentById(R.id.fl_explorer)
                    .getArguments().getString("view"));
            // Closing the explorer must hide the frame again before the next built-in is tapped.
            home.activity.closeExplorer();
            assertEquals(View.GONE, home.view(R.id.fl_explorer).getVisibility());
        }
    }

    @Test
    public void addedAppsStartAndTheGridSurvivesARestart() {
        Home.install("org.example.notes", "Notes");
        Home.install("org.example.maps", "Maps");
        Home home = new Home();
        addApp(home, 5, "No", "Notes");
        addApp(home, 6, "Ma", "Maps");
        home.cell(6).performClick();
        // Cell 6 holds Maps, so the tap must start the Main activity of the Maps package.
        assertEquals(new ComponentName("org.example.maps", "org.example.maps.Main"),
                shadowOf(home.activity).getNextStartedActivity().getComponent());

        // The first activity is fully destroyed before a second one is built, so the names below
        // can only come from stored data.
        home.controller.pause().stop().destroy();
        Home again = new Home();
        assertEquals("Notes", again.name(5));
        assertEquals("Maps", again.name(6));
        assertEquals("This PC", again.name(0));
    }

    private static void addApp(Home home, int position, String filter, String label) {
        home.cell(position).performLongClick();
        Home.menu("Add app");
        // peek leaves the intent queued, so the checks here do not use up what home.pick reads
        // afterwards.
        Intent request = shadowOf(home.activity).peekNextStartedActivity();
        assertEquals(AppsListActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(position, request.getIntExtra("position", -1));
        // The picker is told the slot number and the desktop section, and the chosen label must
        // then show in that slot.
        assertEquals("desktop", request.getStringExtra("section"));
        home.pick(filter);
        assertEquals(label, home.name(position));
    }

    private static void newFolder(Home home, int position, String name) {
        home.cell(position).performLongClick();
        Home.menu("New folder");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Home.idle();
    }

    @Test
    public void foldersAreRefusedEmptyOrTakenAndHoldDroppedApps() throws Exception {
        Home.install("org.example.notes", "Notes");
        Home home = new Home();
        // A name of only spaces is refused with a toast, and the cell stays blank.
        newFolder(home, 4, "  ");
        assertEquals("Enter a folder name", ShadowToast.getTextOfLatestToast());
        assertEquals("", home.name(4));
        newFolder(home, 4, "Games");
        assertEquals("Games", home.name(4));
        // games differs from Games only in case and is still refused, so name matching ignores
        // case.
        newFolder(home, 5, "games");
        assertEquals("games already exists", ShadowToast.getTextOfLatestToast());
        assertEquals("", home.name(5));

        addApp(home, 5, "No", "Notes");
        // Dropping Notes on the folder empties cell 5 and puts the app inside the folder.
        drag(home, 5, 4);
        assertEquals("", home.name(5));
        home.cell(4).performClick();
        AlertDialog folder = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Tapping the folder opens a dialog whose grid adapter holds the folder's rows as
        // DesktopFolderAppTable items.
        GridView apps = (GridView) shadowOf(folder).getView();
        assertEquals(1, apps.getAdapter().getCount());
        assertEquals("org.example.notes", ((com.belsato.DB.DesktopFolderAppTable) apps.getAdapter().getItem(0)).pkg);

        addApp(home, 6, "No", "Notes");
        // A second copy of Notes dropped on the same folder is refused, and the copy stays in cell
        // 6.
        drag(home, 6, 4);
        assertEquals("Notes is already in Games", ShadowToast.getTextOfLatestToast());
        assertEquals("Notes", home.name(6));

        // The grid's children are laid out only after idling; before that getChildAt(0) would be
        // null.
        Home.idle();
        assertTrue(apps.getChildAt(0).performLongClick());
        Home.menu("Remove from folder");
        // Removing the app closes the folder dialog, and Notes shows again in cell 5, the cell
        // that was blank.
        assertFalse(folder.isShowing());
        assertEquals("Notes", home.name(5));
    }

    /**
     * Long press (drag mode), touch down on the dragged cell, then the drag's start and drop on the
     * target cell.
     */
    private static void drag(Home home, int from, int to) throws Exception {
        assertTrue(home.cell(from).performLongClick());
        View dragged = home.cell(from);
        // The touch down gives the dragged cell a pointer to start from, before the target sees
        // any drag events.
        dragged.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        View target = home.cell(to);
        target.dispatchDragEvent(dragEvent(android.view.DragEvent.ACTION_DRAG_STARTED));
        target.dispatchDragEvent(dragEvent(android.view.DragEvent.ACTION_DROP));
        // About 400 ms of real time lets background work triggered by the drop finish before the
        // looper is idled.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
        }
        Home.idle();
    }

    private static android.view.DragEvent dragEvent(int action) throws Exception {
        for (Method method : android.view.DragEvent.class.getDeclaredMethods()) {
            // DragEvent has no public way to build an event. So this takes the first declared
            // obtain with more than four parameters and fills every int with 0, every float with
            // 1f, every boolean with false and every object with null. The action then goes in as
            // the first argument.
            if (method.getName().equals("obtain") && method.getParameterTypes().length > 4) {
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = types[i] == int.class ? (Object) 0 : types[i] == float.class ? (Object) 1f
                            : types[i] == boolean.class ? (Object) false : null;
                }
                args[0] = action;
                method.setAccessible(true);
                return (android.view.DragEvent) method.invoke(null, args);
            }
        }
        throw new AssertionError("no DragEvent.obtain");
    }

    @Test
    public void draggingSwapsCellsAndRemoveFromDesktopBlanksOne() throws Exception {
        Home home = new Home();
        // Dragging This PC from cell 0 to blank cell 7 swaps the two, so cell 0 ends up blank.
        drag(home, 0, 7);
        assertEquals("", home.name(0));
        assertEquals("This PC", home.name(7));
        home.cell(1).performLongClick();
        // The long press shows the cell's menu icon, and its click opens the menu that holds
        // Remove from desktop.
        home.cell(1).findViewById(R.id.iv_menu).performClick();
        Home.menu("Remove from desktop");
        assertEquals("", home.name(1));
        // A fresh Home still shows This PC at 7, so the drag was stored.
        assertEquals("This PC", new Home().name(7));
    }

    @Test
    public void aFolderLeavesAFullDesktopOnlyWhenItsAppsFit() {
        AppPackageDAO cells = new AppPackageDAO();
        // One folder row and 23 app rows fill 24 cells, and the folder holds two apps.
        cells.save("Games", false, "", "", false, 0);
        for (int i = 1; i < 24; i++) {
            cells.save("App" + i, true, "org.example.a" + i, "", false, 0);
        }
        new DesktopFolderAppDAO().save("Games", "Notes", true, "org.example.notes", "", false);
        new DesktopFolderAppDAO().save("Games", "Maps", true, "org.example.maps", "", false);
        Home home = new Home();
        // Cell 0, the folder, is removed twice, with App1 in cell 1 removed in between. The end
        // state shows the folder's apps were placed once two cells were free: the folder's own
        // cell and cell 1. The toast check only shows that the full-desktop message was shown,
        // since the latest toast may still be an earlier one.
        for (int cell : new int[]{0, 1, 0}) {
            home.cell(cell).performLongClick();
            home.cell(cell).findViewById(R.id.iv_menu).performClick();
            Home.menu("Remove from desktop");
            assertEquals("The desktop is full", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("Notes Maps", home.name(0) + " " + home.name(1));
        // Once the folder's apps are on the desktop, none of its folder rows remain.
        assertTrue(new DesktopFolderAppDAO().getAll().isEmpty());
    }

    @Test
    public void aPickedWallpaperBecomesTheBackground() {
        Home home = new Home();
        home.cell(8).performLongClick();
        Home.menu("Wallpaper");
        Intent wallpaper = shadowOf(home.activity).getNextStartedActivity();
        // The picker is built from the intent the desktop started, so any extras it carries reach
        // WallpaperActivity.
        WallpaperActivity picker = Robolectric.buildActivity(WallpaperActivity.class, wallpaper).setup().get();
        picker.findViewById(R.id.wall3).performClick();
        picker.findViewById(R.id.iv_done).performClick();
        // The new background is applied only on resume, so the activity is paused and resumed
        // first.
        home.controller.pause().resume();
        BitmapDrawable background = (BitmapDrawable) home.view(R.id.fl_root).getBackground();
        // assertSame checks that the background uses the very bitmap in MainActivity.scaledImage.
        assertSame(MainActivity.scaledImage, background.getBitmap());
    }

    @Test
    public void aTapOnABlankCellClosesTheStartMenuAndEndsDragMode() {
        Home home = new Home();
        home.view(R.id.tv_start).performClick();
        assertEquals(View.VISIBLE, home.view(R.id.ll_start_menu).getVisibility());
        home.cell(0).performLongClick();
        // The long press puts the desktop into drag mode, shown by the cell's menu icon.
        assertEquals(View.VISIBLE, home.cell(0).findViewById(R.id.iv_menu).getVisibility());
        // Cell 10 is blank, and one tap on it must close the start menu and leave drag mode
        // together.
        home.cell(10).performClick();
        assertEquals(View.GONE, home.view(R.id.ll_start_menu).getVisibility());
        assertEquals(View.GONE, home.cell(0).findViewById(R.id.iv_menu).getVisibility());
    }

    @Test
    public void widgetsShowOnlyWhileOnAndSurviveARestart() {
        Home home = new Home();
        home.cell(9).performLongClick();
        // With isShowWidgets unset, the menu has no Add widget item and the widget area stays
        // hidden.
        assertFalse(Home.hasMenu("Add widget"));
        assertEquals(View.GONE, home.view(R.id.ll_widgets).getVisibility());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isShowWidgets", true).commit();
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName("org.example.clock", "org.example.clock.Widget");
        shadowOf(AppWidgetManager.getInstance(home.activity)).addBoundWidget(42, provider);
        // The preference and the bound widget id 42 are read only on resume, so the activity is
        // paused and resumed.
        home.controller.pause().resume();
        home.cell(9).performLongClick();
        Home.menu("Add widget");
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, shadowOf(home.activity).peekNextStartedActivity().getAction());
        // answer gives the desktop the pick result carrying widget id 42, which then shows as the
        // one child of the widget area.
        home.answer(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42));
        ViewGroup widgets = home.view(R.id.ll_widgets);
        assertEquals(View.VISIBLE, widgets.getVisibility());
        assertEquals(1, widgets.getChildCount());

        Home again = new Home();
        ViewGroup restored = again.view(R.id.ll_widgets);
        assertEquals(1, restored.getChildCount());
        // A long press removes the widget. The last fresh Home shows none, so the removal was
        // stored too.
        restored.getChildAt(0).performLongClick();
        assertEquals(0, restored.getChildCount());
        assertEquals(0, new Home().<ViewGroup>view(R.id.ll_widgets).getChildCount());
    }
}
