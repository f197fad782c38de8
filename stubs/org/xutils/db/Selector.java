/*
 * Stand-in for xUtils 3 (org.xutils:xutils, not served by Maven Central): org.xutils.db.Selector, a SELECT
 * of one entity table with where/and terms (values bound as parameters) and ORDER BY columns.
 */
package org.xutils.db;

import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.ColumnEntity;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;

public final class Selector<T> {
    private final DbManagerImpl db;
    private final TableEntity<T> table;
    private WhereBuilder where;
    private final StringBuilder orderBy = new StringBuilder();

    Selector(DbManagerImpl db, TableEntity<T> table) {
        this.db = db;
        this.table = table;
    }

    public Selector<T> where(String columnName, String op, Object value) {
        where = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector<T> and(String columnName, String op, Object value) {
        if (where == null) return where(columnName, op, value);
        where.and(columnName, op, value);
        return this;
    }

    public Selector<T> orderBy(String columnName, boolean desc) {
        orderBy.append(orderBy.length() == 0 ? " ORDER BY " : ", ")
                .append(ColumnEntity.quote(columnName)).append(desc ? " DESC" : " ASC");
        return this;
    }

    /** The matching rows, or null when the table has not been created yet. */
    public List<T> findAll() throws DbException {
        return db.query(table, where, orderBy.toString(), null);
    }

    /** The first matching row, or null when there is none. */
    public T findFirst() throws DbException {
        List<T> list = db.query(table, where, orderBy.toString(), 1);
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
