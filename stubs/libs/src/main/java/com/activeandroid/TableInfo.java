// Stand-in for ActiveAndroid (com.activeandroid), written for this project from its callers (not the maker's code).
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the table and column annotations of a model class and moves field values to and from rows.
 */
public final class TableInfo {
    static final String ID = "Id";

    private TableInfo() {
    }

    public static String getTableName(Class<?> type) {
        // A class without @Table throws a NullPointerException here, whereas ActiveAndroid falls
        // back to the class's simple name as the table name.
        return type.getAnnotation(Table.class).name();
    }

    /**
     * The class's own @Column fields, made accessible.
     */
    static List<Field> getColumnFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // Only fields declared on the class itself are read, while ActiveAndroid also collects
        // @Column fields inherited from model superclasses.
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static String createSql(Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName(type))
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : getColumnFields(type)) {
            Column column = field.getAnnotation(Column.class);
            sql.append(", ").append(column.name()).append(' ').append(sqlType(field.getType()));
            if (column.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
            }
        }
        return sql.append(')').toString();
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        // Every other type, enums included, becomes INTEGER here; ActiveAndroid gives enum columns
        // TEXT.
        return "INTEGER";
    }

    static ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : getColumnFields(model.getClass())) {
                String name = field.getAnnotation(Column.class).name();
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Integer || value instanceof Long) {
                    values.put(name, ((Number) value).longValue());
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    /**
     * Builds one object per row with the no-argument constructor and fills its columns and Id.
     */
    public static <T extends Model> List<T> load(Class<T> type, Cursor cursor) {
        List<T> list = new ArrayList<>();
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<Field> fields = getColumnFields(type);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                model.setId(cursor.getLong(cursor.getColumnIndexOrThrow(ID)));
                // Fields of any other type, such as enums or references to other models, are left
                // unset here, unlike ActiveAndroid, which reads both back.
                for (Field field : fields) {
                    int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                    Class<?> t = field.getType();
                    if (cursor.isNull(index)) {
                        if (!t.isPrimitive()) {
                            field.set(model, null);
                        }
                    } else if (t == String.class) {
                        field.set(model, cursor.getString(index));
                    } else if (t == int.class || t == Integer.class) {
                        field.set(model, cursor.getInt(index));
                    } else if (t == long.class || t == Long.class) {
                        field.set(model, cursor.getLong(index));
                    } else if (t == boolean.class || t == Boolean.class) {
                        field.set(model, cursor.getInt(index) != 0);
                    } else if (t == float.class || t == Float.class) {
                        field.set(model, cursor.getFloat(index));
                    } else if (t == double.class || t == Double.class) {
                        field.set(model, cursor.getDouble(index));
                    }
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }
}
