/*
 * Robolectric tests that drive EnterActivity against a local PublisherServer, or a bare
 * HttpServer, whose address reaches the app through the system property securekeys.api_splash,
 * with connectivity faked on the shadow ConnectivityManager. Each test starts the activity through
 * launch or online, which set the property and network state before building it. Results arrive
 * off the main thread, so waitFor polls while idling the main looper. The static lists and links
 * on Common outlive a single test, so reset clears them before each test, and stopServers stops
 * every recorded server afterwards.
 */
package com.belsato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belsato.R;
import com.belsato.comman.Common;
import com.belsato.comman.PreferencesUtils;
import com.belsato.modelData.AppData;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import publisher.PublisherServer;

@RunWith(RobolectricTestRunner.class)
public class EnterActivityTest {
    /**
     * Every server started through server(), kept so that stopServers can stop it even when the
     * test fails.
     */
    private final List<PublisherServer> servers = new ArrayList<>();
    /**
     * The activity from the most recent launch; connectivityChangeRefreshesTheStatus destroys it
     * through this field.
     */
    private ActivityController<EnterActivity> controller;
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void reset() {
        // Left over from an earlier test, these lists would make online's size check pass before
        // the new fetch lands.
        Common.splashAppLists.clear();
        Common.exitAppLists.clear();
        Common.privacyPolicy = null;
        Common.accountLink = null;
    }

    @After
    public void stopServers() {
        for (PublisherServer s : servers) {
            s.stop();
        }
        // Clearing the property keeps it from pointing later code at a port whose server is now
        // stopped.
        System.clearProperty("securekeys.api_splash");
    }

