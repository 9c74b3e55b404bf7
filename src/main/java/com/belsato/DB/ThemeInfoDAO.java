/*
 * Keeps theme rows in the ThemeInfoTable table through ActiveAndroid, each with two ints and two
 * strings. save adds one row from separate values, bulkInsert adds a list in one transaction, and
 * rows are removed all at once or by package name.
 */
package com.belsato.DB;

import renlevex.activeandroid.ActiveAndroid;
import renlevex.activeandroid.query.Delete;
import renlevex.activeandroid.query.Select;

import java.util.List;

public class ThemeInfoDAO {

    /**
     * The name argument is stored in the iconName field.
     */
    public void save(int drawableID, String pkgName , int bg_id, String name) {

        ThemeInfoTable mThemeInfoTable = new ThemeInfoTable();
        mThemeInfoTable.setThemeInfo(drawableID, pkgName, bg_id, name);
        mThemeInfoTable.save();

    }


    /**
     * Each entry is copied into a new model so every save inserts, and the batch commits only if
     * all saves succeed.
     */
    public void bulkInsert(List<ThemeInfoTable> list) {

        ActiveAndroid.beginTransaction();

        try {
            for (int i = 0; i < list.size(); i++){
                ThemeInfoTable mEntry = new ThemeInfoTable();
                mEntry.drawableID = list.get(i).drawableID;
                mEntry.pkgName = list.get(i).pkgName;
                mEntry.bg_id = list.get(i).bg_id;
                mEntry.iconName = list.get(i).iconName;
                mEntry.save();
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

    }


    public void deleteAll() {
        new Delete().from(ThemeInfoTable.class).execute();
    }


    public void deleteItem(String pkgName) {
        new Delete().from(ThemeInfoTable.class)
                    .where("pkgName = ?", pkgName)
                    .execute();
    }


    public List<ThemeInfoTable> getAll(){
        return new Select().from(ThemeInfoTable.class).execute();
    }

}
