/*
 * Keeps app entries in the AppInfo table through the AppPackageTable model. Single rows go in
 * through save and whole lists through bulkInsert inside one transaction; rows come out all at
 * once or are removed by package or all together.
 */
package com.belsato.DB;

import renlevex.activeandroid.ActiveAndroid;
import renlevex.activeandroid.query.Delete;
import renlevex.activeandroid.query.Select;

import java.util.List;

public class AppPackageDAO {
    /**
     * Fills a new model through setAppPackageTable, then saves it.
     */
    public void save(String name,  boolean isApp, String aPackage, String infoName, boolean isHidden, int notiCount) {
        AppPackageTable itemToAdd = new AppPackageTable();
        itemToAdd.setAppPackageTable(name, isApp, aPackage, infoName, isHidden, notiCount);
        itemToAdd.save();
    }
    
    /**
     * Copies the six fields of each item into a fresh model and saves that, so the passed objects
     * are never saved themselves; an empty list just opens and closes a transaction.
     */
    public void bulkInsert(List<AppPackageTable> items) {
        ActiveAndroid.beginTransaction();
        try {
            for(int i = 0; i < items.size(); i++) {
                AppPackageTable dbitem = new AppPackageTable();
                dbitem.name = items.get(i).name;
                dbitem.isApp = items.get(i).isApp;
                dbitem.pkg = items.get(i).pkg;
                dbitem.infoName =  items.get(i).infoName;
                dbitem.isHidden =  items.get(i).isHidden;
                dbitem.noti_count =  items.get(i).noti_count;
                dbitem.save();
            }
            // Reached only if every save returned without throwing; endTransaction in the finally
            // block runs either way.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public void deleteAll() {
        new Delete().from(AppPackageTable.class).execute();
    }

    public void deleteItem(String appPackage) {
        // "Package" is the column name declared on AppPackageTable.pkg, so renaming that column
        // must change this clause too.
        new Delete().from(AppPackageTable.class).where("Package = ?", appPackage).execute();
    }

    public List<AppPackageTable> getAll() {
        return new Select()
                .from(AppPackageTable.class)
                .execute();
    }
}
