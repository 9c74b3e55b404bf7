/*
 * Caches string responses under a name, with an optional URL, in the ResponsesInfo table. Callers
 * save rows, fetch one by name with getItem, list all rows, or delete them by name or all
 * together.
 */
package com.belsato.DB;

import renlevex.activeandroid.ActiveAndroid;
import renlevex.activeandroid.query.Delete;
import renlevex.activeandroid.query.Select;

import java.util.List;

public class ResponsesDAO {
    /**
     * Each call saves a new model, so saving the same name twice can leave two rows under that
     * name.
     */
    public void save(String name, String response, String url) {
        ResponsesTable itemToAdd = new ResponsesTable();
        itemToAdd.setResponsesTable(name, response, url);
        itemToAdd.save();
    }
    /**
     * Uses the two-argument setter, which leaves url at its default of null.
     */
    public void save(String name, String response) {
        ResponsesTable itemToAdd = new ResponsesTable();
        itemToAdd.setResponsesTable(name, response);
        itemToAdd.save();
    }

    /**
     * Copies name, response and url of each item into a fresh model, all in one transaction that
     * is committed only after the whole loop succeeds.
     */
    public void bulkInsert(List<ResponsesTable> items) {
        ActiveAndroid.beginTransaction();
        try {
            for(int i = 0; i < items.size(); i++) {
                ResponsesTable dbitem = new ResponsesTable();
                dbitem.name = items.get(i).name;
                dbitem.response = items.get(i).response;
                dbitem.url =  items.get(i).url;
                dbitem.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public void deleteAll() {
        new Delete().from(ResponsesTable.class).execute();
    }

    public void deleteItem(String name) {
        // Removes every row stored under this name.
        new Delete().from(ResponsesTable.class).where("Name = ?", name).execute();
    }
    /**
     * Returns a single row for the name; if duplicates were saved, which one comes back is up to
     * the database.
     */
    public ResponsesTable getItem(String name) {
        return new Select()
                .from(ResponsesTable.class)
               .where("Name = ?", name)
                .executeSingle();
    }

    public List<ResponsesTable> getAll() {
        return new Select()
                .from(ResponsesTable.class)
                .execute();
    }
}
