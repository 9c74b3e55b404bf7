/*
 * Gives each stored object its row id, which is null until the first save. That save inserts the
 * row and keeps the id SQLite returns; later saves update the row whose Id column matches.
 * TableInfo.load sets the id through setId on rows read back from the database.
 */
package renlevex.activeandroid;

import android.database.sqlite.SQLiteDatabase;

/**
 * Base of every stored class. save() inserts the row the first time and updates it afterwards;
 * rows loaded by a Select update their own row too.
 */
public abstract class Model {
	private Long mId = null;

	public Model() {
	}

	public final void save() {
		TableInfo info = TableInfo.get(getClass());
		SQLiteDatabase db = ActiveAndroid.getDatabase(getClass());
		try {
			if (mId == null) {
				// insertOrThrow raises an SQLException on failure instead of returning -1, so mId
				// is never set to a failed id.
				mId = db.insertOrThrow(info.getTableName(), null, info.toValues(this));
			} else {
				db.update(info.getTableName(), info.toValues(this), TableInfo.ID + " = ?",
						new String[]{mId.toString()});
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	final void setId(long id) {
		mId = id;
	}
}
