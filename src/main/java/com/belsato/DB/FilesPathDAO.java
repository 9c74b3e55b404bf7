/*
 * Keeps named path entries in the FilesPathTable model. Rows are added singly or as a list in one
 * transaction, deleted by path or all together, and read back sorted by name.
 */
package com.belsato.DB;

import renlevex.activeandroid.ActiveAndroid;
import renlevex.activeandroid.query.Delete;
import renlevex.activeandroid.query.Select;

import java.util.List;

public class FilesPathDAO {
    /**
     * The second argument is handed to setFilePath together with the name.
     */
    public void save(String name, String response) {
        FilesPathTable itemToAdd = new FilesPathTable();
        itemToAdd.setFilePath(name, response);
        itemToAdd.save();
    }

    /**
     * Copies name and path of each item into a new model and saves it; if any save throws, the
     * finally block still ends the transaction, but without marking it successful.
     */
    public void bulkInsert(List<FilesPathTable> items) {
        ActiveAndroid.beginTransaction();
        try {
            for(int i = 0; i < items.size(); i++) {
                FilesPathTable dbitem = new FilesPathTable();
                dbitem.name = items.get(i).name;
                dbitem.path = items.get(i).path;
                dbitem.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }
    public void deleteAll() {
        new Delete().from(FilesPathTable.class).execute();
    }
    public void deleteItem(String path) {
        // Removes every row whose path column equals the argument, not only the first.
        new Delete().from(FilesPathTable.class).where("path = ?", path).execute();
    }
    /**
     * Sorted ascending on the name column as the database compares it, so "a", "c", "b" come back
     * as "a", "b", "c".
     */
    public List<FilesPathTable> getAll() {
        return new Select()
                .from(FilesPathTable.class)
                .orderBy("name ASC")
                .execute();
    }


}
