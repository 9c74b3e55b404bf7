/*
 * Starts a deleting query: the From it returns runs db.delete instead of a select.
 */
package renlevex.activeandroid.query;

import renlevex.activeandroid.Model;

/**
 * Removes rows: new Delete().from(Type.class).where(...).execute(); without where, every row.
 */
public final class Delete {
	public From from(Class<? extends Model> type) {
		return new From(type, true);
	}
}
