/*
 * Builds, once per model class, the table name and the list of stored fields, and turns them into
 * SQL and values. getCreateSql feeds ActiveAndroid's lazy table creation, toValues feeds
 * Model.save, and load rebuilds a model from a cursor row for From. The three methods share one
 * field list, so a column's name, its SQL type and its read and write conversions always agree.
 * Fields whose exact type has a registered TypeSerializer are stored as that serializer's
 * serialized type and converted on the way in and out.
 */
package renlevex.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import renlevex.activeandroid.annotation.Column;
import renlevex.activeandroid.annotation.Table;
import renlevex.activeandroid.serializer.FileSerializer;
import renlevex.activeandroid.serializer.SqlDateSerializer;
import renlevex.activeandroid.serializer.TypeSerializer;
import renlevex.activeandroid.serializer.UUIDSerializer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The table name and the @Column fields of one model class, and how each field maps to SQLite:
 * String TEXT, int/long INTEGER, boolean INTEGER 0/1, and a field a TypeSerializer handles as its
 * serialized type.
 */
public final class TableInfo {
	static final String ID = "Id";

	/**
	 * One TableInfo per class, built on first request and never dropped, so reflection over the
	 * fields runs only once per class.
	 */
	private static final Map<Class<?>, TableInfo> sInfos = new HashMap<Class<?>, TableInfo>();
	/**
	 * Keyed by the exact declared field type, so a subclass of a registered type finds no
	 * serializer.
	 */
	private static final Map<Class<?>, TypeSerializer> sSerializers = new HashMap<Class<?>, TypeSerializer>();

	static {
		for (TypeSerializer serializer : new TypeSerializer[]{
				new UUIDSerializer(), new FileSerializer(), new SqlDateSerializer()}) {
			sSerializers.put(serializer.getDeserializedType(), serializer);
		}
	}

	private final String mTableName;
	private final List<Field> mFields = new ArrayList<Field>();

	private TableInfo(Class<?> type) {
		mTableName = type.getAnnotation(Table.class).name();
		// Walks up from the model class to just below Model. Subclass fields come before inherited
		// ones, and Model's own fields, such as the id, are never columns.
		for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					mFields.add(field);
				}
			}
		}
	}

	public static synchronized TableInfo get(Class<?> type) {
		TableInfo info = sInfos.get(type);
		if (info == null) {
			info = new TableInfo(type);
			sInfos.put(type, info);
		}
		return info;
	}

	public String getTableName() {
		return mTableName;
	}

	/**
	 * For table Apps with a String field named pkg and an int field named count, the result is
	 * CREATE TABLE IF NOT EXISTS Apps (Id INTEGER PRIMARY KEY AUTOINCREMENT, pkg TEXT, count
	 * INTEGER).
	 */
	String getCreateSql() {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(mTableName)
				.append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : mFields) {
			sql.append(", ").append(columnName(field)).append(' ').append(sqlType(storedType(field)));
		}
		return sql.append(')').toString();
	}

	ContentValues toValues(Model model) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field field : mFields) {
			String column = columnName(field);
			Object value = field.get(model);
			TypeSerializer serializer = sSerializers.get(field.getType());
			if (serializer != null) {
				// The serializer runs before the type checks below, so what gets stored is the
				// serialized value.
				value = serializer.serialize(value);
			}
			if (value == null) {
				values.putNull(column);
			} else if (value instanceof Boolean) {
				// Booleans become 1 or 0, which matches the way load reads them back and the way
				// From.where binds them.
				values.put(column, (Boolean) value ? 1 : 0);
			} else if (value instanceof Integer) {
				values.put(column, (Integer) value);
			} else if (value instanceof Long) {
				values.put(column, (Long) value);
			} else {
				// Any other value is stored through its toString. A type that reaches this branch
				// but is missing from sqlType has already made table creation fail.
				values.put(column, value.toString());
			}
		}
		return values;
	}

	/**
	 * A new model of this table's class, filled from the cursor's current row.
	 */
	public <T extends Model> T load(Class<? extends Model> type, Cursor cursor) {
		try {
			// The model needs a no-argument constructor; setAccessible lets it be private.
			java.lang.reflect.Constructor<? extends Model> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			Model model = constructor.newInstance();
			// The row's Id is read first so that a later save updates this row instead of
			// inserting a copy.
			model.setId(cursor.getLong(cursor.getColumnIndex(ID)));
			load(model, cursor);
			@SuppressWarnings("unchecked") T loaded = (T) model;
			return loaded;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private void load(Model model, Cursor cursor) throws IllegalAccessException {
		for (Field field : mFields) {
			int index = cursor.getColumnIndex(columnName(field));
			TypeSerializer serializer = sSerializers.get(field.getType());
			Class<?> type = storedType(field);
			Object value;
			// Reading goes by the stored type, so a serialized field is read as its serialized
			// type and only then handed to deserialize, which may receive null.
			if (cursor.isNull(index)) {
				value = null;
			} else if (type == boolean.class || type == Boolean.class) {
				value = cursor.getInt(index) != 0;
			} else if (type == int.class || type == Integer.class) {
				value = cursor.getInt(index);
			} else if (type == long.class || type == Long.class) {
				value = cursor.getLong(index);
			} else {
				value = cursor.getString(index);
			}
			if (serializer != null) {
				value = serializer.deserialize(value);
			}
			// A null can't be set on a primitive field, so such a field keeps its default value,
			// for example false or 0.
			if (value != null || !field.getType().isPrimitive()) {
				field.set(model, value);
			}
		}
	}

	private static String columnName(Field field) {
		return field.getAnnotation(Column.class).name();
	}

	private static Class<?> storedType(Field field) {
		TypeSerializer serializer = sSerializers.get(field.getType());
		return serializer != null ? serializer.getSerializedType() : field.getType();
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == boolean.class || type == Boolean.class || type == int.class || type == Integer.class
				|| type == long.class || type == Long.class) {
			return "INTEGER";
		}
		// A column type outside these, such as double, makes getCreateSql throw, so that model can
		// never get a table.
		throw new IllegalArgumentException("No column type for " + type);
	}
}
