/*
 * Keeps recently used apps in the RecentAppInfo table, each row with a numeric position. Rows are
 * added one by one or as a list in one transaction, and are read back highest position first. They
 * are removed by position, by package or all together.
 */
package com.belsato.DB;

import renlevex.activeandroid.ActiveAndroid;
import renlevex.activeandroid.query.Delete;
import renlevex.activeandroid.query.Select;

import java.util.List;

public class RecentAppPackageDAO {
    /**
     * Saves one row with the given position; nothing here checks whether that position or package
     * is already in the table.
     */
    public void save(String name, String aPackage, String infoName, boolean isApp, int position) {
        RecentAppPackageTable itemToAdd = new RecentAppPackageTable();
        itemToAdd.setRecentAppPackageTable(name, aPackage, infoName, isApp, position);
        itemToAdd.save();
    }
    
    /**
     * Copies the five fields of each item into a new model before saving, so the caller's objects
     * are not saved; the finally block always ends the transaction.
     */
    public void bulkInsert(List<RecentAppPackageTable> items) {
        ActiveAndroid.beginTransaction();
        try {
            for(int i = 0; i < items.size(); i++) {
                RecentAppPackageTable dbitem = new RecentAppPackageTable();
                dbitem.name = items.get(i).name;
                dbitem.pkg = items.get(i).pkg;
                dbitem.infoName = items.get(i).infoName;
                dbitem.isApp =  items.get(i).isApp;
                dbitem.position =  items.get(i).position;
                dbitem.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public void deleteAll() {
        new Delete().from(RecentAppPackageTable.class).execute();
    }

    /**
     * Every row holding this position is deleted, since positions are not kept unique here.
     */
    public void deleteItem(int position) {
        new Delete().from(RecentAppPackageTable.class).where("position = ?", position).execute();
    }
    /**
     * Removes every recent entry for a package, whatever its position.
     */
    public void deleteItemByPkg(String pkg) {
        new Delete().from(RecentAppPackageTable.class).where("Package = ?", pkg).execute();
    }

    /**
     * Sorted descending on position, so stored positions 3, 1 and 2 come back as 3, 2, 1.
     */
    public List<RecentAppPackageTable> getAll() {
        return new Select()
                .from(RecentAppPackageTable.class)
                .orderBy("position DESC")
                .execute();
    }
}
