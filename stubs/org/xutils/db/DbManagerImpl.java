/*
 * Stand-in for xUtils 3 (org.xutils:xutils, not served by Maven Central): org.xutils.db.DbManagerImpl,
 * the DbManager over an android.database.sqlite.SQLiteDatabase in the app's database folder. Tables are
 * created from the entity classes when first written; every value goes into the SQL as a bound parameter.
 */
package org.xutils.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.ColumnEntity;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;

public final class DbManagerImpl implements DbManager {
    private static final Map<String, DbManagerImpl> INSTANCES = new HashMap<>();

    private final DaoConfig config;
    private final SQLiteDatabase database;
    private final Map<Class<?>, TableEntity<?>> tables = new HashMap<>();

    private DbManagerImpl(Context context, DaoConfig config) {
        this.config = config;
        this.database = context.openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null);
    }

    /**
     * xUtils takes a null config as a default DaoConfig, but this stub needs a non-null one
     * because it reads config.getDbName() first.
     */
    public static DbManagerImpl getInstance(Context context, DaoConfig config) throws DbException {
        synchronized (INSTANCES) {
            // one per database file, as xUtils keeps one per folder and name
            String path = context.getDatabasePath(config.getDbName()).getPath();
            DbManagerImpl db = INSTANCES.get(path);
            if (db == null || !db.database.isOpen()) {
                db = new DbManagerImpl(context, config);
                INSTANCES.put(path, db);
                if (config.getDbOpenListener() != null) {
                    config.getDbOpenListener().onDbOpened(db);
                }
            }
            return db;
        }
    }

    @Override
    public SQLiteDatabase getDatabase() {
        return database;
    }

    @SuppressWarnings("unchecked")
    private <T> TableEntity<T> table(Class<T> entityType) throws DbException {
        synchronized (tables) {
            TableEntity<T> table = (TableEntity<T>) tables.get(entityType);
            if (table == null) {
                table = new TableEntity<>(entityType);
                tables.put(entityType, table);
            }
            return table;
        }
    }

    @SuppressWarnings("unchecked")
    private TableEntity<Object> tableOf(Object entity) throws DbException {
        if (entity == null) throw new DbException("entity is null");
        return (TableEntity<Object>) table(entity.getClass());
    }

    private boolean tableExists(TableEntity<?> table) throws DbException {
        if (table.checkedExists) return true;
        try (Cursor c = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table.getName()})) {
            table.checkedExists = c.moveToFirst() && c.getInt(0) > 0;
            return table.checkedExists;
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private void createTableIfNotExists(TableEntity<?> table) throws DbException {
        synchronized (table) {
            if (tableExists(table)) return;
            try {
                database.execSQL(table.createTableSql());
            } catch (SQLException e) {
                throw new DbException(e);
            }
            table.checkedExists = true;
        }
        if (config.getTableCreateListener() != null) {
            config.getTableCreateListener().onTableCreated(this, table);
        }
    }

    /**
     * Long, Double and byte[] get typed binds, and every other non-null value, Integer and Float
     * included, is bound as its toString text, whereas xUtils binds integer values with bindLong;
     * SQLite turns such text back into a number only where the column has numeric affinity.
     */
    private static void bind(SQLiteProgram program, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            Object v = args.get(i);
            if (v == null) program.bindNull(i + 1);
            else if (v instanceof Long) program.bindLong(i + 1, (Long) v);
            else if (v instanceof Double) program.bindDouble(i + 1, (Double) v);
            else if (v instanceof byte[]) program.bindBlob(i + 1, (byte[]) v);
            else program.bindString(i + 1, v.toString());
        }
    }

    /** Runs one INSERT (returns the row id) or UPDATE/DELETE (returns the changed row count). */
    private long execute(String sql, List<Object> args, boolean insert) throws DbException {
        boolean tx = config.isAllowTransaction();
        try {
            if (tx) database.beginTransaction();
            try (SQLiteStatement statement = database.compileStatement(sql)) {
                bind(statement, args);
                long result = insert ? statement.executeInsert() : statement.executeUpdateDelete();
                if (tx) database.setTransactionSuccessful();
                return result;
            } finally {
                if (tx) database.endTransaction();
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    <T> List<T> query(TableEntity<T> table, WhereBuilder where, String orderBy, Integer limit) throws DbException {
        if (!tableExists(table)) return null;
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(ColumnEntity.quote(table.getName()));
        List<Object> args = Collections.emptyList();
        if (where != null && !where.getSql().isEmpty()) {
            sql.append(" WHERE ").append(where.getSql());
            args = where.getArgs();
        }
        sql.append(orderBy);
        if (limit != null) sql.append(" LIMIT ").append((int) limit);
        final List<Object> bindArgs = args;
        List<T> result = new ArrayList<>();
        try (Cursor cursor = database.rawQueryWithFactory((db, driver, editTable, query) -> {
            bind(query, bindArgs);
            return new SQLiteCursor(driver, editTable, query);
        }, sql.toString(), null, null)) {
            while (cursor.moveToNext()) {
                result.add(table.fromCursor(cursor));
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
        return result;
    }

    private long insert(TableEntity<Object> table, Object entity, boolean replace) throws DbException {
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<>();
        for (ColumnEntity c : table.getColumns()) {
            Object value = c == table.getId() ? table.idValue(entity) : table.dbValue(c, entity);
            if (c == table.getId() && value == null && table.isAutoId()) continue;
            if (names.length() > 0) {
                names.append(", ");
                marks.append(", ");
            }
            names.append(ColumnEntity.quote(table.columnName(c)));
            marks.append('?');
            args.add(value);
        }
        String sql = (replace ? "REPLACE INTO " : "INSERT INTO ") + ColumnEntity.quote(table.getName())
                + " (" + names + ") VALUES (" + marks + ")";
        return execute(sql, args, true);
    }

    private boolean insertBindingId(TableEntity<Object> table, Object entity) throws DbException {
        createTableIfNotExists(table);
        long rowId = insert(table, entity, false);
        if (rowId == -1) return false;
        if (table.isAutoId() && table.idValue(entity) == null) {
            table.setAutoId(entity, rowId);
        }
        return true;
    }

    @Override
    public void save(Object entity) throws DbException {
        insertBindingId(tableOf(entity), entity);
    }

    @Override
    public boolean saveBindingId(Object entity) throws DbException {
        return insertBindingId(tableOf(entity), entity);
    }

    @Override
    public void saveOrUpdate(Object entity) throws DbException {
        TableEntity<Object> table = tableOf(entity);
        createTableIfNotExists(table);
        if (!table.isAutoId()) {
            insert(table, entity, true);
        } else if (table.idValue(entity) != null) {
            update(entity);
        } else {
            insertBindingId(table, entity);
        }
    }

    @Override
    public void update(Object entity, String... updateColumnNames) throws DbException {
        TableEntity<Object> table = tableOf(entity);
        Object id = table.idValue(entity);
        if (id == null) throw new DbException("the id of " + table.getEntityType().getName() + " is not set");
        if (!tableExists(table)) return;
        List<String> only = updateColumnNames == null || updateColumnNames.length == 0 ? null : Arrays.asList(updateColumnNames);
        StringBuilder sql = new StringBuilder("UPDATE ").append(ColumnEntity.quote(table.getName())).append(" SET ");
        List<Object> args = new ArrayList<>();
        for (ColumnEntity c : table.getColumns()) {
            if (c == table.getId() || (only != null && !only.contains(table.columnName(c)))) continue;
            if (!args.isEmpty()) sql.append(", ");
            sql.append(ColumnEntity.quote(table.columnName(c))).append(" = ?");
            args.add(table.dbValue(c, entity));
        }
        if (args.isEmpty()) return;
        sql.append(" WHERE ").append(ColumnEntity.quote(table.columnName(table.getId()))).append(" = ?");
        args.add(id);
        execute(sql.toString(), args, false);
    }

    @Override
    public int update(Class<?> entityType, WhereBuilder whereBuilder, KeyValue... nameValuePairs) throws DbException {
        TableEntity<?> table = table(entityType);
        if (nameValuePairs == null || nameValuePairs.length == 0 || !tableExists(table)) return 0;
        StringBuilder sql = new StringBuilder("UPDATE ").append(ColumnEntity.quote(table.getName())).append(" SET ");
        List<Object> args = new ArrayList<>();
        for (KeyValue kv : nameValuePairs) {
            if (!args.isEmpty()) sql.append(", ");
            sql.append(ColumnEntity.quote(kv.key)).append(" = ?");
            args.add(ColumnEntity.toDbValue(kv.value));
        }
        if (whereBuilder != null && !whereBuilder.getSql().isEmpty()) {
            sql.append(" WHERE ").append(whereBuilder.getSql());
            args.addAll(whereBuilder.getArgs());
        }
        return (int) execute(sql.toString(), args, false);
    }

    @Override
    public void delete(Object entity) throws DbException {
        TableEntity<Object> table = tableOf(entity);
        Object id = table.idValue(entity);
        if (id == null) throw new DbException("the id of " + table.getEntityType().getName() + " is not set");
        deleteById(table.getEntityType(), id);
    }

    @Override
    public void delete(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    @Override
    public int delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        TableEntity<?> table = table(entityType);
        if (!tableExists(table)) return 0;
        String sql = "DELETE FROM " + ColumnEntity.quote(table.getName());
        List<Object> args = Collections.emptyList();
        if (whereBuilder != null && !whereBuilder.getSql().isEmpty()) {
            sql += " WHERE " + whereBuilder.getSql();
            args = whereBuilder.getArgs();
        }
        return (int) execute(sql, args, false);
    }

    @Override
    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        TableEntity<?> table = table(entityType);
        delete(entityType, WhereBuilder.b(table.columnName(table.getId()), "=", idValue));
    }

    @Override
    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        TableEntity<T> table = table(entityType);
        List<T> list = query(table, WhereBuilder.b(table.columnName(table.getId()), "=", idValue), "", 1);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    @Override
    public <T> Selector<T> selector(Class<T> entityType) throws DbException {
        return new Selector<>(this, table(entityType));
    }

    @Override
    public void dropDb() throws DbException {
        List<String> names = new ArrayList<>();
        try (Cursor c = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name <> 'sqlite_sequence' AND name <> 'android_metadata'", null)) {
            while (c.moveToNext()) names.add(c.getString(0));
        } catch (SQLException e) {
            throw new DbException(e);
        }
        try {
            for (String name : names) {
                database.execSQL("DROP TABLE IF EXISTS " + ColumnEntity.quote(name));
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
        synchronized (tables) {
            for (TableEntity<?> table : tables.values()) table.checkedExists = false;
        }
    }

    @Override
    public void close() {
        synchronized (INSTANCES) {
            if (INSTANCES.get(config.getDbName()) == this) INSTANCES.remove(config.getDbName());
        }
        database.close();
    }
}
