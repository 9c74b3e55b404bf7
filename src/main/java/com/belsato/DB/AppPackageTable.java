/*
 * Maps one app entry to a row of the AppInfo table, with a name, an app flag, a package, an info
 * string, a hidden flag and a count. AppPackageDAO reads these public fields directly, and it
 * fills them either itself or through setAppPackageTable.
 */
package com.belsato.DB;

import renlevex.activeandroid.Model;
import renlevex.activeandroid.annotation.Column;
import renlevex.activeandroid.annotation.Table;

@Table(name = "AppInfo")
public class AppPackageTable extends Model {
    @Column(name = "Name")
    public String name;

    @Column(name = "isApp")
    public boolean isApp;

    /**
     * The DAO deletes by matching on this column name, "Package", not on the field name.
     */
    @Column(name = "Package")
    public String pkg;
    
    @Column(name = "Info")
    public String infoName;

    @Column(name = "isHidden")
    public boolean isHidden;

    @Column(name = "Noti_count")
    public int noti_count;

    public AppPackageTable() {
        super();
    }

    /**
     * Only assigns all six fields; the row is written when save is called, as AppPackageDAO.save
     * does next.
     */
    public void setAppPackageTable(String name, boolean isApp, String pkg, String infoName, boolean isHidden, int noti_count) {
        this.name = name;
        this.isApp = isApp;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isHidden = isHidden;
        this.noti_count = noti_count;
    }
}
