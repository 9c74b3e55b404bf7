/*
 * One explorer row. Its path and name are fixed at construction; size, date and selection are set
 * afterwards by whoever fills the list. Size starts at 0 and the date at null; Util.prepareMeta
 * falls back to the file's own date when it is null.
 */
package com.belsato.model;

import java.io.File;
import java.util.Date;

/**
 * One file or folder in the explorer's list, with the size and date shown in its meta line and
 * whether it is selected.
 */
public class FileListEntry {
    private File path;
    private String name;
    private long size;
    private Date lastModified;
    private boolean isSelected;

    public FileListEntry(String path) {
        this.path = new File(path);
        // The name is taken once from the path's last element, e.g. "Movies" for "/sdcard/Movies".
        this.name = this.path.getName();
    }

    public String getName() {
        return name;
    }

    public File getPath() {
        return path;
    }

    /**
     * Stays 0 until setSize is called; nothing reads the file's length here.
     */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
