// Stand-in for Sugar ORM's record base (replaces com.orm.SugarRecord): keeps each subclass in an SQLite
// table named after the class in Sugar's way (FeedBackBean -> FEED_BACK_BEAN), one column per
// field (same naming, @Unique ones UNIQUE) plus ID. The table is created on first use.
package com.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.orm.dsl.Unique;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class SugarRecord {

    private Long id;

    /** Inserts the record, or replaces the row with the same id or unique value; returns the id. */
    public long save() {
        SQLiteDatabase db = table(getClass());
        ContentValues values = new ContentValues();
        if (id != null) {
            values.put("ID", id);
        }
        try {
            for (Field field : fields(getClass())) {
                Object value = field.get(this);
                String column = toSqlName(field.getName());
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(column, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else {
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        id = db.insertWithOnConflict(toSqlName(getClass().getSimpleName()), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return id;
    }

    public static <T> List<T> findWithQuery(Class<T> type, String query, String... arguments) {
        List<T> result = new ArrayList<>();
        try (Cursor cursor = table(type).rawQuery(query, arguments)) {
            List<Field> fields = fields(type);
            while (cursor.moveToNext()) {
                T record = type.getDeclaredConstructor().newInstance();
                int idIndex = cursor.getColumnIndex("ID");
                if (idIndex >= 0 && record instanceof SugarRecord) {
                    ((SugarRecord) record).id = cursor.getLong(idIndex);
                }
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(toSqlName(field.getName()));
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(record, read(cursor, index, field.getType()));
                    }
                }
                result.add(record);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == Long.class || type == long.class) {
            return cursor.getLong(index);
        } else if (type == Integer.class || type == int.class) {
            return cursor.getInt(index);
        } else if (type == Double.class || type == double.class) {
            return cursor.getDouble(index);
        } else if (type == Float.class || type == float.class) {
            return cursor.getFloat(index);
        } else if (type == Boolean.class || type == boolean.class) {
            return cursor.getInt(index) != 0;
        }
        return cursor.getString(index);
    }

    /**
     * This runs CREATE TABLE IF NOT EXISTS on every save and query, while Sugar ORM creates the
     * tables of its domain classes when it creates the database.
     */
    private static SQLiteDatabase table(Class<?> type) {
        SQLiteDatabase db = SugarContext.getDatabase();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(toSqlName(type.getSimpleName()))
                .append(" (ID INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields(type)) {
            Class<?> t = field.getType();
            String sqlType = t == String.class ? "TEXT"
                    : t == Double.class || t == double.class || t == Float.class || t == float.class ? "REAL" : "INTEGER";
            sql.append(", ").append(toSqlName(field.getName())).append(' ').append(sqlType);
            if (field.isAnnotationPresent(Unique.class)) {
                sql.append(" UNIQUE");
            }
        }
        db.execSQL(sql.append(')').toString());
        return db;
    }

    /** The stored fields: every non-static, non-transient field below SugarRecord. */
    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != SugarRecord.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** Sugar's naming: an underscore before each capital that follows a lower-case letter, all upper case. */
    static String toSqlName(String name) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (i > 0 && Character.isUpperCase(c) && Character.isLowerCase(name.charAt(i - 1))) {
                out.append('_');
            }
            out.append(Character.toUpperCase(c));
        }
        return out.toString();
    }
}
