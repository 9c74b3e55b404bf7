/*
 * Keeps the apps placed in desktop folders in the FolderAppInfo table through
 * DesktopFolderAppTable. Rows are added one at a time or as a list in a single transaction, read
 * back all together, and deleted all at once or by package.
 */
package com.belsato.DB;

import renlevex.activeandroid.ActiveAndroid;
import renlevex.activeandroid.query.Delete;
import renlevex.activeandroid.query.Select;

import java.util.List;

public class DesktopFolderAppDAO {
    /**
     * Builds a row from the arguments through setDesktopFolderAppTable and saves it; nothing
     * checks whether the same package is already stored in that folder.
     */
    public void save(String folderName, String appName, boolean isApp, String aPackage, String infoName, boolean isHidden) {
        DesktopFolderAppTable itemToAdd = new DesktopFolderAppTable();
        itemToAdd.setDesktopFolderAppTable(folderName, appName, isApp, aPackage, infoName, isHidden);
        itemToAdd.save();
    }

    /**
     * Copies the six fields of each item into a new model before saving, so the caller's objects
     * stay unsaved; the transaction is ended in finally even if a save throws.
     */
    public void bulkInsert(List<DesktopFolderAppTable> items) {
        ActiveAndroid.beginTransaction();
        try {
            for(int i = 0; i < items.size(); i++) {
                DesktopFolderAppTable dbitem = new DesktopFolderAppTable();
                dbitem.folderName = items.get(i).folderName;
                dbitem.appName = items.get(i).appName;
                dbitem.isApp = items.get(i).isApp;
                dbitem.pkg = items.get(i).pkg;
                dbitem.infoName =  items.get(i).infoName;
                dbitem.isHidden =  items.get(i).isHidden;
                dbitem.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public void deleteAll() {
        new Delete().from(DesktopFolderAppTable.class).execute();
    }

    /**
     * Only the package is matched, so a package stored in several folders loses every one of its
     * rows.
     */
    public void deleteItem(String appPackage) {
        new Delete().from(DesktopFolderAppTable.class).where("Package = ?", appPackage).execute();
    }
    /**
     * Runs the same delete on the "Package" column as deleteItem.
     */
    public void deleteItemByPkg(String appPackage) {
        new Delete().from(DesktopFolderAppTable.class).where("Package = ?", appPackage).execute();
    }

    /**
     * No folder filter and no ordering; callers group the rows by folderName themselves.
     */
    public List<DesktopFolderAppTable> getAll() {
        return new Select()
                .from(DesktopFolderAppTable.class)
                .execute();
    }
}