    @Test
    public void onlineListsServerAppsAndOpensThem() throws Exception {
        // online returns only after 3 splash entries and 2 exit entries are loaded, so the rows
        // below are already filled.
        EnterActivity a = online(new File("../stubs/data"));
        assertEquals("Online", text(a, R.id.tv_network_status));
        assertEquals(Arrays.asList("Notes", "Calculator", "Flashlight"), rows(a.findViewById(R.id.rv_apps)));
        ((RecyclerView) a.findViewById(R.id.rv_apps)).getChildAt(1).performClick();
        assertView(a, "market://details?id=org.example.calculator");
        a.findViewById(R.id.btn_desktop).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linksShowOnceKnownAndOpen() throws Exception {
        EnterActivity a = online(new File("../stubs/data"));
        a.findViewById(R.id.tv_privacy).performClick();
        assertView(a, "http://127.0.0.1/privacy");
        a.findViewById(R.id.tv_account).performClick();
        assertView(a, "http://127.0.0.1/account");
    }

    @Test
    public void backShowsExitListAndExitCloses() throws Exception {
        EnterActivity a = online(new File("../stubs/data"));
        // Back does not finish at once; it shows a dialog that lists the exit apps.
        a.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("Music Player", "Photo \"Frame\""), rows(shadowOf(dialog).getView()));
        // The negative button only dismisses the dialog; the idle lets the dismissal run before
        // the check that the dialog is hidden and the activity is not finishing.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing() || a.isFinishing());
        a.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void failedListsKeepTheOldListAndSaySo() throws Exception {
        // The ports below cover three failures: a stopped server that refuses connections, a
        // server whose splash list is bad.tsv, and a server whose reply has links but no data
        // array.
        PublisherServer stopped = server(new File("../stubs/data"));
        stopped.stop();
        // The temporary folder copies the stub layout, with bad.tsv in place of splash.tsv and the
        // real links file beside it.
        File bad = tmp.getRoot();
        new File(bad, "lists").mkdir();
        Files.copy(new File("../stubs/data/lists/bad.tsv").toPath(), new File(bad, "lists/splash.tsv").toPath());
        Files.copy(new File("../stubs/data/links.properties").toPath(), new File(bad, "links.properties").toPath());
        // Port 0 makes the system pick a free loopback port, which is read back through
        // getAddress().
        HttpServer noData = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        noData.createContext("/api/", ex -> {
            byte[] body = "{\"privacy_link\":\"p\",\"ac_link\":\"a\"}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        noData.start();
        int[] ports = {stopped.getPort(), server(bad).getPort(), noData.getAddress().getPort()};
        try {
            for (int port : ports) {
                // The seeded "Old" entry is reset on each pass, so each failure must keep it and
                // show the message.
                Common.splashAppLists.clear();
                Common.splashAppLists.add(app("Old"));
                EnterActivity a = launch(true, port);
                waitFor(() -> text(a, R.id.tv_list_message).equals("Could not get the app list; the last one is kept."));
                assertEquals(Arrays.asList("Old"), rows(a.findViewById(R.id.rv_apps)));
            }
        } finally {
            noData.stop(0);
        }
    }

    @Test
    public void offlineShowsTheCachedList() throws Exception {
        // The cached JSON holds a privacy link but no data array, which counts as no saved list.
        PreferencesUtils prefs = PreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
        prefs.setPrefString("splash_json", "{\"privacy_link\":\"http://127.0.0.1/p\"}");
        Common.splashAppLists.add(app("Old"));
        EnterActivity a = launch(false, 0);
        assertEquals("Offline", text(a, R.id.tv_network_status));
        assertEquals("No saved app list to show.", text(a, R.id.tv_list_message));
        assertEquals(Arrays.asList("Old"), rows(a.findViewById(R.id.rv_apps)));
        // With this cache the privacy link stays hidden, and the in-memory "Old" list is kept.
        assertEquals(View.GONE, a.findViewById(R.id.tv_privacy).getVisibility());

        // This cache has both links and one app, and setNetworkdetail re-reads it without
        // relaunching.
        prefs.setPrefString("splash_json", "{\"privacy_link\":\"http://127.0.0.1/p\",\"ac_link\":\"http://127.0.0.1/a\","
                + "\"data\":[{\"application_name\":\"Cached\",\"application_link\":\"market://c\",\"icon_link\":\"\"}]}");
        a.setNetworkdetail();
        assertEquals("Showing the saved app list.", text(a, R.id.tv_list_message));
        assertEquals(Arrays.asList("Cached"), rows(a.findViewById(R.id.rv_apps)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_privacy).getVisibility());

        // An online run stores fresh data. reset then empties Common, so the exit list in the
        // offline dialog can only come from what the online run saved.
        online(new File("../stubs/data"));
        reset();
        launch(false, 0).onBackPressed();
        assertEquals(Arrays.asList("Music Player", "Photo \"Frame\""), rows(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()));
    }

    @Test
    public void connectivityChangeRefreshesTheStatus() throws Exception {
        // The activity starts offline with a live server, so only the connectivity broadcast can
        // trigger the fetch.
        EnterActivity a = launch(false, server(new File("../stubs/data")).getPort());
        assertEquals("Offline", text(a, R.id.tv_network_status));
        setOnline(true);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> Common.splashAppLists.size() == 3);
        assertEquals("Online", text(a, R.id.tv_network_status));
        // After destroy, the offline broadcast must no longer change the status, which stays
        // "Online".
        controller.destroy();
        setOnline(false);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Online", text(a, R.id.tv_network_status));
    }

    /**
     * Port 0 lets PublisherServer take any free port; the server is recorded for stopServers.
     */
    private PublisherServer server(File data) throws Exception {
        PublisherServer s = PublisherServer.start(0, data);
        servers.add(s);
        return s;
    }

    private EnterActivity online(File data) throws Exception {
        EnterActivity a = launch(true, server(data).getPort());
        waitFor(() -> Common.splashAppLists.size() == 3 && Common.exitAppLists.size() == 2);
        return a;
    }

    private EnterActivity launch(boolean online, int port) {
        // The property must be set before the activity is built so that the activity uses this
        // port.
        System.setProperty("securekeys.api_splash", "http://127.0.0.1:" + port + "/api/");
        setOnline(online);
        // setup() takes the activity through create, start and resume, so its views and first
        // network check are in place.
        controller = Robolectric.buildActivity(EnterActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        return controller.get();
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online means one connected Wi-Fi NetworkInfo as both the active and the TYPE_WIFI
        // network; offline sets both to null.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(online ? wifi : null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, online ? wifi : null);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times with 50 ms sleeps, about 10 seconds, idling the main looper each
        // time so that posted results are applied.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Fails the test if the condition is still false after the last poll.
        assertTrue(condition.getAsBoolean());
    }

    private static List<String> rows(View list) {
        // Idling for 100 ms lets pending layout run; only child views that are laid out are read,
        // not every adapter item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView rv = (RecyclerView) list;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.appname)).getText().toString());
        }
        return names;
    }

    private static String text(EnterActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void assertView(EnterActivity a, String uri) {
        // Consumes the next started activity, so consecutive calls check consecutive launches.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(uri, started.getDataString());
    }

    /**
     * An entry with only a name set, used to seed Common lists.
     */
    private static AppData app(String name) {
        AppData d = new AppData();
        d.setAppName(name);
        return d;
    }
}
