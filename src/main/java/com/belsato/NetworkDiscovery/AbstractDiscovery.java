/*
 * Base for background host-scan tasks that report found hosts to a file-list fragment as progress
 * and tell it to stop when finished or cancelled. Subclasses supply runDiscovery, which runs off
 * the UI thread and publishes HostBean values; the other hooks run on the UI thread. The fragment
 * is held weakly, and every callback returns quietly once it is gone.
 */
package com.belsato.NetworkDiscovery;

import android.os.AsyncTask;

import com.belsato.R;
import com.belsato.activity.FileListFragment;

import java.lang.ref.WeakReference;

public abstract class AbstractDiscovery extends AsyncTask<Void, HostBean, Void> {

    protected final WeakReference<FileListFragment> fragmentRef;

    protected long lastHost = 0, hostCount, firstHost = 0;
    protected long networkAddress;
    protected int foundCount = 0;

    public AbstractDiscovery(FileListFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * Must be called before execute, because onPreExecute derives the host count from these
     * bounds.
     */
    public void setNetwork(long networkAddress, long firstHost, long lastHost) {
        this.networkAddress = networkAddress;
        this.firstHost = firstHost;
        this.lastHost = lastHost;
    }

    @Override
    protected void onPreExecute() {

        // Counts both ends: a first host of 10 and a last host of 20 give 11 hosts.
        hostCount = (int) (lastHost - firstHost + 1);

        if (fragmentRef != null) {
            FileListFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }


        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return runDiscovery(voids);
    }

    @Override
    protected void onProgressUpdate(HostBean... result) {

        reportHosts(result);
    }

    protected void reportHosts(HostBean... result) {

        if (fragmentRef == null) return;

        FileListFragment fragment = fragmentRef.get();
        if (fragment == null) return;

        if (isCancelled()) {
            return;
        }

        // Only the first published value is taken, so subclasses need to publish one host per
        // call.
        if (result[0] != null) {
            fragment.addHost(result[0]);
        }

        if (hostCount <= 0) {

        }
    }

    protected abstract Void runDiscovery(Void... voids);

    @Override
    protected void onPostExecute(Void aVoid) {

        finishDiscovery(aVoid);
    }

    protected void finishDiscovery(Void aVoid) {

        if (fragmentRef == null) return;

        FileListFragment fragment = fragmentRef.get();
        if (fragment == null) return;

        fragment.stopDiscovering();
    }

    @Override
    protected void onCancelled() {

        if (fragmentRef != null) {
            FileListFragment fragment = fragmentRef.get();
            if (fragment != null) {


                // Cancellation shows a toast before stopping, while normal completion stops
                // without one.
                fragment.makeToast(R.string.discover_canceled);
                fragment.stopDiscovering();
            }
        }

        super.onCancelled();
    }
}
