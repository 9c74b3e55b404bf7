/*
 * Maps one recently used app to a row of the RecentAppInfo table. RecentAppPackageDAO sorts and
 * deletes these rows by position and also deletes them by package.
 */
package com.belsato.DB;

import renlevex.activeandroid.Model;
import renlevex.activeandroid.annotation.Column;
import renlevex.activeandroid.annotation.Table;

/**
 * The column names below are the ones the DAO's where and orderBy strings use.
 */
@Table(name = "RecentAppInfo")
public class RecentAppPackageTable extends Model {
    @Column(name = "Name")
    public String name;

    @Column(name = "Package")
    public String pkg;
    
    @Column(name = "Info")
    public String infoName;

    @Column(name = "isApp")
    public boolean isApp;

    /**
     * The ordering key: a higher value is returned first by getAll.
     */
    @Column(name = "position")
    public int position;

    public RecentAppPackageTable() {
        super();
    }

    /**
     * Assigns all five fields without saving.
     */
    public void setRecentAppPackageTable(String name, String pkg, String infoName, boolean isApp, int position) {
        this.name = name;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isApp = isApp;
        this.position = position;
    }
}
