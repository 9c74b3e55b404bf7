/*
 * Keeps rows of the StartMenuAppsSectionInfo table through ActiveAndroid. Rows are added one at a
 * time or in a transaction. They can be looked up or removed by their Info value, removed by
 * package, or cleared all together.
 */
package com.belsato.DB;

import renlevex.activeandroid.ActiveAndroid;
import renlevex.activeandroid.query.Delete;
import renlevex.activeandroid.query.Select;

import java.util.List;

public class StartMenuAppsSectionDAO {

    public void save(String name, String pkg , String info) {

        StartMenuAppsSectionTable mStartMenuAppsSectionTable = new StartMenuAppsSectionTable();
        mStartMenuAppsSectionTable.setStartMenuAppsSectionTable(name, pkg, info);
        mStartMenuAppsSectionTable.save();

    }


    /**
     * Copies each entry into a new model so it is inserted as a new row. setTransactionSuccessful
     * runs only after every save, so an exception leaves the whole batch rolled back by
     * endTransaction.
     */
    public void bulkInsert(List<StartMenuAppsSectionTable> list) {

        ActiveAndroid.beginTransaction();

        try {
            for (int i = 0; i < list.size(); i++){
                StartMenuAppsSectionTable mEntry = new StartMenuAppsSectionTable();
                mEntry.name = list.get(i).name;
                mEntry.pkg = list.get(i).pkg;
                mEntry.infoName = list.get(i).infoName;
                mEntry.save();
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

    }


    public void deleteAll() {
        new Delete().from(StartMenuAppsSectionTable.class).execute();
    }


    public void deleteItem(String info) {
        new Delete().from(StartMenuAppsSectionTable.class)
                    .where("Info = ?", info)
                    .execute();
    }


    /**
     * Removes all rows sharing this Package, which may be several.
     */
    public void deleteItemByPkg(String pkg) {
        new Delete().from(StartMenuAppsSectionTable.class)
                    .where("Package = ?", pkg)
                    .execute();
    }


    /**
     * Returns the first row whose Info matches, or null when none does.
     */
    public StartMenuAppsSectionTable getItem(String info) {
        return new Select().from(StartMenuAppsSectionTable.class)
                           .where("Info = ?", info)
                           .executeSingle();
    }


    public List<StartMenuAppsSectionTable> getAll(){
        return new Select().from(StartMenuAppsSectionTable.class).execute();
    }

}
