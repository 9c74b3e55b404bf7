/*
 * Maps a row of the StartMenuAppInfo table to three public string fields that ActiveAndroid reads
 * and writes under their Column names.
 */
package com.belsato.DB;

import renlevex.activeandroid.Model;
import renlevex.activeandroid.annotation.Column;
import renlevex.activeandroid.annotation.Table;

@Table(name = "StartMenuAppInfo")
public class StartMenuAppPackageTable extends Model {

    @Column(name = "Name")
    public String name;

    @Column(name = "Package")
    public String pkg;

    @Column(name = "Info")
    public String infoName;

    /**
     * Sets all three fields; nothing is stored until save is called.
     */
    public void setStartMenuAppPackageTable(String nam, String pkg, String info) {

        this.name = nam;
        this.pkg = pkg;
        this.infoName = info;
    }


}
