/*
 * Tests the home screen's start menu, taskbar and tiles through Home, with two fake apps installed
 * before each test. item opens the start menu when it is closed and scrolls its RecyclerView so
 * the requested adapter position has a bound holder. allApps and tapApp read and click the
 * all-apps list, where section rows show as #. Settings changes are written to the default
 * preferences and picked up by pausing and resuming the controller. Weather uses a local publisher
 * server, and photos use a picture written to the Camera folder.
 */
package com.belsato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belsato.DB.RecentAppPackageTable;
import com.belsato.R;
import com.belsato.interfaces.Item;
import com.belsato.model.AppDetail;
import com.belsato.util.SharedData;
import com.belsato.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import publisher.PublisherServer;

@RunWith(RobolectricTestRunner.class)
public class StartMenuTest {
    /**
     * These are the same default preferences the activity reads, so edits here show after the next
     * resume.
     */
    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void installApps() {
        Home.install("org.example.notes", "Notes");
        Home.install("org.example.maps", "Maps");
    }

    /**
     * Opens the start menu and returns the item at this adapter position (header 0, the seven
     * tiles 1 to 7, the Apps header 8, ...).
     */
    private static View item(Home home, int position) {
        // tv_start toggles the menu, so it is clicked only when the menu is hidden.
        if (home.view(R.id.ll_start_menu).getVisibility() != View.VISIBLE) {
            home.view(R.id.tv_start).performClick();
        }
        RecyclerView sections = home.view(R.id.rv_start_menu);
        // A RecyclerView binds only holders near the visible range. Scrolling and idling first
        // makes findViewHolderForAdapterPosition return a holder for far positions.
        sections.scrollToPosition(position);
        Home.idle();
        return sections.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> allApps(Home home) {
        ListView list = home.view(R.id.lv_all_apps);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Item item = (Item) list.getAdapter().getItem(i);
            // Section rows become # and apps their label, so the whole list can be compared as one
            // string.
            shown.add(item.isSection() ? "#" : ((AppDetail) item).label);
        }
        return shown;
    }

    private static void tapApp(Home home, String label) {
        ListView list = home.view(R.id.lv_all_apps);
        // Clicks at the label's position in the adapter, with section rows counted.
        list.performItemClick(null, allApps(home).indexOf(label), 0);
        Home.idle();
    }

