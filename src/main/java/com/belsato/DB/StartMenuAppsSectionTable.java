/*
 * Maps a row of the StartMenuAppsSectionInfo table, with name, package and info strings stored
 * under the Name, Package and Info columns.
 */
package com.belsato.DB;

import renlevex.activeandroid.Model;
import renlevex.activeandroid.annotation.Column;
import renlevex.activeandroid.annotation.Table;

@Table(name = "StartMenuAppsSectionInfo")
public class StartMenuAppsSectionTable extends Model {

    @Column(name = "Name")
    public String name;

    @Column(name = "Package")
    public String pkg;

    @Column(name = "Info")
    public String infoName;


    /**
     * Fills the fields only; save writes them to the table.
     */
    public void setStartMenuAppsSectionTable(String name, String pkg, String info) {

        this.name = name;
        this.pkg = pkg;
        this.infoName = info;
    }

}
