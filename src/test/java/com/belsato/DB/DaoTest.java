/*
 * Exercises every DAO of the app against the real SQLite layer, one table after another in each
 * test. assertCol reads a public field of every returned row by reflection and compares the whole
 * column, in the order getAll returns it. So each assertion checks both the content and the sort
 * order. The checks show that saves never merge duplicates: saving the same package, name or id
 * twice gives two rows. They also show that each deleteItem variant removes every row matching its
 * key. The last test checks that a failing bulkInsert leaves no partial rows behind.
 */
package com.belsato.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import renlevex.activeandroid.ActiveAndroid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    /**
     * Needs public fields; a missing field name fails the test through the AssertionError.
     */
    private static void assertCol(List<?> rows, String field, Object... expected) {
        List<Object> values = new ArrayList<>();
        try {
            for (Object row : rows) {
                values.add(row.getClass().getField(field).get(row));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        assertEquals(Arrays.asList(expected), values);
    }

    @Test
    public void desktopFolderRecentAndHiddenDaos() {
        AppPackageDAO apps = new AppPackageDAO();
        // Both rows share package p.mail, and both are kept; the later deleteItem("p.mail")
        // removes the two together.
        apps.save("Mail", true, "p.mail", "Info1", false, 3);
        apps.save("Mail2", false, "p.mail", "Info2", true, 0);
        AppPackageTable item = new AppPackageTable();
        item.setAppPackageTable("Maps", true, "p.maps", "Info3", false, 7);
        apps.bulkInsert(Arrays.asList(item));
        // Reopens the database in the middle of the test. The rows saved before must still be read
        // back, and the tables are created again with IF NOT EXISTS.
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
        List<AppPackageTable> all = new AppPackageDAO().getAll();
        assertCol(all, "pkg", "p.mail", "p.mail", "p.maps");
        assertCol(all, "isApp", true, false, true);
        assertCol(all, "isHidden", false, true, false);
        // Expected values are boxed the way load returns them, so the ints compare as Integer and
        // the booleans as Boolean.
        assertCol(all, "noti_count", 3, 0, 7);
        apps.deleteItem("p.mail");
        assertCol(apps.getAll(), "name", "Maps");
        apps.deleteAll();
        assertTrue(apps.getAll().isEmpty());

        DesktopFolderAppDAO folder = new DesktopFolderAppDAO();
        // The same app sits in two folders, so deleteItem by package below removes both rows and
        // leaves Go and Calc.
        folder.save("Games", "Chess", true, "p.chess", "I", false);
        folder.save("Tools", "Chess", true, "p.chess", "I", false);
        DesktopFolderAppTable f = new DesktopFolderAppTable();
        f.setDesktopFolderAppTable("Games", "Go", false, "p.go", "J", true);
        folder.bulkInsert(Arrays.asList(f));
        folder.save("Tools", "Calc", true, "p.calc", "K", false);
        // The folder names come back in insertion order: the two saves, then the bulk row, then
        // the last save.
        assertCol(new DesktopFolderAppDAO().getAll(), "folderName", "Games", "Tools", "Games", "Tools");
        folder.deleteItem("p.chess");
        assertCol(folder.getAll(), "appName", "Go", "Calc");
        folder.deleteItemByPkg("p.go");
        assertCol(folder.getAll(), "pkg", "p.calc");
        folder.deleteAll();
        assertTrue(folder.getAll().isEmpty());

        RecentAppPackageDAO recent = new RecentAppPackageDAO();
        recent.save("A", "p.a", "I", true, 1);
        recent.save("C", "p.c", "I", true, 3);
        RecentAppPackageTable r = new RecentAppPackageTable();
        r.setRecentAppPackageTable("B", "p.b", "I", false, 2);
        recent.bulkInsert(Arrays.asList(r));
        recent.save("C2", "p.c", "I", true, 1);
        // The rows were saved with positions 1, 3, 2 and 1, and come back as 3, 2, 1, 1. So getAll
        // orders by position, highest first. deleteItem(1) then removes both position-1 rows, A
        // and C2, leaving C and B.
        assertCol(new RecentAppPackageDAO().getAll(), "position", 3, 2, 1, 1);
        recent.deleteItem(1);
        assertCol(recent.getAll(), "name", "C", "B");
        recent.deleteItemByPkg("p.c");
        // Only B is left, the one row saved with isApp false.
        assertCol(recent.getAll(), "isApp", false);
        recent.deleteAll();
        assertTrue(recent.getAll().isEmpty());

        HiddenAppPackageDAO hidden = new HiddenAppPackageDAO();
        hidden.save("A", "p.a");
        HiddenAppPackageTable h = new HiddenAppPackageTable();
        h.setHiddenAppPackageTable("B", "p.b");
        hidden.bulkInsert(Arrays.asList(h));
        hidden.deleteItem("p.a");
        assertCol(new HiddenAppPackageDAO().getAll(), "pkg", "p.b");
        hidden.deleteAll();
        assertTrue(hidden.getAll().isEmpty());
    }

    @Test
    public void startMenuTaskbarAndSectionDaos() {
        StartMenuAppDAO start = new StartMenuAppDAO();
        TaskBarAppDAO bar = new TaskBarAppDAO();
        for (int i = 0; i < 2; i++) {
            start.save("A", "p.a", "I");
            bar.save("A", "p.a", "I");
        }
        StartMenuAppPackageTable s = new StartMenuAppPackageTable();
        s.setStartMenuAppPackageTable("B", "p.b", "J");
        start.bulkInsert(Arrays.asList(s));
        TaskBarAppPackageTable t = new TaskBarAppPackageTable();
        t.setTaskBarAppPackageTable("B", "p.b", "J");
        bar.bulkInsert(Arrays.asList(t));
        assertCol(new StartMenuAppDAO().getAll(), "infoName", "I", "I", "J");
        assertCol(new TaskBarAppDAO().getAll(), "pkg", "p.a", "p.a", "p.b");
        // deleteItem here matches on the name, so both A rows go at once.
        start.deleteItem("A");
        bar.deleteItem("A");
        assertCol(start.getAll(), "name", "B");
        assertCol(bar.getAll(), "name", "B");
        start.deleteAll();
        bar.deleteAll();
        assertTrue(start.getAll().isEmpty() && bar.getAll().isEmpty());

        StartMenuAppsSectionDAO apps = new StartMenuAppsSectionDAO();
        StartMenuPlaySectionDAO play = new StartMenuPlaySectionDAO();
        apps.save("A", "p.a", "I");
        play.save("A", "p.a", "I");
        StartMenuAppsSectionTable a = new StartMenuAppsSectionTable();
        a.setStartMenuAppsSectionTable("B", "p.b", "J");
        StartMenuPlaySectionTable p = new StartMenuPlaySectionTable();
        p.setStartMenuPlaySectionTable("B", "p.b", "J");
        // The list holds the same object twice. Whatever bulkInsert makes of that, getItem("J")
        // must find B, and deleteItem("J") must leave only A and C.
        apps.bulkInsert(Arrays.asList(a, a));
        play.bulkInsert(Arrays.asList(p, p));
        apps.save("C", "p.c", "K");
        play.save("C", "p.c", "K");
        // getItem and deleteItem match on the info name: J finds B, while C is a name, so
        // getItem("C") below returns null.
        assertEquals("p.b", new StartMenuAppsSectionDAO().getItem("J").pkg);
        assertEquals("B", new StartMenuPlaySectionDAO().getItem("J").name);
        assertNull(apps.getItem("C"));
        apps.deleteItem("J");
        play.deleteItem("J");
        assertCol(apps.getAll(), "name", "A", "C");
        assertCol(play.getAll(), "name", "A", "C");
        apps.deleteItemByPkg("p.a");
        play.deleteItemByPkg("p.a");
        assertCol(apps.getAll(), "infoName", "K");
        assertCol(play.getAll(), "infoName", "K");
        apps.deleteAll();
        play.deleteAll();
        assertTrue(apps.getAll().isEmpty() && play.getAll().isEmpty());
    }

    @Test
    public void responsesThemeWidgetAndFilesPathDaos() {
        ResponsesDAO responses = new ResponsesDAO();
        responses.save("weather", "r1", "u1");
        // The two-argument save leaves url null, which the url column check below shows as the
        // second entry.
        responses.save("weather", "r2");
        ResponsesTable rt = new ResponsesTable();
        rt.setResponsesTable("apps", "r3", "u3");
        responses.bulkInsert(Arrays.asList(rt));
        // Two rows share the key weather, and which one getItem returns is not fixed, so either
        // response is accepted.
        assertTrue(Arrays.asList("r1", "r2").contains(new ResponsesDAO().getItem("weather").response));
        assertCol(responses.getAll(), "url", "u1", null, "u3");
        responses.deleteItem("weather");
        assertCol(responses.getAll(), "response", "r3");
        assertNull(responses.getItem("weather"));
        responses.deleteAll();
        assertTrue(responses.getAll().isEmpty());

        ThemeInfoDAO theme = new ThemeInfoDAO();
        theme.save(11, "p.a", 21, "icon");
        ThemeInfoTable th = new ThemeInfoTable();
        th.setThemeInfo(12, "p.b", 22, "icon2");
        theme.bulkInsert(Arrays.asList(th));
        assertCol(new ThemeInfoDAO().getAll(), "iconName", "icon", "icon2");
        theme.deleteItem("p.a");
        assertCol(theme.getAll(), "pkgName", "p.b");
        theme.deleteAll();
        assertTrue(theme.getAll().isEmpty());

        WidgetIdsDAO widgets = new WidgetIdsDAO();
        // Id 5 is saved once and bulk-inserted once, so deleteItem(5) must remove two rows and
        // leave only 7.
        widgets.save(5);
        widgets.save(7);
        WidgetIdsTable w = new WidgetIdsTable();
        w.setWidgetIdsTable(5);
        widgets.bulkInsert(Arrays.asList(w));
        widgets.deleteItem(5);
        assertCol(new WidgetIdsDAO().getAll(), "id", 7);
        widgets.deleteAll();
        assertTrue(widgets.getAll().isEmpty());

        FilesPathDAO files = new FilesPathDAO();
        files.save("b.txt", "/sdcard/b.txt");
        files.save("c.txt", "/sdcard/x");
        FilesPathTable fp = new FilesPathTable();
        fp.setFilePath("a.txt", "/sdcard/x");
        files.bulkInsert(Arrays.asList(fp));
        // a.txt was inserted last but comes back first, so getAll sorts files by name.
        assertCol(new FilesPathDAO().getAll(), "name", "a.txt", "b.txt", "c.txt");
        // Deleting by path removes a.txt and c.txt, which share /sdcard/x.
        files.deleteItem("/sdcard/x");
        assertCol(files.getAll(), "path", "/sdcard/b.txt");
        files.deleteAll();
        assertTrue(files.getAll().isEmpty());
    }

    @Test
    public void bulkInsertThatThrowsMidwayKeepsNoRows() {
        WidgetIdsTable w = new WidgetIdsTable();
        w.setWidgetIdsTable(1);
        WidgetIdsDAO widgets = new WidgetIdsDAO();
        try {
            // The null in the middle makes the insert throw after the first element. No row may
            // survive, so the whole list must be rolled back.
            widgets.bulkInsert(Arrays.asList(w, null, w));
            fail();
        } catch (NullPointerException expected) {
        }
        // This getAll must still work after the rollback. ActiveAndroid records a table as created
        // only when no transaction was open, so a CREATE undone by the rollback is issued again.
        assertTrue(widgets.getAll().isEmpty());
        widgets.save(2);
        assertCol(widgets.getAll(), "id", 2);
    }
}
