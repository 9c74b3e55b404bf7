/*
 * Maps one hidden app to a row of the HiddenAppsInfo table, holding only its name and package.
 */
package com.belsato.DB;

import renlevex.activeandroid.Model;
import renlevex.activeandroid.annotation.Column;
import renlevex.activeandroid.annotation.Table;

@Table(name = "HiddenAppsInfo")
public class HiddenAppPackageTable extends Model {
    @Column(name = "Name")
    public String name;

    /**
     * HiddenAppPackageDAO.deleteItem matches rows on this column name.
     */
    @Column(name = "Package")
    public String pkg;

    public HiddenAppPackageTable() {
        super();
    }

    /**
     * Sets both fields; saving is left to the caller.
     */
    public void setHiddenAppPackageTable(String name, String pkg) {
        this.name = name;
        this.pkg = pkg;
    }
}