    @Test
    public void theStartMenuOpensWithItsSectionsAndTilesStartApps() {
        // The tile at position 5 starts this package's launcher activity once the package is
        // installed.
        Home.install("com.whatsapp", "WhatsApp");
        Home home = new Home();
        home.view(R.id.tv_start).performClick();
        assertEquals(View.VISIBLE, home.view(R.id.ll_start_menu).getVisibility());
        home.view(R.id.tv_start).performClick();
        assertEquals(View.GONE, home.view(R.id.ll_start_menu).getVisibility());

        assertEquals("Life at a glance", ((TextView) item(home, 0)).getText().toString());
        assertEquals("Apps", ((TextView) item(home, 8)).getText().toString());
        RecyclerView sections = home.view(R.id.rv_start_menu);
        // Eight rows for the header and seven tiles, then the Apps header and four entries, then
        // another header and four entries: 18 rows in all.
        assertEquals(8 + 1 + 4 + 1 + 4, sections.getAdapter().getItemCount());

        item(home, 5).performClick();
        assertEquals(new ComponentName("com.whatsapp", "com.whatsapp.Main"),
                shadowOf(home.activity).getNextStartedActivity().getComponent());
        item(home, 4).performClick();
        // Tile 4 starts the still-image camera action.
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(home.activity).getNextStartedActivity().getAction());
        item(home, 6).performClick();
        // Tile 6 targets an app that is not installed. It shows a dialog whose positive button
        // opens the store page for that package.
        AlertDialog store = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        store.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Home.idle();
        assertEquals("market://details?id=com.google.android.youtube",
                shadowOf(home.activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void changeAppOnATileASectionEntryAndATaskbarSlotSurvivesARestart() {
        Home home = new Home();
        // Each long-click menu's Change app starts the apps list for a result, and pick answers
        // it. "ma" puts Maps on tile 5, "Not" puts Notes on entry 10, and "m" puts Maps on the
        // first taskbar slot.
        assertTrue(item(home, 5).performLongClick());
        Home.menu("Change app");
        home.pick("ma");
        assertTrue(item(home, 10).performLongClick());
        Home.menu("Change app");
        home.pick("Not");
        LinearLayout taskbar = home.view(R.id.ll_taskbar_apps);
        taskbar.getChildAt(0).performLongClick();
        Home.menu("Change app");
        home.pick("m");

        // A second Home reads the saved choices back, so each launch target shows the change was
        // stored. The untouched entry 9 still launches the launcher's own package.
        Home again = new Home();
        item(again, 5).performClick();
        assertEquals("org.example.maps", shadowOf(again.activity).getNextStartedActivity().getComponent().getPackageName());
        item(again, 10).performClick();
        assertEquals("org.example.notes", shadowOf(again.activity).getNextStartedActivity().getComponent().getPackageName());
        item(again, 9).performClick();
        assertEquals("com.belsato", shadowOf(again.activity).getNextStartedActivity().getComponent().getPackageName());
        again.<LinearLayout>view(R.id.ll_taskbar_apps).getChildAt(0).performClick();
        assertEquals("org.example.maps", shadowOf(again.activity).getNextStartedActivity().getComponent().getPackageName());
        // Launching Maps from the taskbar last makes it the newest recent app.
        assertEquals("Maps", ((RecentAppPackageTable) again.<GridView>view(R.id.gv_recent_apps).getAdapter().getItem(0)).name);
    }

    @Test
    public void removeTakesASectionEntryAwayAndAnEmptySectionIsSeededAgain() {
        Home home = new Home();
        RecyclerView sections = home.view(R.id.rv_start_menu);
        item(home, 9).performLongClick();
        Home.menu("Remove");
        // After one removal the count drops from 18 to 15: two entries in the first section and
        // three in the second.
        assertEquals(8 + 1 + 2 + 1 + 3, sections.getAdapter().getItemCount());
        item(home, 9).performLongClick();
        Home.menu("Remove");
        item(home, 9).performLongClick();
        Home.menu("Remove");
        // Removing the remaining two entries empties the first section, and it is filled again
        // with three entries.
        assertEquals(8 + 1 + 3 + 1 + 3, sections.getAdapter().getItemCount());
    }

    @Test
    public void recentAppsAreNewestFirstAndGoneWhenOff() {
        Home home = new Home();
        // Launches from the list are recorded as recent apps, newest first.
        tapApp(home, "Notes");
        tapApp(home, "Maps");
        GridView recent = home.view(R.id.gv_recent_apps);
        assertEquals("Maps", ((RecentAppPackageTable) recent.getAdapter().getItem(0)).name);
        assertEquals("Notes", ((RecentAppPackageTable) recent.getAdapter().getItem(1)).name);
        preferences.edit().putBoolean("isRecentAppsEnabled", false).commit();
        home.controller.pause().resume();
        assertEquals(View.GONE, recent.getVisibility());
        // While the setting is off, the grid is hidden and this Notes launch is not recorded, so
        // Maps is still first after the setting is turned back on.
        tapApp(home, "Notes");
        preferences.edit().putBoolean("isRecentAppsEnabled", true).commit();
        home.controller.pause().resume();
        assertEquals("Maps", ((RecentAppPackageTable) recent.getAdapter().getItem(0)).name);
    }

    @Test
    public void aHiddenAppLeavesTheListUntilHiddenAppsAreShown() {
        Home home = new Home();
        // The launcher itself, Maps and Notes, each under its own section row.
        assertEquals("[#, Launcher, #, Maps, #, Notes]", allApps(home).toString());
        ListView list = home.view(R.id.lv_all_apps);
        // Calls the long-click listener directly at position 3, Maps, which hides the app at once.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 0);
        assertEquals("[#, Launcher, #, Notes]", allApps(home).toString());
        preferences.edit().putBoolean("isShowHiddenApp", true).commit();
        home.controller.pause().resume();
        assertEquals("[#, Launcher, #, Maps, #, Notes]", allApps(home).toString());
        // While hidden apps are shown, a second long-click on Maps makes it visible again, so it
        // stays listed after the setting is turned off.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 0);
        preferences.edit().putBoolean("isShowHiddenApp", false).commit();
        home.controller.pause().resume();
        assertEquals("[#, Launcher, #, Maps, #, Notes]", allApps(home).toString());
    }

    private static int background(Home home, int id) {
        return ((ColorDrawable) home.view(id).getBackground()).getColor();
    }

    @Test
    public void theColourSettingsStyleTheTaskbarAndStartMenu() {
        Home home = new Home();
        // Default colours before any colour preference is set.
        assertEquals(Color.parseColor("#000206"), background(home, R.id.ll_taskbar));
        assertEquals(Color.parseColor("#DD171717"), background(home, R.id.ll_start_menu));
        preferences.edit().putString("taskbar_color", "#112233").putString("startmenu_color", "#445566").commit();
        home.controller.pause().resume();
        assertEquals(Color.parseColor("#112233"), background(home, R.id.ll_taskbar));
        assertEquals(Color.parseColor("#445566"), background(home, R.id.ll_start_menu));
        // color_pos selects entry 3 of the colors2 array and overrides both stored colour strings.
        // Hiding taskbar icons removes the taskbar app slots.
        preferences.edit().putInt("color_pos", 3).putBoolean("isTaskbarIconsHidden", true).commit();
        home.controller.pause().resume();
        int picked = Color.parseColor(home.activity.getResources().getStringArray(R.array.colors2)[3]);
        assertEquals(picked, background(home, R.id.ll_taskbar));
        assertEquals(picked, background(home, R.id.ll_start_menu));
        assertEquals(View.GONE, home.view(R.id.ll_taskbar_apps).getVisibility());
        preferences.edit().putBoolean("isTransparentTaskBar", true).commit();
        home.controller.pause().resume();
        // Transparency replaces the picked colour on the taskbar.
        assertEquals(Color.TRANSPARENT, background(home, R.id.ll_taskbar));
    }

    @Test
    public void theTaskbarShowsTheWifiStatusWhenTheNetworkChanges() throws Exception {
        Home home = new Home();
        TextView status = home.view(R.id.tv_network_status);
        // A disabled Wi-Fi broadcast updates the status text straight away.
        home.activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        Home.idle();
        assertEquals("WiFi disabled", status.getText().toString());

        // For a connected status, both the shadow Wi-Fi info and a connected active network must
        // be in place before the connectivity broadcast. The text then starts with the quoted
        // SSID, then the address with its prefix length and interface name.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Office");
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) home.activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) home.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        home.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Home.idle();
        assertTrue(status.getText().toString(), status.getText().toString().startsWith("SSID: \"Office\"\nIP: 127.0.0.1/8 (lo)"));
    }

