/*
 * Runs one FTP session per task on a background thread: connect, anonymous login, passive binary
 * mode, then either retrieve the path into the target file or list the folder, folders first. A
 * null result means failure. A list means success, and it is empty for a download. onPostExecute
 * turns the result into exactly one listener call on the UI thread.
 */
package com.belsato.FtpClient;

import android.os.AsyncTask;

import com.belsato.R;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Off the UI thread, lists a folder of another launcher's FTP share (port 2121, anonymous) or
 * downloads one of its files; the listener hears the result on the UI thread.
 */
public class FtpBrowseTask extends AsyncTask<Void, Void, List<Content>> {
    public static final int PORT = 2121;
    /**
     * These are the Content type values; the sort below and FileListFragment compare against these
     * exact strings.
     */
    public static final String FOLDER = "folder", FILE = "file";

    public interface Listener {
        void onListed(String host, String path, List<Content> contents);

        void onDownloaded(File file);

        void onFailed(String host);
    }

    private final String host, path;
    private final File target;
    private final Listener listener;

    /**
     * With a target file the path is downloaded into it, else the path is listed.
     */
    public FtpBrowseTask(String host, String path, File target, Listener listener) {
        this.host = host;
        this.path = path;
        this.target = target;
        this.listener = listener;
    }

    @Override
    protected List<Content> doInBackground(Void... voids) {
        FTPClient ftp = new FTPClient();
        // Connect waits at most 3 s. The socket timeout set after connect bounds each later read
        // at 5 s, so an unresponsive host ends in IOException and onFailed.
        ftp.setConnectTimeout(3000);
        ftp.setDefaultTimeout(5000);
        try {
            ftp.connect(host, PORT);
            ftp.setSoTimeout(5000);
            if (!ftp.login("anonymous", "launcher@")) {
                return null;
            }
            // Passive mode makes this side open the data connections, and binary type keeps
            // downloaded bytes unchanged.
            ftp.enterLocalPassiveMode();
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            List<Content> contents = new ArrayList<>();
            if (target != null) {
                // If the FileOutputStream cannot be created it throws an IOException, which the
                // catch below handles by also removing the target.
                OutputStream out = new FileOutputStream(target);
                boolean done;
                try {
                    done = ftp.retrieveFile(path, out);
                } finally {
                    out.close();
                }
                // A refused or broken transfer leaves a partial file, which is removed here before
                // null signals failure.
                if (!done) {
                    target.delete();
                }
                // The empty list only marks success; onPostExecute looks at target, not at the
                // contents, to report a download.
                return done ? contents : null;
            }
            FTPFile[] files = ftp.listFiles(path);
            for (int i = 0; i < files.length; i++) {
                boolean folder = files[i].isDirectory();
                // The id is the index in the server's listing, taken before sorting, so ids don't
                // follow the shown order.
                contents.add(new Content(i, files[i].getName(), folder ? FOLDER : FILE, files[i].getSize(),
                        folder ? R.drawable.empty_file_folder : R.drawable.filetype_generic));
            }
            Collections.sort(contents, new Comparator<Content>() {
                @Override
                public int compare(Content a, Content b) {
                    // Folders come before files, then names ignoring case: folder "src", then
                    // "A.txt", then "b.png".
                    if (!a.getType().equals(b.getType())) {
                        return FOLDER.equals(a.getType()) ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            return contents;
        } catch (IOException e) {
            if (target != null) {
                target.delete();
            }
            return null;
        } finally {
            try {
                if (ftp.isConnected()) {
                    ftp.disconnect();
                }
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    protected void onPostExecute(List<Content> contents) {
        if (contents == null) {
            listener.onFailed(host);
        } else if (target != null) {
            listener.onDownloaded(target);
        } else {
            listener.onListed(host, path, contents);
        }
    }
}
