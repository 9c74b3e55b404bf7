/*
 * Exposes a local file's facts and operations in the shape a file server needs, with every call
 * passing through to java.io.File. Subclasses choose how each child is wrapped through wrapFile,
 * which listFiles calls once per entry, so a folder listing yields the subclass's own type. Reads
 * and writes are byte streams that start at a given offset, so transfers can resume part way.
 */
package com.belsato.filesystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a java.io.File for the FTP server; subclasses choose the wrapper type X that listFiles
 * returns.
 */
public abstract class AndroidFile<X> {

    protected final File file;

    public AndroidFile(File file) {
        this.file = file;
    }

    /**
     * Must return a wrapper for one child file; listFiles calls it once per entry.
     */
    protected abstract X wrapFile(File f);

    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    public String getName() {
        return file.getName();
    }

    public boolean isHidden() {
        return file.isHidden();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public boolean isFile() {
        return file.isFile();
    }

    public boolean doesExist() {
        return file.exists();
    }

    public boolean isReadable() {
        return file.canRead();
    }

    public boolean isWritable() {
        // A file that does not exist yet counts as writable when its folder is, so an upload
        // target can be checked before it exists. For example, a missing "/sdcard/a.txt" asks
        // whether "/sdcard" is writable.
        return file.exists() ? file.canWrite() : file.getAbsoluteFile().getParentFile().canWrite();
    }

    public boolean isRemovable() {
        // Removal is judged by the file's own write flag, not by its folder's.
        return file.canWrite();
    }

    public int getLinkCount() {
        // A fixed count, 3 for a folder and 1 for a file, because java.io.File exposes no real
        // link count.
        return file.isDirectory() ? 3 : 1;
    }

    public long getLastModified() {
        return file.lastModified();
    }

    public boolean setLastModified(long time) {
        return file.setLastModified(time);
    }

    public long getSize() {
        return file.length();
    }

    public Object getPhysicalFile() {
        return file;
    }

    public boolean mkdir() {
        return file.mkdir();
    }

    public boolean delete() {
        return file.delete();
    }

    public boolean move(AndroidFile destination) {
        // renameTo reports failure by returning false, not by throwing.
        return file.renameTo(destination.file);
    }

    /**
     * The folder's entries, each wrapped; empty for a file or an unreadable folder.
     */
    public List<X> listFiles() {
        List<X> files = new ArrayList<X>();
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                files.add(wrapFile(child));
            }
        }
        return files;
    }

    /**
     * Writes from the offset on; offset 0 starts the file anew.
     */
    public OutputStream createOutputStream(long offset) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        // setLength first cuts or extends the file to exactly the offset, so later bytes are
        // dropped. For example, a 10000-byte file opened at 4000 keeps 4000 bytes, and writing
        // continues from there.
        raf.setLength(offset);
        raf.seek(offset);
        // Closing the returned stream closes the channel and with it the file.
        return Channels.newOutputStream(raf.getChannel());
    }

    public InputStream createInputStream(long offset) throws IOException {
        FileInputStream in = new FileInputStream(file);
        long skipped = 0;
        // skip may move fewer bytes than asked, so it repeats until the offset is reached. A step
        // of zero or less stops the loop instead of spinning forever.
        while (skipped < offset) {
            long n = in.skip(offset - skipped);
            if (n <= 0) {
                break;
            }
            skipped += n;
        }
        return in;
    }
}
