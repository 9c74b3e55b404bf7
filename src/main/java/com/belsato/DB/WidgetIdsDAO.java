/*
 * Keeps a list of integer widget ids in the WidgetIdsTable table through ActiveAndroid. Ids are
 * added singly or in one transaction, and removed singly or all together.
 */
package com.belsato.DB;

import renlevex.activeandroid.ActiveAndroid;
import renlevex.activeandroid.query.Delete;
import renlevex.activeandroid.query.Select;

import java.util.List;

public class WidgetIdsDAO {

    public void save(int id) {

        WidgetIdsTable mWidgetIdsTable = new WidgetIdsTable();
        mWidgetIdsTable.setWidgetIdsTable(id);
        mWidgetIdsTable.save();

    }


    /**
     * Copies each id into a new model so it is inserted as a new row. A failed save before
     * setTransactionSuccessful rolls back the whole batch.
     */
    public void bulkInsert(List<WidgetIdsTable> list) {

        ActiveAndroid.beginTransaction();

        try {
            for (int i = 0; i < list.size(); i++){
                WidgetIdsTable mEntry = new WidgetIdsTable();
                mEntry.id = list.get(i).id;
                mEntry.save();
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

    }


    public void deleteAll() {
        new Delete().from(WidgetIdsTable.class).execute();
    }


    /**
     * Matches on the widgetId column, which holds the id field.
     */
    public void deleteItem(int id) {
        new Delete().from(WidgetIdsTable.class)
                    .where("widgetId = ?", id)
                    .execute();
    }


    public List<WidgetIdsTable> getAll(){
        return new Select().from(WidgetIdsTable.class).execute();
    }

}
