/*
 * Stand-in for the xUtils3 ORM (org.xutils), written for this app: a small working ORM over
 * android.database.sqlite with only the calls the app makes. The database file is
 * DaoConfig.dbDir/dbName; its version is SQLite's user_version, and the upgrade listener is
 * called when an existing file has another version. Every value goes as a bound parameter.
 */
package org.xutils;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.TableEntity;
import org.xutils.db.table.TableEntity.ColumnEntity;
import org.xutils.ex.DbException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DbManager {

    private final SQLiteDatabase database;

    /**
     * Each x.getDb call builds a new DbManager and so opens the file again, while xUtils3 keeps
     * one manager per DaoConfig and hands that one back.
     */
    DbManager(DaoConfig config) {
        File dir = config.dbDir != null ? config.dbDir : x.app().getDatabasePath(config.dbName).getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        database = SQLiteDatabase.openOrCreateDatabase(new File(dir, config.dbName), null);
        int oldVersion = database.getVersion();
        if (oldVersion != config.dbVersion) {
            // When the version differs and no upgrade listener is set, the existing tables are
            // kept here and only user_version changes; xUtils3 drops every table in that case.
            if (oldVersion != 0 && config.dbUpgradeListener != null) {
                config.dbUpgradeListener.onUpgrade(this, oldVersion, config.dbVersion);
            }
            database.setVersion(config.dbVersion);
        }
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /** Plain INSERT; an auto id of 0 is left to SQLite and the new id is written back. */
    public void save(Object entity) throws DbException {
        // A List passed to save, saveOrUpdate or update is taken as one entity here and fails for
        // lack of @Table, while xUtils3 handles each element of a List. xUtils3's save also leaves
        // the id field untouched; only its saveBindingId writes the new id back.
        insert(entity, "INSERT INTO ");
    }

    /** Upsert by the id column (INSERT OR REPLACE); an auto id of 0 inserts a new row. */
    public void saveOrUpdate(Object entity) throws DbException {
        // For an auto id that is already set, xUtils3 issues an UPDATE of the existing row,
        // whereas INSERT OR REPLACE here deletes a row with the same key and inserts a new one.
        insert(entity, "INSERT OR REPLACE INTO ");
    }

    /** Updates all columns of the row with the entity's id. */
    public void update(Object entity) throws DbException {
        TableEntity<?> table = TableEntity.get(this, entity.getClass());
        ColumnEntity id = table.getId();
        if (id == null || id.isAutoIdUnset(entity) || id.getColumnValue(entity) == null) {
            throw new DbException("this entity[" + entity.getClass().getName() + "]'s id value is null");
        }
        if (!table.tableIsExist()) {
            return;
        }
        List<String> names = new ArrayList<String>();
        for (ColumnEntity column : table.getColumns()) {
            if (column != id) {
                names.add(column.getName());
            }
        }
        update(entity, WhereBuilder.b(id.getName(), "=", id.getColumnValue(entity)), names.toArray(new String[0]));
    }

    /**
     * UPDATE ... SET ... WHERE whereBuilder. Each item is either "column=value" (the value is
     * bound as given, entity may then be the entity class) or a column name, whose value is taken
     * from the entity.
     */
    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        Class<?> entityType = entity instanceof Class ? (Class<?>) entity : entity.getClass();
        TableEntity<?> table = TableEntity.get(this, entityType);
        if (!table.tableIsExist() || updateColumnNames == null || updateColumnNames.length == 0) {
            return;
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(TableEntity.quote(table.getName())).append(" SET ");
        List<Object> args = new ArrayList<Object>();
        for (int i = 0; i < updateColumnNames.length; i++) {
            String item = updateColumnNames[i];
            int eq = item.indexOf('=');
            ColumnEntity column = table.getColumn((eq < 0 ? item : item.substring(0, eq)).trim());
            if (column == null || (eq < 0 && entity instanceof Class)) {
                throw new DbException("can not update " + item + " of " + table.getName());
            }
            if (eq < 0) {
                args.add(column.getColumnValue(entity));
            } else {
                String value = item.substring(eq + 1).trim();
                if (value.length() > 1 && value.startsWith("'") && value.endsWith("'")) {
                    value = value.substring(1, value.length() - 1);
                }
                args.add(value);
            }
            sql.append(i == 0 ? "" : ", ").append(TableEntity.quote(column.getName())).append("=?");
        }
        if (whereBuilder != null) {
            sql.append(" WHERE ").append(whereBuilder);
            args.addAll(whereBuilder.getArgs());
        }
        execute(sql.toString(), args, false);
    }

    /** Deletes all rows. */
    public void delete(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        TableEntity<?> table = TableEntity.get(this, entityType);
        if (!table.tableIsExist()) {
            return;
        }
        String sql = "DELETE FROM " + TableEntity.quote(table.getName());
        List<Object> args = new ArrayList<Object>();
        if (whereBuilder != null) {
            sql += " WHERE " + whereBuilder;
            args.addAll(whereBuilder.getArgs());
        }
        execute(sql, args, false);
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public <T> Selector<T> selector(Class<T> entityType) throws DbException {
        return Selector.from(TableEntity.get(this, entityType));
    }

    public void createTableIfNotExist(TableEntity<?> table) throws DbException {
        if (table.tableIsExist()) {
            return;
        }
        if (table.getColumns().isEmpty()) {
            throw new DbException("no @Column in table " + table.getName());
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(TableEntity.quote(table.getName())).append(" (");
        String separator = "";
        for (ColumnEntity column : table.getColumns()) {
            sql.append(separator).append(TableEntity.quote(column.getName())).append(' ');
            if (column.isAutoId()) {
                sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
            } else {
                sql.append(column.getColumnDbType()).append(column.isId() ? " PRIMARY KEY" : "");
            }
            separator = ", ";
        }
        execute(sql.append(')').toString(), new ArrayList<Object>(), false);
    }

    private void insert(Object entity, String verb) throws DbException {
        TableEntity<?> table = TableEntity.get(this, entity.getClass());
        createTableIfNotExist(table);
        ColumnEntity id = table.getId();
        boolean newAutoId = id != null && id.isAutoIdUnset(entity);
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (ColumnEntity column : table.getColumns()) {
            if (newAutoId && column == id) {
                continue;
            }
            names.append(names.length() == 0 ? "" : ", ").append(TableEntity.quote(column.getName()));
            marks.append(marks.length() == 0 ? "?" : ", ?");
            args.add(column.getColumnValue(entity));
        }
        long rowId = execute(verb + TableEntity.quote(table.getName())
                + " (" + names + ") VALUES (" + marks + ")", args, true);
        if (newAutoId) {
            id.setAutoIdValue(entity, rowId);
        }
    }

    /**
     * No statement here runs inside a transaction; xUtils3 wraps its writes in one.
     */
    private long execute(String sql, List<Object> args, boolean insert) throws DbException {
        SQLiteStatement statement = null;
        try {
            statement = database.compileStatement(sql);
            for (int i = 0; i < args.size(); i++) {
                Object value = args.get(i);
                if (value == null) {
                    statement.bindNull(i + 1);
                } else if (value instanceof Number) {
                    statement.bindLong(i + 1, ((Number) value).longValue());
                } else {
                    statement.bindString(i + 1, value.toString());
                }
            }
            return insert ? statement.executeInsert() : statement.executeUpdateDelete();
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    public static class DaoConfig {
        private File dbDir;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig setDbDir(File dbDir) {
            this.dbDir = dbDir;
            return this;
        }

        public DaoConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public DaoConfig setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        public DaoConfig setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
            return this;
        }
    }

    public interface DbUpgradeListener {
        void onUpgrade(DbManager db, int oldVersion, int newVersion);
    }
}
