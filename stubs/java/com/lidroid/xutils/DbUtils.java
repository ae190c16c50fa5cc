package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for xUtils 2.x DbUtils (not served by any Maven registry): a small working replacement
 * for the members the app calls. Entities are stored in the SQLite database "xUtils.db" of the app:
 * the table is named by @Table, each @Column String field is a TEXT column, and the int field "id"
 * (in the class or a superclass) is the auto-increment primary key, set on the entity by save().
 */
public class DbUtils {

	private static DbUtils instance;

	private SQLiteDatabase database;

	private Set<Class<?>> createdTables = new HashSet<Class<?>>();

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static synchronized DbUtils create(Context context) {
		if (instance == null) {
			instance = new DbUtils(context.getApplicationContext().openOrCreateDatabase(
					"xUtils.db", Context.MODE_PRIVATE, null));
		}
		return instance;
	}

	public synchronized void save(Object entity) throws DbException {
		try {
			Class<?> type = entity.getClass();
			createTableIfNotExist(type);
			ContentValues values = new ContentValues();
			for (Field field : columnFields(type)) {
				// Only String columns can be stored here: any other field type fails the cast and
				// the save throws DbException, whereas xUtils converts numbers, booleans and
				// dates.
				values.put(field.getAnnotation(Column.class).column(), (String) field.get(entity));
			}
			long id = database.insertOrThrow(tableName(type), null, values);
			idField(type).setInt(entity, (int) id);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public synchronized <T> List<T> findAll(Selector selector) throws DbException {
		return query(selector, null);
	}

	public synchronized <T> T findFirst(Selector selector) throws DbException {
		List<T> list = query(selector, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	public synchronized void deleteAll(List<?> entities) throws DbException {
		try {
			for (Object entity : entities) {
				Class<?> type = entity.getClass();
				createTableIfNotExist(type);
				database.delete(tableName(type), "id = ?",
						new String[] { String.valueOf(idField(type).getInt(entity)) });
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Selector selector, String limit) throws DbException {
		List<T> result = new ArrayList<T>();
		try {
			Class<?> type = selector.getEntityType();
			createTableIfNotExist(type);
			String where = selector.getWhere();
			// Rows always come back in id order, which is insertion order, and only the selector's
			// where clause and args are used. Real xUtils also applies the selector's orderBy,
			// limit and offset.
			Cursor cursor = database.query(tableName(type), null, where.length() == 0 ? null : where,
					selector.getArgs(), null, null, "id", limit);
			List<Field> fields = columnFields(type);
			Field idField = idField(type);
			while (cursor.moveToNext()) {
				Object entity = type.newInstance();
				idField.setInt(entity, cursor.getInt(cursor.getColumnIndex("id")));
				for (Field field : fields) {
					field.set(entity, cursor.getString(cursor.getColumnIndex(field
							.getAnnotation(Column.class).column())));
				}
				result.add((T) entity);
			}
			cursor.close();
		} catch (Exception e) {
			throw new DbException(e);
		}
		return result;
	}

	private void createTableIfNotExist(Class<?> type) {
		if (createdTables.contains(type)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sql.append(tableName(type)).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columnFields(type)) {
			sql.append(", ").append(field.getAnnotation(Column.class).column()).append(" TEXT");
		}
		sql.append(")");
		database.execSQL(sql.toString());
		createdTables.add(type);
	}

	private static String tableName(Class<?> type) {
		return type.getAnnotation(Table.class).name();
	}

	private static List<Field> columnFields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(Column.class)) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static Field idField(Class<?> type) throws NoSuchFieldException {
		for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if ("id".equals(field.getName())) {
					field.setAccessible(true);
					return field;
				}
			}
		}
		throw new NoSuchFieldException("id");
	}
}
