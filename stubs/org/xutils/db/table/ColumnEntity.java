/*
 * Stand-in for xUtils 3 (org.xutils:xutils, not served by Maven Central): org.xutils.db.table.ColumnEntity,
 * one @Column field of an entity: its SQLite type and the conversion between field and column value.
 */
package org.xutils.db.table;

import android.database.Cursor;

import java.lang.reflect.Field;

import org.xutils.db.annotation.Column;

public final class ColumnEntity {
    final String name;
    final Field field;
    final boolean isId;
    final boolean isAutoId;

    ColumnEntity(Field field, Column column) {
        field.setAccessible(true);
        this.field = field;
        this.name = column.name();
        this.isId = column.isId();
        Class<?> t = field.getType();
        boolean integral = t == int.class || t == Integer.class || t == long.class || t == Long.class;
        this.isAutoId = isId && column.autoGen() && integral;
    }

    /** A double-quoted SQL identifier. */
    public static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    /** The value SQLite stores for a field or where value: booleans as 1/0, whole numbers as long. */
    public static Object toDbValue(Object value) {
        if (value == null || value instanceof String || value instanceof byte[]
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        // Any other type, java.util.Date and java.sql.Date among them, throws here; xUtils instead
        // stores those two date types as their millisecond time.
        throw new IllegalArgumentException("unsupported column value type: " + value.getClass().getName());
    }

    String dbType() {
        Class<?> t = field.getType();
        if (t == String.class || t == char.class || t == Character.class) return "TEXT";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        if (t == byte[].class) return "BLOB";
        return "INTEGER";
    }

    Object getDbValue(Object entity) throws IllegalAccessException {
        return toDbValue(field.get(entity));
    }

    /** The id as SQLite keeps it, or null when an auto id has not been assigned yet (0). */
    Object getIdValue(Object entity) throws IllegalAccessException {
        Object value = getDbValue(entity);
        if (isAutoId && value != null && ((Long) value) == 0L) {
            return null;
        }
        return value;
    }

    void setAutoId(Object entity, long id) throws IllegalAccessException {
        Class<?> t = field.getType();
        if (t == int.class || t == Integer.class) {
            field.set(entity, (int) id);
        } else {
            field.set(entity, id);
        }
    }

    void setFromCursor(Object entity, Cursor cursor, int index) throws IllegalAccessException {
        Class<?> t = field.getType();
        boolean isNull = cursor.isNull(index);
        if (isNull && !t.isPrimitive()) {
            field.set(entity, null);
        } else if (t == String.class) {
            field.set(entity, cursor.getString(index));
        } else if (t == int.class || t == Integer.class) {
            field.set(entity, cursor.getInt(index));
        } else if (t == long.class || t == Long.class) {
            field.set(entity, cursor.getLong(index));
        } else if (t == boolean.class || t == Boolean.class) {
            field.set(entity, cursor.getInt(index) == 1);
        } else if (t == double.class || t == Double.class) {
            field.set(entity, cursor.getDouble(index));
        } else if (t == float.class || t == Float.class) {
            field.set(entity, cursor.getFloat(index));
        } else if (t == short.class || t == Short.class) {
            field.set(entity, cursor.getShort(index));
        } else if (t == byte.class || t == Byte.class) {
            field.set(entity, (byte) cursor.getInt(index));
        } else if (t == char.class || t == Character.class) {
            String s = cursor.getString(index);
            field.set(entity, s == null || s.isEmpty() ? '\0' : s.charAt(0));
        } else if (t == byte[].class) {
            field.set(entity, cursor.getBlob(index));
        } else {
            throw new IllegalArgumentException("unsupported column field type: " + t.getName());
        }
    }
}
