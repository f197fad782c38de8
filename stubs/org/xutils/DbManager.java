/*
 * Stand-in for xUtils 3 (org.xutils:xutils, not served by Maven Central): org.xutils.DbManager, the
 * entity database of the app (BaseApp.getDbManager) over Android's SQLite, with the DaoConfig and the
 * listeners the app passes. Only the members the app calls.
 */
package org.xutils;

import android.database.sqlite.SQLiteDatabase;

import java.io.Closeable;
import java.io.IOException;

import org.xutils.common.util.KeyValue;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;

public interface DbManager extends Closeable {

    SQLiteDatabase getDatabase();

    /** Inserts the entity; an auto id is written back into it. */
    void save(Object entity) throws DbException;

    /** Inserts the entity and writes an auto id back; false when SQLite assigned no row. */
    boolean saveBindingId(Object entity) throws DbException;

    /** Updates an entity whose auto id is set, inserts one whose auto id is not; other ids are replaced. */
    void saveOrUpdate(Object entity) throws DbException;

    /** Updates the row of the entity's id: every column, or only the given ones. */
    void update(Object entity, String... updateColumnNames) throws DbException;

    /** Sets the given columns in the rows the where clause matches; returns how many rows changed. */
    int update(Class<?> entityType, WhereBuilder whereBuilder, KeyValue... nameValuePairs) throws DbException;

    void delete(Object entity) throws DbException;

    void delete(Class<?> entityType) throws DbException;

    int delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException;

    void deleteById(Class<?> entityType, Object idValue) throws DbException;

    <T> T findById(Class<T> entityType, Object idValue) throws DbException;

    <T> Selector<T> selector(Class<T> entityType) throws DbException;

    /** Drops every table of the database. */
    void dropDb() throws DbException;

    @Override
    void close() throws IOException;

    interface DbOpenListener {
        void onDbOpened(DbManager db) throws DbException;
    }

    interface TableCreateListener {
        void onTableCreated(DbManager db, TableEntity<?> table);
    }

    class DaoConfig {
        private String dbName = "xUtils.db";
        private boolean allowTransaction = true;
        private DbOpenListener dbOpenListener;
        private TableCreateListener tableCreateListener;

        public DaoConfig setDbName(String dbName) {
            if (dbName != null && !dbName.isEmpty()) {
                this.dbName = dbName;
            }
            return this;
        }

        public DaoConfig setAllowTransaction(boolean allowTransaction) {
            this.allowTransaction = allowTransaction;
            return this;
        }

        public DaoConfig setDbOpenListener(DbOpenListener dbOpenListener) {
            this.dbOpenListener = dbOpenListener;
            return this;
        }

        public DaoConfig setTableCreateListener(TableCreateListener tableCreateListener) {
            this.tableCreateListener = tableCreateListener;
            return this;
        }

        public String getDbName() {
            return dbName;
        }

        public boolean isAllowTransaction() {
            return allowTransaction;
        }

        public DbOpenListener getDbOpenListener() {
            return dbOpenListener;
        }

        public TableCreateListener getTableCreateListener() {
            return tableCreateListener;
        }
    }
}
