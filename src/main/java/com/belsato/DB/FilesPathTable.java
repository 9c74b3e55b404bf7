/*
 * Persists one Recycle Bin record through the Model base class: name is the file's name inside the
 * bin folder, and path is the absolute path that restoring moves it back to.
 */
package com.belsato.DB;

import renlevex.activeandroid.Model;
import renlevex.activeandroid.annotation.Column;
import renlevex.activeandroid.annotation.Table;

/**
 * One file in the Recycle Bin: its name there and the path it was deleted from.
 */
@Table(name = "FilesPathInfo")
public class FilesPathTable extends Model {
    @Column(name = "name")
    public String name;

    @Column(name = "path")
    public String path;

    public FilesPathTable() {
        super();
    }

    public void setFilePath(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
