/*
 * Stand-in for xUtils 3 (org.xutils:xutils, not served by Maven Central): org.xutils.db.table.TableEntity,
 * the table of an entity class, read by reflection from its @Table and the @Column fields of the class and
 * its superclasses. Handed to DbManager.TableCreateListener when the table is created.
 */
package org.xutils.db.table;

import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

public final class TableEntity<T> {
    private final String name;
    private final Class<T> entityType;
    private final List<ColumnEntity> columns;
    private final ColumnEntity id;
    /** Set once the table is known to exist; cleared when the database drops its tables. */
    public volatile boolean checkedExists;

    public TableEntity(Class<T> entityType) throws DbException {
        Table table = entityType.getAnnotation(Table.class);
        if (table == null) {
            throw new DbException(entityType.getName() + " has no @Table");
        }
        this.name = table.name();
        this.entityType = entityType;
        List<ColumnEntity> list = new ArrayList<>();
        ColumnEntity idColumn = null;
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Column column = f.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(f.getModifiers())) continue;
                ColumnEntity ce = new ColumnEntity(f, column);
                if (ce.isId && idColumn == null) idColumn = ce;
                list.add(ce);
            }
        }
        if (idColumn == null) {
            throw new DbException(entityType.getName() + " has no @Column(isId = true)");
        }
        this.columns = Collections.unmodifiableList(list);
        this.id = idColumn;
    }

    public String getName() {
        return name;
    }

    public Class<T> getEntityType() {
        return entityType;
    }

    public List<ColumnEntity> getColumns() {
        return columns;
    }

    public ColumnEntity getId() {
        return id;
    }

    public String createTableSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(ColumnEntity.quote(name)).append(" (");
        boolean first = true;
        for (ColumnEntity c : columns) {
            if (!first) sb.append(", ");
            first = false;
            sb.append(ColumnEntity.quote(c.name)).append(' ');
            if (c == id) {
                sb.append(c.isAutoId ? "INTEGER PRIMARY KEY AUTOINCREMENT" : c.dbType() + " PRIMARY KEY");
            } else {
                // Only the SQLite type follows each column name here, while xUtils also appends
                // the column's @Column property text, such as NOT NULL, which this stub's @Column
                // does not have.
                sb.append(c.dbType());
            }
        }
        return sb.append(')').toString();
    }

    public T fromCursor(Cursor cursor) throws DbException {
        try {
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (ColumnEntity c : columns) {
                int index = cursor.getColumnIndex(c.name);
                if (index >= 0) c.setFromCursor(entity, cursor, index);
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    public String columnName(ColumnEntity c) {
        return c.name;
    }

    public Object dbValue(ColumnEntity c, Object entity) throws DbException {
        try {
            return c.getDbValue(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** The entity's id as stored, or null when it is an auto id not assigned yet. */
    public Object idValue(Object entity) throws DbException {
        try {
            return id.getIdValue(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public boolean isAutoId() {
        return id.isAutoId;
    }

    public void setAutoId(Object entity, long value) throws DbException {
        try {
            id.setAutoId(entity, value);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }
}
