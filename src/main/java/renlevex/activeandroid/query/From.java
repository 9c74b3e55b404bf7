/*
 * Collects the clauses for one table and runs them when execute or executeSingle is called. Select
 * and Delete differ only in the flag passed here. Each run first asks ActiveAndroid for the
 * database with this type, which creates the table if needed, so querying a never-saved model
 * returns an empty list instead of failing. A second where call replaces the first clause and
 * arguments.
 */
package renlevex.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import renlevex.activeandroid.Model;
import renlevex.activeandroid.ActiveAndroid;
import renlevex.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The table and clauses of a Select or a Delete. where() values are bound as parameters.
 */
public final class From {
	private final Class<? extends Model> mType;
	private final boolean mDelete;
	private String mWhere;
	private String[] mArgs;
	private String mOrderBy;

	From(Class<? extends Model> type, boolean delete) {
		mType = type;
		mDelete = delete;
	}

	public From where(String clause, Object... args) {
		mWhere = clause;
		mArgs = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			Object arg = args[i];
			// where("pkg = ? AND isApp = ?", "p.a", true) binds ["p.a", "1"], matching the 0/1
			// integers toValues stores.
			mArgs[i] = arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg);
		}
		return this;
	}

	public From orderBy(String orderBy) {
		mOrderBy = orderBy;
		return this;
	}

	/**
	 * A Select returns the loaded rows; a Delete removes the matching rows and returns an empty list.
	 */
	public <T extends Model> List<T> execute() {
		return run(null);
	}

	/**
	 * The first row, or null when none matches.
	 */
	public <T extends Model> T executeSingle() {
		// The limit "1" applies to selects only, so executeSingle on a Delete removes every
		// matching row and returns null.
		List<T> rows = run("1");
		return rows.isEmpty() ? null : rows.get(0);
	}

	private <T extends Model> List<T> run(String limit) {
		SQLiteDatabase db = ActiveAndroid.getDatabase(mType);
		String table = TableInfo.get(mType).getTableName();
		List<T> rows = new ArrayList<T>();
		if (mDelete) {
			// A null mWhere deletes every row; orderBy and the limit play no part here.
			db.delete(table, mWhere, mArgs);
			return rows;
		}
		Cursor cursor = db.query(table, null, mWhere, mArgs, null, null, mOrderBy, limit);
		try {
			while (cursor.moveToNext()) {
				rows.add(TableInfo.get(mType).<T>load(mType, cursor));
			}
		} finally {
			cursor.close();
		}
		return rows;
	}
}
