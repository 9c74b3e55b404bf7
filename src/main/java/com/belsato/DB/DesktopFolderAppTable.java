/*
 * Maps one entry of a desktop folder to a row of the FolderAppInfo table: the folder it belongs
 * to, plus the app's name, package, info string and the app and hidden flags.
 */
package com.belsato.DB;

import renlevex.activeandroid.Model;
import renlevex.activeandroid.annotation.Column;
import renlevex.activeandroid.annotation.Table;

@Table(name = "FolderAppInfo")
public class DesktopFolderAppTable extends Model {
    /**
     * Rows of one folder share this value; the table has no separate folder record.
     */
    @Column(name = "folderName")
    public String folderName;

    @Column(name = "appName")
    public String appName;

    @Column(name = "isApp")
    public boolean isApp;

    /**
     * The DAO deletes rows by this column name.
     */
    @Column(name = "Package")
    public String pkg;
    
    @Column(name = "Info")
    public String infoName;

    @Column(name = "isHidden")
    public boolean isHidden;

    public DesktopFolderAppTable() {
        super();
    }

    /**
     * Sets all six fields without saving; the caller must call save afterwards.
     */
    public void setDesktopFolderAppTable(String folderName, String appName, boolean isApp, String pkg, String infoName, boolean isHidden) {
        this.folderName = folderName;
        this.appName = appName;
        this.isApp = isApp;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isHidden = isHidden;
    }
}
