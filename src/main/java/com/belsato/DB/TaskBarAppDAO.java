/*
 * Keeps task bar app rows in the TaskBarAppInfo table through ActiveAndroid: save stores one row,
 * bulkInsert stores a list in one transaction, and rows are deleted all together or by name.
 */
package com.belsato.DB;

import renlevex.activeandroid.ActiveAndroid;
import renlevex.activeandroid.query.Delete;
import renlevex.activeandroid.query.Select;

import java.util.List;

public class TaskBarAppDAO {

    public void save(String name, String pkg , String info) {

        TaskBarAppPackageTable mTaskBarAppPackageTable = new TaskBarAppPackageTable();
        mTaskBarAppPackageTable.setTaskBarAppPackageTable(name, pkg, info);
        mTaskBarAppPackageTable.save();

    }


    /**
     * Each entry is copied into a new model, so saving inserts a new row. The transaction is
     * marked successful only after all saves, so one failure rolls back the whole list.
     */
    public void bulkInsert(List<TaskBarAppPackageTable> list) {

        ActiveAndroid.beginTransaction();

        try {
            for (int i = 0; i < list.size(); i++){
                TaskBarAppPackageTable mEntry = new TaskBarAppPackageTable();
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
        new Delete().from(TaskBarAppPackageTable.class).execute();
    }


    /**
     * Deletes all rows whose Name matches.
     */
    public void deleteItem(String name) {
        new Delete().from(TaskBarAppPackageTable.class)
                    .where("Name = ?", name)
                    .execute();
    }


    public List<TaskBarAppPackageTable> getAll(){
        return new Select().from(TaskBarAppPackageTable.class).execute();
    }

}
