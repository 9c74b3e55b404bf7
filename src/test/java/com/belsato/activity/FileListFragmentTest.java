/*
 * Robolectric tests of the file explorer hosted in MainActivity. open builds the activity, calls
 * openExplorer with a view name such as "This PC" or "User", and takes the FileListFragment found
 * in fl_explorer. Tests create files in Robolectric's external storage with file(). They drive the
 * fragment by tapping list rows, long-press menu items, the This PC grid, the navigation pane and
 * quick links. After each action the helpers idle the main looper so that posted work runs. Tests
 * then check the path text, the adapter's entry names, toasts, started intents, files on disk, and
 * the FilesPathDAO rows for the Recycle Bin.
 */
package com.belsato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belsato.DB.FilesPathDAO;
import com.belsato.R;
import com.belsato.comman.Common;
import com.belsato.model.FileListEntry;
import com.belsato.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileListFragmentTest {
    /**
     * Rebuilt by every open call; binIcon reads the desktop grid from it.
     */
    private MainActivity activity;
    private FileListFragment fragment;

    @Before
    public void setUp() {
        // Common.RootPath was fixed when the class first loaded, in an earlier test's storage.
        Common.RootPath = Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * The fragment is looked up only after idling, because openExplorer's fragment transaction is
     * applied on the main looper.
     */
    private void open(String view) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.openExplorer(view);
        idle();
        fragment = (FileListFragment) activity.getFragmentManager().findFragmentById(R.id.fl_explorer);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes size zero bytes into dir/name, creating missing parent folders first, and returns the
     * file.
     */
    static File file(File dir, String name, int size) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    private View find(int id) {
        return fragment.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    private ListView list() {
        return (ListView) find(R.id.lv_files);
    }

    private List<String> names() {
        // Names come from the adapter's items rather than from child views, so rows that are not
        // laid out are still counted.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            names.add(((FileListEntry) list().getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private void tap(String name) {
        // The position is the name's index in the adapter; no row view is passed.
        list().performItemClick(null, names().indexOf(name), 0);
        idle();
    }

    private void longPressMenu(String name, int item) {
        // Calls the long-click listener directly, then picks menu entry item from the dialog it
        // opens: 0 shows properties, 1 starts deletion.
        AdapterView.OnItemLongClickListener listener = list().getOnItemLongClickListener();
        listener.onItemLongClick(list(), null, names().indexOf(name), 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    /** The desktop's Recycle Bin icon, behind the window. */
    private int binIcon() {
        // The idle lets the desktop grid lay out; child 1 is the bin cell, and its drawable's
        // resource id tells the empty icon from the filled one.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View cell = ((android.widget.GridView) activity.findViewById(R.id.gv_desktop)).getChildAt(1);
        return shadowOf(((android.widget.ImageView) cell.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId();
    }

    private String meta(int position) {
        // Builds a fresh row view for position and reads its meta line, such as "0 items" for a
        // folder or "5 B | ..." for a file.
        View row = list().getAdapter().getView(position, null, list());
        return ((TextView) row.findViewById(R.id.explorer_resMeta)).getText().toString();
    }

    @Test
    public void thisPcGridListsEachPublicFolder() throws IOException {
        // The order matches the This PC grid and the 4 cells counted below: Downloads, Documents,
        // Pictures, DCIM.
        File[] folders = {Util.getDownloadsFolder(), Util.getDocumentsFolder(), Util.getPicturesFolder(), Util.getDcimFolder()};
        for (File folder : folders) {
            file(folder, "in-" + folder.getName() + ".txt", 5);
            new File(folder, "sub").mkdirs();
        }
        open("This PC");
        GridView grid = (GridView) find(R.id.gv_this_pc);
        assertEquals(4, grid.getAdapter().getCount());
        for (int i = 0; i < folders.length; i++) {
            grid.getAdapter().getView(i, null, grid).performClick();
            assertEquals(View.GONE, find(R.id.ll_this_pc).getVisibility());
            assertEquals(folders[i].getPath(), text(R.id.tv_path));
            // Folders are listed before files, so "sub" is at 0 and the 5-byte file is at 1.
            assertEquals("sub", names().get(0));
            assertEquals("in-" + folders[i].getName() + ".txt", names().get(1));
            assertEquals("0 items", meta(0));
            assertTrue(meta(1), meta(1).startsWith("5 B | "));
            find(R.id.tv_back).performClick();
            assertEquals(View.VISIBLE, find(R.id.ll_this_pc).getVisibility());
        }
        ((ExpandableListView) find(R.id.elv_navigation)).performItemClick(null, 3, 0);
        assertEquals(folders[2].getPath(), text(R.id.tv_path));
        find(R.id.tv_close).performClick();
        idle();
        // Closing removes the fragment from fl_explorer entirely.
        assertEquals(null, activity.getFragmentManager().findFragmentById(R.id.fl_explorer));
    }

    @Test
    public void folderOpensAndBackStopsAtTheViewRoot() throws IOException {
        File storage = Environment.getExternalStorageDirectory();
        file(new File(storage, "Docs/sub"), "inner.txt", 1);
        open("User");
        tap("Docs");
        tap("sub");
        assertEquals("[inner.txt]", names().toString());
        find(R.id.tv_back).performClick();
        assertEquals(new File(storage, "Docs").getPath(), text(R.id.tv_path));
        // Two more back presses: the first reaches storage and the second must not go above it,
        // because storage is the root of the "User" view.
        find(R.id.tv_back).performClick();
        find(R.id.tv_back).performClick();
        assertEquals(storage.getPath(), text(R.id.tv_path));
        assertTrue(names().contains("Docs"));
    }

    @Test
    public void unreadableFolderGivesAMessageAndStaysPut() {
        // Tests may run as root, who reads every folder: a folder that is gone cannot be listed
        // either.
        File storage = Environment.getExternalStorageDirectory();
        new File(storage, "Docs").mkdirs();
        open("User");
        // The folder "gone" does not exist, so it fails to list like an unreadable one would.
        listContentsOf(new File(storage, "gone"));
        assertEquals(activity.getString(R.string.folder_unreadable), ShadowToast.getTextOfLatestToast());
        assertEquals(storage.getPath(), text(R.id.tv_path));
        assertTrue(names().contains("Docs"));
        ShadowToast.reset();
        // Documents is missing: its entry in the navigation pane keeps the open folder too.
        assertTrue(Util.getDocumentsFolder().delete());
        ((ExpandableListView) find(R.id.elv_navigation)).performItemClick(null, 2, 0);
        assertEquals(activity.getString(R.string.folder_unreadable), ShadowToast.getTextOfLatestToast());
        assertEquals(storage.getPath(), text(R.id.tv_path));
        assertTrue(names().contains("Docs"));
    }

    @Test
    public void picturesOpenInTheViewerAndOtherFilesByType() throws IOException {
        // Pictures holds two images and one text file; only images belong to the viewer.
        File a = file(Util.getPicturesFolder(), "a.png", 7);
        File b = file(Util.getPicturesFolder(), "b.jpg", 9);
        File notes = file(Util.getPicturesFolder(), "notes.txt", 1);
        open("This PC");
        GridView grid = (GridView) find(R.id.gv_this_pc);
        // Grid cell 2 is Pictures.
        grid.getAdapter().getView(2, null, grid).performClick();
        tap("notes.txt");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(notes), view.getData());
        // A file that is not an image opens with a plain ACTION_VIEW of the file URI, typed from
        // its extension (.txt gives text/plain).
        assertEquals("text/plain", view.getType());

        tap("b.jpg");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), started.getComponent().getClassName());
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, started).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        // The pager holds only the 2 images and starts on the tapped b.jpg.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(Uri.fromFile(b), shared(viewer));
        // (current + 1) % 2 moves to the other page whichever one is showing, here a.png.
        pager.setCurrentItem((pager.getCurrentItem() + 1) % 2);
        assertEquals(Uri.fromFile(a), shared(viewer));
        viewer.findViewById(R.id.iv_detail).performClick();
        String details = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The details dialog must show the current image's path and its 7-byte size.
        assertTrue(details, details.contains(a.getPath()) && details.contains("7 B"));
    }

    private static Uri shared(ImageViewerActivity viewer) {
        // Share starts a chooser; the wrapped intent carries the current image's URI as
        // EXTRA_STREAM.
        viewer.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void propertiesShowSizeAndDate() throws IOException {
        File report = file(new File(Environment.getExternalStorageDirectory(), "Docs"), "report.pdf", 42);
        open("User");
        tap("Docs");
        // Menu entry 0 shows properties; the message must hold the 42-byte size and the file's
        // last-modified date as Date.toString prints it.
        longPressMenu("report.pdf", 0);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.contains("42 B") && message.contains(new Date(report.lastModified()).toString()));
    }

    private void deleteViaMenu(String... files) {
        // Menu entry 1 starts selection with the first file; each further tap adds a file, and
        // tv_delete moves the selection to the bin.
        longPressMenu(files[0], 1);
        for (int i = 1; i < files.length; i++) {
            tap(files[i]);
        }
        find(R.id.tv_delete).performClick();
        idle();
    }

    private void openQuickLink(int position) {
        ((ListView) find(R.id.lv_quick_links)).performItemClick(null, position, 0);
        idle();
    }

    @Test
    public void deletedFilesGoToTheBinAndComeBackOrAreEmptied() throws IOException {
        File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
        File a = file(docs, "a.txt", 1);
        file(docs, "b.txt", 2);
        file(docs, "c.txt", 3);
        // Deleted files are moved here, under the app folder in Common.RootPath.
        File bin = new File(Common.RootPath, Common.Folder_Name + "/Recycle Bin");
        open("User");
        tap("Docs");
        deleteViaMenu("a.txt", "b.txt");
        assertEquals("[c.txt]", names().toString());
        assertTrue(new File(bin, "a.txt").exists() && new File(bin, "b.txt").exists());
        // One DAO row per binned file, which restore later uses.
        assertEquals(2, new FilesPathDAO().getAll().size());
        assertEquals(R.drawable.recycle_bin_filled, binIcon());

        openQuickLink(2);
        assertEquals("[a.txt, b.txt]", names().toString());
        tap("a.txt");
        find(R.id.tv_restore).performClick();
        assertTrue(a.exists());
        assertEquals("[b.txt]", names().toString());
        assertEquals(1, new FilesPathDAO().getAll().size());

        // Emptying deletes the bin's files and DAO rows for good, so b.txt does not come back to
        // Docs, and the desktop icon returns to empty.
        find(R.id.tv_empty_bin).performClick();
        assertEquals(0, names().size());
        assertEquals(0, bin.list().length);
        assertEquals(0, new FilesPathDAO().getAll().size());
        assertFalse(new File(docs, "b.txt").exists());
        assertEquals(R.drawable.recycle_bin, binIcon());
    }

    @Test
    public void nameClashInTheBinKeepsBothFiles() throws IOException {
        File storage = Environment.getExternalStorageDirectory();
        File docsA = file(new File(storage, "Docs"), "a.txt", 1);
        // Three files named a.txt are deleted in turn: the first from Docs, a second one recreated
        // in Docs, and one from Other.
        file(new File(storage, "Other"), "a.txt", 2);
        open("User");
        tap("Docs");
        deleteViaMenu("a.txt");
        file(docsA.getParentFile(), "a.txt", 3);
        listContentsOf(docsA.getParentFile());
        deleteViaMenu("a.txt");
        listContentsOf(new File(storage, "Other"));
        deleteViaMenu("a.txt");

        openQuickLink(2);
        // Clashing names get " (1)" and " (2)" before the extension. In the sorted list, "a
        // (1).txt" precedes "a.txt" because a space sorts before a dot.
        assertEquals("[a (1).txt, a (2).txt, a.txt]", names().toString());
        tap("a.txt");
        find(R.id.tv_restore).performClick();
        // Restoring a.txt brings back the first file from Docs, 1 byte long.
        assertEquals(1, docsA.length());
        assertEquals("[a (1).txt, a (2).txt]", names().toString());
        tap("a (1).txt");
        find(R.id.tv_restore).performClick();
        // "a (1).txt" was the second file from Docs (3 bytes); with a.txt back in Docs, it is
        // restored there under its bin name.
        assertEquals(3, new File(docsA.getParentFile(), "a (1).txt").length());
    }

    private void listContentsOf(File dir) {
        // Calls the fragment directly to list any folder, including ones the user interface cannot
        // reach.
        fragment.listContents(dir);
        idle();
    }
}