    @Test
    public void theWeatherTileShowsTheServersWeatherInCelsiusAndFahrenheit() throws Exception {
        // The server's port is read back to build the weather address placed in the
        // securekeys.api_weather property.
        PublisherServer server = PublisherServer.start(0, new File("../stubs/data"));
        // The default time zone, the property and the server are all restored in finally, so later
        // tests are unaffected.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
            System.setProperty("securekeys.api_weather", "http://127.0.0.1:" + server.getPort() + "/weather?q=");
            Home home = new Home();
            // Polls up to 100 times, 50 ms apart, until weather info has been retrieved.
            for (int i = 0; i < 100 && Util.RetriveWeatherInfo(home.activity) == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View weather = item(home, 2);
            assertEquals("15°C", ((TextView) weather.findViewById(R.id.tv_temp)).getText().toString());
            assertEquals("London", ((TextView) weather.findViewById(R.id.tv_weather_loc)).getText().toString());
            preferences.edit().putBoolean("isFahrenheitUnit", true).commit();
            home.controller.pause().resume();
            // 15 × 9/5 + 32 is 59, not 60, so the Fahrenheit figure is not derived from the
            // rounded Celsius value shown.
            assertEquals("60°F", ((TextView) item(home, 2).findViewById(R.id.tv_temp)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
            System.clearProperty("securekeys.api_weather");
            server.stop();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePhotosTileShowsAPictureOfTheCameraFolder() throws Exception {
        File camera = new File(Util.getDcimFolder(), "Camera");
        // mkdirs must create the folder, so a Camera folder left from an earlier run fails the
        // test.
        assertTrue(camera.mkdirs());
        File picture = new File(camera, "IMG_1.png");
        Bitmap green = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Home home = new Home();
        // Starting Home fills the shared camera image list. The PNG is its first entry, and the
        // tile at position 3 draws it green.
        assertEquals(picture.getAbsolutePath(), SharedData.getInstance().getCameraImagesList().get(0));
        Home.awaitCentre(item(home, 3).findViewById(R.id.imgItem), Color.GREEN);
        assertTrue(picture.delete());
        // After the file is deleted, a new Home leaves the shared list empty, so the list is
        // rebuilt on each start.
        new Home();
        assertTrue(SharedData.getInstance().getCameraImagesList().isEmpty());
    }
}
