/*
 * Keeps the hidden apps as name and package pairs in the HiddenAppsInfo table. Rows are written
 * singly or as a list in one transaction, read back unordered, and removed by package or all at
 * once.
 */
package com.belsato.DB;

import renlevex.activeandroid.ActiveAndroid;
import renlevex.activeandroid.query.Delete;
import renlevex.activeandroid.query.Select;

import java.util.List;

public class HiddenAppPackageDAO {
    /**
     * The second argument goes to setHiddenAppPackageTable as the package.
     */
    public void save(String name, String response) {
        HiddenAppPackageTable itemToAdd = new HiddenAppPackageTable();
        itemToAdd.setHiddenAppPackageTable(name, response);
        itemToAdd.save();
    }

    /**
     * Copies name and package of each item into a fresh model and saves it, inside one transaction
     * that is committed only if the whole loop finishes.
     */
    public void bulkInsert(List<HiddenAppPackageTable> items) {
        ActiveAndroid.beginTransaction();
        try {
            for(int i = 0; i < items.size(); i++) {
                HiddenAppPackageTable dbitem = new HiddenAppPackageTable();
                dbitem.name = items.get(i).name;
                dbitem.pkg = items.get(i).pkg;
                dbitem.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public void deleteAll() {
        new Delete().from(HiddenAppPackageTable.class).execute();
    }

    /**
     * Unhides a package by removing every row whose "Package" column matches it.
     */
    public void deleteItem(String appPackage) {
        new Delete().from(HiddenAppPackageTable.class).where("Package = ?", appPackage).execute();
    }

    /**
     * Unordered, so the order is whatever the database returns.
     */
    public List<HiddenAppPackageTable> getAll() {
        return new Select()
                .from(HiddenAppPackageTable.class)
                .execute();
    }
}
