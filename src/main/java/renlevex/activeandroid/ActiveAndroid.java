/*
 * Keeps one app-wide SQLite connection and creates each model's table lazily, the first time
 * getDatabase is asked for that class. initialize must run before any other call, or getDatabase
 * throws. Calling initialize again closes the old connection and forgets which tables were made,
 * so each table's CREATE TABLE IF NOT EXISTS is issued once more on first use. The transaction
 * helpers pass null, so they only fetch the connection and never create a table.
 */
package renlevex.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the one SQLite database of the app. Each table is created (if it does not exist yet) the
 * first time a model class uses it.
 */
public final class ActiveAndroid {
	private static final String DATABASE_NAME = "Application.db";

	private static SQLiteDatabase sDatabase;
	/**
	 * Classes whose CREATE statement ran while no transaction was open; only those are skipped on
	 * later calls.
	 */
	private static final Set<Class<?>> sCreatedTables = new HashSet<Class<?>>();

	private ActiveAndroid() {
	}

	/**
	 * Opens (or reopens, for a new context) the database.
	 */
	public static synchronized void initialize(Context context) {
		if (sDatabase != null) {
			sDatabase.close();
		}
		sCreatedTables.clear();
		sDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
	}

	/**
	 * The database with the table of this model class in it.
	 */
	public static synchronized SQLiteDatabase getDatabase(Class<? extends Model> type) {
		if (sDatabase == null) {
			throw new IllegalStateException("ActiveAndroid.initialize was not called");
		}
		// A class not yet recorded gets its create statement on every call; this stays harmless
		// because the statement uses IF NOT EXISTS.
		if (type != null && !sCreatedTables.contains(type)) {
			sDatabase.execSQL(TableInfo.get(type).getCreateSql());
			// A table made inside a transaction is gone again if that transaction rolls back.
			if (!sDatabase.inTransaction()) {
				sCreatedTables.add(type);
			}
		}
		return sDatabase;
	}

	public static void beginTransaction() {
		getDatabase(null).beginTransaction();
	}

	public static void setTransactionSuccessful() {
		getDatabase(null).setTransactionSuccessful();
	}

	/**
	 * Commits when setTransactionSuccessful was called since beginTransaction, else rolls back.
	 */
	public static void endTransaction() {
		getDatabase(null).endTransaction();
	}
}
