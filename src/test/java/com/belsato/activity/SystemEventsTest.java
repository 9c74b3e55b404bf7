/*
 * Drives the launcher through the system events it reacts to (package removal and installation,
 * theme broadcasts and posted notifications) under Robolectric. It then checks the desktop cells,
 * the folder, recent-app and start-menu tables, and the all-apps list. packageBroadcast finds the
 * single manifest receiver for a package intent, creates it reflectively and calls onReceive
 * itself. installTheme builds a fake theme package whose Resources answer from a map and an XML
 * string. applyTheme sends the theme broadcast and feeds the activity start that follows back into
 * the same home screen through newIntent.
 */
package com.belsato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsato.DB.DesktopFolderAppDAO;
import com.belsato.DB.RecentAppPackageDAO;
import com.belsato.DB.StartMenuAppsSectionDAO;
import com.belsato.DB.StartMenuAppsSectionTable;
import com.belsato.R;
import com.belsato.broadcasts.ThemeBroadCast;
import com.belsato.model.Attributes;
import com.belsato.service.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SystemEventsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Delivers a package broadcast to the receivers the manifest declares for it, as the system
     * does (Robolectric's own delivery ignores the filters' data scheme).
     */
    private void packageBroadcast(String action, String pkg, boolean replacing) {
        // EXTRA_REPLACING marks a remove or add as one half of an app update; the first test sends
        // maps a remove and an add with true, and its entries must stay in place.
        Intent intent = new Intent(action, Uri.fromParts("package", pkg, null)).putExtra(Intent.EXTRA_REPLACING, replacing);
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // The package-scheme intent has to match exactly one manifest receiver; none or several
        // fails here rather than delivering to nothing.
        assertEquals(1, receivers.size());
        // newInstance needs a public no-argument constructor; any reflection failure is rethrown
        // as an AssertionError so the test fails with its cause.
        try {
            ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Idled after every delivery because callers assert as soon as this returns.
        Home.idle();
    }

    /**
     * Scans every start-menu section row for a matching package; an empty table gives false.
     */
    private static boolean inSection(String pkg) {
        for (StartMenuAppsSectionTable app : new StartMenuAppsSectionDAO().getAll()) {
            if (app.pkg.equals(pkg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anUninstalledAppLeavesEveryListAndAReplacedOneStays() {
        Home.install("org.example.notes", "Notes");
        Home.install("org.example.maps", "Maps");
        Home home = new Home();
        String[] pkgs = {"org.example.notes", "org.example.maps"};
        // Round 0 adds Notes (picked by "No") to cell 5 and round 1 adds Maps (picked by "Ma") to
        // cell 6. Each app is also saved into the "Games" folder and opened through the item click
        // handler, which puts both into the folder, recent and section tables checked below.
        for (int i = 0; i < 2; i++) {
            home.cell(5 + i).performLongClick();
            Home.menu("Add app");
            home.pick(i == 0 ? "No" : "Ma");
            Attributes app = new Attributes(home.name(5 + i), true, pkgs[i], pkgs[i] + ".Main", false);
            home.activity.saveFolderApp("Games", app);
            home.activity.onItemClickListener(app, "");
        }
        // Notes is dropped from the shadow package manager before its broadcast, since a package
        // is already gone when its removal is reported; anything the receiver queries then finds
        // it missing.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName("org.example.notes", "org.example.notes.Main"));
        shadowOf(app.getPackageManager()).removePackage("org.example.notes");
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "org.example.notes", false);
        // Maps goes through a remove and then an add with replacing true, the pattern of an
        // update, and must keep its cell, recent entry and section row.
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "org.example.maps", true);
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "org.example.maps", true);

        // Cell 5 is emptied to a blank name, and only one of the two folder rows is left.
        assertEquals("", home.name(5));
        assertEquals("Maps", home.name(6));
        assertEquals(1, new DesktopFolderAppDAO().getAll().size());
        assertEquals("org.example.maps", new RecentAppPackageDAO().getAll().get(0).pkg);
        assertEquals(1, new RecentAppPackageDAO().getAll().size());
        assertFalse(inSection("org.example.notes"));
        assertTrue(inSection("org.example.maps"));
    }

    @Test
    public void anInstalledAppJoinsTheAllAppsList() {
        // Home exists before Games is installed, so Games can only reach the list through the
        // broadcast and not through the initial load.
        Home home = new Home();
        Home.install("org.example.games", "Games");
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "org.example.games", false);
        android.widget.ListView list = home.view(R.id.lv_all_apps);
        // The list interleaves letter headers, as the notification test's list shows. With Games
        // and Launcher it reads G, Games, L, Launcher, so Games sits at index 1.
        assertEquals("Games", ((com.belsato.model.AppDetail) list.getAdapter().getItem(1)).label);
    }

    /**
     * A theme package: its icon list (null: none) and drawables named after this app's drawables.
     */
    private static void installTheme(String pkg, final String iconList, final Map<String, Integer> drawables) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Installing the PackageInfo makes the package manager know the theme package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        Resources base = RuntimeEnvironment.getApplication().getResources();
        // Robolectric's static ShadowPackageManager.resources map supplies the Resources returned
        // for a package. This subclass reuses the app's own assets, so any id it hands back
        // resolves to one of this app's drawables.
        ShadowPackageManager.resources.put(pkg, new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String defPackage) {
                // Type "xml" gives 1 only for theme_icons, and only when an icon list exists.
                // Every other type is looked up by name in drawables, whatever the type, and a
                // miss returns 0, Android's "no such resource". For theme1, "pc" gives
                // R.drawable.sunny; for the plain theme, theme_icons gives 0.
                Integer id = type.equals("xml") ? (iconList != null && name.equals("theme_icons") ? 1 : null) : drawables.get(name);
                return id == null ? 0 : id;
            }

            @Override
            public XmlResourceParser getXml(int id) {
                // The id is ignored. Each call builds a fresh parser over iconList, which is
                // non-null whenever theme_icons resolved to 1, so every read starts at the first
                // tag.
                final XmlPullParser parser = Xml.newPullParser();
                try {
                    parser.setInput(new StringReader(iconList));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                // The proxy forwards each call to the XmlPullParser method with the same name and
                // parameter types, so only calls that XmlPullParser declares can be answered.
                return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{XmlResourceParser.class}, new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                return XmlPullParser.class.getMethod(method.getName(), method.getParameterTypes()).invoke(parser, args);
                            }
                        });
            }
        });
    }

    /**
     * pkg may be null, as the theme test's loop sends, and the extra is then null.
     */
    private void applyTheme(Home home, String pkg) {
        app.sendBroadcast(new Intent(ThemeBroadCast.Action).putExtra("pkgname", pkg));
        Home.idle();
        // The activity start that follows the broadcast is delivered to the same controller as a
        // new intent, so the existing home screen restyles instead of a second one being built.
        home.controller.newIntent(shadowOf(app).getNextStartedActivity());
        Home.idle();
    }

    private static int background(Home home, int position) {
        // Reports which drawable resource the icon's background was created from, so the tests
        // compare resource ids rather than pixels.
        return shadowOf(((ImageView) home.cell(position).findViewById(R.id.iv_icon)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void aThemeRestylesTheDesktopAndASecondThemeReplacesIt() {
        // Theme1 maps this_pc to pc (sunny) and recycle_bin to rec_empty (snow). Theme2 maps only
        // this_pc to pc2 (night). icon_background (cloudy) resolves for every theme package.
        Map<String, Integer> drawables = new HashMap<>();
        drawables.put("rec_empty", R.drawable.snow);
        drawables.put("pc", R.drawable.sunny);
        drawables.put("pc2", R.drawable.night);
        drawables.put("icon_background", R.drawable.cloudy);
        installTheme("org.example.theme1", "<icons><item package=\"recycle_bin\" drawable=\"rec_empty\"/>"
                + "<item package=\"this_pc\" drawable=\"pc\"/></icons>", drawables);
        installTheme("org.example.theme2", "<icons><item package=\"this_pc\" drawable=\"pc2\"/></icons>", drawables);
        installTheme("org.example.plain", null, drawables);
        Home home = new Home();

        applyTheme(home, "org.example.theme1");
        // Under theme1, cell 0 shows sunny as its background with no foreground image, cell 1
        // shows snow, and cell 2, which has no icon-list entry, shows the icon_background cloudy.
        assertEquals(R.drawable.sunny, background(home, 0));
        assertNull(((ImageView) home.cell(0).findViewById(R.id.iv_icon)).getDrawable());
        assertEquals(R.drawable.snow, background(home, 1));
        assertEquals(R.drawable.cloudy, background(home, 2));

        // Each round applies theme2 first, so cell 1 falling back to cloudy shows that theme1's
        // snow did not linger. A theme with no icon list, or a null package, must then return cell
        // 0 to its plain this_pc image with no background.
        for (String plain : new String[]{"org.example.plain", null}) {
            applyTheme(home, "org.example.theme2");
            assertEquals(R.drawable.night, background(home, 0));
            assertEquals(R.drawable.cloudy, background(home, 1));
            applyTheme(home, plain);
            assertNull(((ImageView) home.cell(0).findViewById(R.id.iv_icon)).getBackground());
            assertEquals(R.drawable.this_pc, shadowOf(((ImageView) home.cell(0).findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void twoNotificationsShowTwoOnTheAppAndOpeningItClearsThem() {
        Home.install("org.example.notes", "Notes");
        Home home = new Home();
        home.cell(5).performLongClick();
        Home.menu("Add app");
        home.pick("No");
        // Notifications go straight to onNotificationPosted of a service Robolectric created, with
        // no system listener binding.
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        for (int opened = 0; opened < 2; opened++) {
            // Ids 1 and 2 for one package are distinct notifications, so the badge must read 2.
            // The second round posts the same ids again and again expects 2, which holds only if
            // opening the app reset the count.
            for (int id = 1; id <= 2; id++) {
                Notification notification = new Notification.Builder(app, "channel").setContentTitle("Note " + id).build();
                service.onNotificationPosted(new StatusBarNotification("org.example.notes", "org.example.notes", id, null,
                        0, 0, notification, Process.myUserHandle(), null, 0));
            }
            TextView count = home.cell(5).findViewById(R.id.tv_count);
            assertEquals(View.VISIBLE, count.getVisibility());
            assertEquals("2", count.getText().toString());
            // Round 0 opens Notes from its desktop cell and round 1 from the all-apps list; either
            // way must hide the badge and bring the service's count to 0.
            if (opened == 0) {
                home.cell(5).performClick();
            } else {
                // The all-apps list: L, Launcher, N, Notes.
                home.<android.widget.ListView>view(R.id.lv_all_apps).performItemClick(null, 3, 0);
            }
            assertEquals(View.GONE, home.cell(5).findViewById(R.id.tv_count).getVisibility());
            assertEquals(0, NotificationService.getCount("org.example.notes"));
        }
    }
}
