/*
 * Starts a reading query: the From it returns loads the matching rows as model objects.
 */
package renlevex.activeandroid.query;

import renlevex.activeandroid.Model;

/**
 * Reads rows: new Select().from(Type.class).where(...).orderBy(...).execute().
 */
public final class Select {
	public From from(Class<? extends Model> type) {
		return new From(type, false);
	}
}
