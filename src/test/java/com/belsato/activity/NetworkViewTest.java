/*
 * Exercises the explorer's network view end to end over real loopback sockets. Discovery probes a
 * range of addresses on DefaultDiscovery.PORT; each host answers with a name and its shared paths,
 * and a shared path is browsed and downloaded over FTP. fakeHost binds a server socket on a
 * 127.0.0.x address that answers each connection with a fixed string. fakeHosts keeps every such
 * socket for tearDown, which first closes the explorer. Because the work runs on real threads,
 * waitUntil polls until a condition holds, sleeping and idling the main looper, and fails after 20
 * seconds.
 */
package com.belsato.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.belsato.FtpClient.Content;
import com.belsato.NetworkDiscovery.DefaultDiscovery;
import com.belsato.NetworkDiscovery.NetInfo;
import com.belsato.R;
import com.belsato.util.Util;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NetworkViewTest {
    /**
     * Every server socket a test opens, closed in tearDown even when the test fails partway
     * through.
     */
    private final List<ServerSocket> fakeHosts = new ArrayList<>();
    private MainActivity activity;
    private FileListFragment fragment;

    @After
    public void tearDown() throws IOException {
        if (activity != null) {
            // The explorer is closed and the looper idled before the fake hosts are closed, so the
            // view's own teardown runs first.
            activity.closeExplorer();
            idle();
        }
        for (ServerSocket host : fakeHosts) {
            host.close();
        }
    }

    /**
     * Each call builds a fresh MainActivity. The discovery test calls it twice, and only the last
     * activity is closed in tearDown.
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
     * Each round checks the condition, asserts the deadline, sleeps 20 ms of real time and idles.
     * The idle delivers results that background threads posted to the main thread.
     */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    /** The device's Wi-Fi address: the setting that puts discovery on this machine's loopback. */
    private static void wifiAddress(String ip) throws IOException {
        // Replaces the shadow WifiManager's connection info, so every later read in the test sees
        // this address.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** Another launcher on a loopback address: answers port 9002 (connections: -1 for ever). */
    private void fakeHost(String address, final String answer, final int connections) throws IOException {
        // Binds DefaultDiscovery.PORT on one loopback address with a backlog of 50. Distinct
        // 127.0.0.x addresses let several fake hosts share the port.
        final ServerSocket server = new ServerSocket(DefaultDiscovery.PORT, 50, InetAddress.getByName(address));
        fakeHosts.add(server);
        new Thread(() -> {
            try {
                // With -1, i never equals connections, so the loop runs until accept fails. With
                // 1, the host answers once and then closes, so later connections are refused.
                for (int i = 0; i != connections; i++) {
                    Socket socket = server.accept();
                    try {
                        socket.getOutputStream().write(answer.getBytes("UTF-8"));
                    } catch (IOException ignored) {
                    } finally {
                        socket.close();
                    }
                }
                // When tearDown closes the socket, accept throws, and the exception ends the
                // thread quietly.
                server.close();
            } catch (IOException ignored) {
            }
        }).start();
    }

    private static boolean answers(int port) {
        try (Socket socket = new Socket()) {
            // Waits at most 500 ms for the connection; the method only reports whether something
            // listens on the port.
            socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private ExpandableListView hostList() {
        return (ExpandableListView) fragment.getView().findViewById(R.id.elv_network);
    }

    private ListView fileList() {
        return (ListView) fragment.getView().findViewById(R.id.lv_files);
    }

    private String hostsShown() {
        ExpandableListAdapter adapter = hostList().getExpandableListAdapter();
        StringBuilder shown = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Each group is written as its name followed by its children in brackets. For example,
            // a group h with /a and /b gives h[/a /b], and groups are separated by spaces.
            shown.append(adapter.getGroup(g)).append('[');
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                shown.append(c == 0 ? "" : " ").append(adapter.getChild(g, c));
            }
            shown.append("] ");
        }
        return shown.toString().trim();
    }

    private List<String> remoteNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < fileList().getAdapter().getCount(); i++) {
            Object row = fileList().getAdapter().getItem(i);
            // Rows that are not Content show as ?, so unexpected rows fail the comparison visibly.
            names.add(row instanceof Content ? ((Content) row).getName() : "?");
        }
        return names;
    }

    private void showsRemote(String names) throws Exception {
        // The lambda runs on each poll, so it waits for asynchronous listing until the names, in
        // order, match exactly.
        waitUntil(() -> remoteNames().toString().equals(names));
    }

    private List<String> discover(long first, long last) throws Exception {
        // Runs one discovery directly against the fragment and waits up to 10 s for it. The idle
        // lets its results reach fragment.hosts. The hosts are sorted because answers arrive in
        // any order.
        DefaultDiscovery discovery = new DefaultDiscovery(fragment);
        discovery.setNetwork(first - 1, first, last);
        discovery.execute().get(10, TimeUnit.SECONDS);
        idle();
        List<String> found = new ArrayList<>(fragment.hosts);
        Collections.sort(found);
        return found;
    }

    @Test
    public void discoveryFindsOnlyTheAddressesThatAnswer() throws Exception {
        long first = NetInfo.getUnsignedLongFromIp("127.0.0.1");
        fakeHost("127.0.0.2", "", -1);
        fakeHost("127.0.0.3", "", -1);
        open("This PC");
        assertEquals("[127.0.0.2, 127.0.0.3]", discover(first, first + 4).toString());
        // After the hosts close, a run over the same range in a fresh activity finds nothing, so
        // the first result came from live answers.
        for (ServerSocket host : fakeHosts) {
            host.close();
        }
        open("This PC");
        assertEquals("[]", discover(first, first + 4).toString());
    }

    @Test
    public void networkViewListsEachHostByNameOrAddressWithItsPaths() throws Exception {
        wifiAddress("127.0.0.1");
        // Each answer is a name followed by comma-separated paths. An empty name falls back to the
        // address, and a bare comma gives a host with no paths. The host that answers only once is
        // missing from the list.
        fakeHost("127.0.0.2", "alice,/a,/b", -1);
        fakeHost("127.0.0.3", ",/c", -1);
        fakeHost("127.0.0.4", "bob,/d", 1);
        fakeHost("127.0.0.5", ",", -1);
        open("Network");
        waitUntil(() -> hostList().getExpandableListAdapter().getGroupCount() > 0);
        assertEquals("alice[/a /b] 127.0.0.3[/c] 127.0.0.5[]", hostsShown());
    }

    @Test
    public void aSharedPathIsBrowsedOverFtpAndAFileDownloaded() throws Exception {
        File shared = new File(Environment.getExternalStorageDirectory(), "Shared");
        FileListFragmentTest.file(new File(shared, "sub"), "inner.txt", 3);
        byte[] bytes = "bytes over ftp".getBytes("UTF-8");
        Files.write(new File(shared, "f.bin").toPath(), bytes);
        wifiAddress("127.0.0.1");
        // The host advertises the Shared folder written above, so browsing its path should list
        // the sub folder and f.bin.
        fakeHost("127.0.0.2", "alice," + shared.getPath(), -1);
        open("Network");
        waitUntil(() -> hostList().getExpandableListAdapter().getGroupCount() > 0);
        // Flat position 1 is the first path under the first host; the test relies on that group
        // being shown expanded.
        hostList().performItemClick(null, 1, 0);
        showsRemote("[sub, f.bin]");
        // Row 0 opens the sub folder, and the back button returns to the shared path's listing.
        fileList().performItemClick(null, 0, 0);
        showsRemote("[inner.txt]");
        fragment.getView().findViewById(R.id.tv_back).performClick();
        showsRemote("[sub, f.bin]");
        fileList().performItemClick(null, 1, 0);
        // The download finishes with a toast made from the downloaded string. The saved file must
        // then hold the same bytes that were written.
        waitUntil(() -> activity.getString(R.string.downloaded, "f.bin").equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(bytes, Files.readAllBytes(new File(Util.getDownloadsFolder(), "f.bin").toPath()));
    }

    @Test
    public void ftpServerIsReadOnlyInsideItsHomeAndStopsWithTheView() throws Exception {
        File home = Environment.getExternalStorageDirectory();
        File kept = FileListFragmentTest.file(home, "kept.txt", 1);
        File outside = FileListFragmentTest.file(home.getParentFile(), "outside.txt", 1);
        open("Network");
        // With no Wi-Fi address set, no hosts are found, yet something still comes up on the
        // discovery port.
        assertEquals(activity.getString(R.string.no_hosts_found), ShadowToast.getTextOfLatestToast());
        waitUntil(() -> answers(DefaultDiscovery.PORT));
        FTPClient ftp = new FTPClient();
        // The FTP server on port 2121 accepts anonymous login. Every attempt to leave its home,
        // read outside it, or write, make a folder or delete must fail.
        ftp.connect("127.0.0.1", 2121);
        assertTrue(ftp.login("anonymous", "test@"));
        ftp.enterLocalPassiveMode();
        assertFalse(ftp.changeWorkingDirectory(".."));
        assertFalse(ftp.changeWorkingDirectory(home.getParent()));
        assertFalse(ftp.retrieveFile(outside.getPath(), new ByteArrayOutputStream()));
        assertFalse(ftp.storeFile("new.txt", new ByteArrayInputStream(new byte[1])));
        assertFalse(ftp.makeDirectory("newdir"));
        assertFalse(ftp.deleteFile("kept.txt"));
        ftp.disconnect();
        assertTrue(kept.exists());
        // The home folder still holds only kept.txt, so no write got through.
        assertEquals("[kept.txt]", java.util.Arrays.toString(home.list()));

        fragment.getView().findViewById(R.id.tv_close).performClick();
        idle();
        // Closing the view must release both the FTP port and the discovery port.
        waitUntil(() -> !answers(2121) && !answers(DefaultDiscovery.PORT));
    }

    @Test
    public void leavingTheViewCancelsTheDiscovery() throws Exception {
        // The replacement executor drops every task, so the discovery never finishes and is still
        // running when the view is left.
        ShadowPausedAsyncTask.overrideExecutor(runnable -> { });
        wifiAddress("127.0.0.1");
        open("Network");
        waitUntil(() -> answers(DefaultDiscovery.PORT));
        ((ListView) fragment.getView().findViewById(R.id.lv_quick_links)).performItemClick(null, 0, 0);
        idle();
        assertEquals(activity.getString(R.string.discover_canceled), ShadowToast.getTextOfLatestToast());
    }
}
