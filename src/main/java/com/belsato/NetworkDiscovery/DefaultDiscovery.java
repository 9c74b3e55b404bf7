/*
 * Scans an IPv4 range by trying a TCP connect to port 9002 on each address, from a pool of 32
 * threads, and publishes each address that accepts as a HostBean. range turns the device's address
 * and prefix into the bounds handed to setNetwork. runDiscovery then blocks until the pool ends or
 * a time limit passes, and sets finished, which the fragment checks before using the results.
 */
package com.belsato.NetworkDiscovery;

import com.belsato.activity.FileListFragment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Tries the launcher's port 9002 on each address of the range, a few at a time with a short
 * connect timeout, and publishes each host that accepts.
 */
public class DefaultDiscovery extends AbstractDiscovery {
    public static final int PORT = 9002;
    static final int MAX_HOSTS = 254, THREADS = 32, TIMEOUT_MS = 500;

    private volatile boolean finished;

    public DefaultDiscovery(FileListFragment fragment) {
        super(fragment);
    }

    /**
     * {network, first host, last host} of the device's address and prefix length; a larger
     * network is cut down to the 254 hosts of the device's /24.
     */
    public static long[] range(String ip, int cidr) {
        long address = NetInfo.getUnsignedLongFromIp(ip);
        long mask = cidr <= 0 ? 0 : (0xFFFFFFFFL << (32 - Math.min(cidr, 32))) & 0xFFFFFFFFL;
        long network = address & mask, broadcast = network | (~mask & 0xFFFFFFFFL);
        long first = cidr >= 31 ? network : network + 1, last = cidr >= 31 ? broadcast : broadcast - 1;
        if (last - first + 1 > MAX_HOSTS) {
            long block = address & 0xFFFFFF00L;
            first = Math.max(first, block + 1);
            last = Math.min(last, block + MAX_HOSTS);
        }
        return new long[]{network, first, last};
    }

    /**
     * True once every address was tried (or the task gave up).
     */
    public boolean isFinished() {
        return finished;
    }

    @Override
    protected Void runDiscovery(Void... voids) {
        // This also caps the scan at 254 addresses, whatever bounds setNetwork was given.
        long last = Math.min(lastHost, firstHost + MAX_HOSTS - 1);
        ExecutorService pool = Executors.newFixedThreadPool(THREADS);
        for (long host = firstHost; host <= last; host++) {
            final String ip = NetInfo.getIpFromLongUnsigned(host);
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    // Queued attempts skip the connect once the task is cancelled.
                    if (!isCancelled() && answers(ip)) {
                        publishProgress(new HostBean(ip));
                    }
                }
            });
        }
        pool.shutdown();
        try {
            // The limit is a rough count of batches of 32: 254 hosts give 254 / 32 = 7, so 7 * 500
            // + 5000 = 8500 ms.
            pool.awaitTermination((last - firstHost + 1) / THREADS * TIMEOUT_MS + 5000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            pool.shutdownNow();
        }
        finished = true;
        return null;
    }

    private static boolean answers(String ip) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, PORT), TIMEOUT_MS);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
