/*
 * Stand-in for the xUtils3 ORM (org.xutils), written for this app. Describes the table of an
 * @Table class: its @Column fields (also those declared in superclasses, read and written by
 * reflection), the id column and the SQL type of each column (String: TEXT, int/long/boolean:
 * INTEGER, boolean as 0/1).
 */
package org.xutils.db.table;

import android.database.Cursor;
import android.database.DatabaseUtils;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class TableEntity<T> {

    private static final Map<DbManager, Map<Class<?>, TableEntity<?>>> CACHE =
            new WeakHashMap<DbManager, Map<Class<?>, TableEntity<?>>>();

    private final DbManager db;
    private final Class<T> entityType;
    private final String name;
    private final LinkedHashMap<String, ColumnEntity> columnMap = new LinkedHashMap<String, ColumnEntity>();
    private ColumnEntity id;
    private Constructor<T> constructor;

    @SuppressWarnings("unchecked")
    public static <T> TableEntity<T> get(DbManager db, Class<T> entityType) throws DbException {
        synchronized (CACHE) {
            Map<Class<?>, TableEntity<?>> tables = CACHE.get(db);
            if (tables == null) {
                tables = new HashMap<Class<?>, TableEntity<?>>();
                CACHE.put(db, tables);
            }
            TableEntity<T> table = (TableEntity<T>) tables.get(entityType);
            if (table == null) {
                table = new TableEntity<T>(db, entityType);
                tables.put(entityType, table);
            }
            return table;
        }
    }

    private TableEntity(DbManager db, Class<T> entityType) throws DbException {
        Table table = entityType.getAnnotation(Table.class);
        if (table == null) {
            throw new DbException("no @Table on " + entityType.getName());
        }
        this.db = db;
        this.entityType = entityType;
        this.name = table.name();
        // 父类的字段在前
        List<Class<?>> chain = new ArrayList<Class<?>>();
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                ColumnEntity entity = new ColumnEntity(column, field);
                columnMap.put(entity.name, entity);
                if (column.isId()) {
                    id = entity;
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    public DbManager getDb() {
        return db;
    }

    public ColumnEntity getId() {
        return id;
    }

    public ColumnEntity getColumn(String columnName) {
        return columnMap.get(columnName);
    }

    public Collection<ColumnEntity> getColumns() {
        return columnMap.values();
    }

    /**
     * sqlite_master is queried on every call here, while xUtils3 remembers a table once it has
     * found it, so only its first check costs a query.
     */
    public boolean tableIsExist() throws DbException {
        try {
            return DatabaseUtils.longForQuery(db.getDatabase(),
                    "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{name}) > 0;
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** A new entity filled from the current row of the cursor; columns the cursor lacks keep their defaults. */
    public T createEntity(Cursor cursor) throws DbException {
        try {
            if (constructor == null) {
                constructor = entityType.getDeclaredConstructor();
                constructor.setAccessible(true);
            }
            T entity = constructor.newInstance();
            for (ColumnEntity column : columnMap.values()) {
                int index = cursor.getColumnIndex(column.name);
                if (index >= 0) {
                    column.setValueFromCursor(entity, cursor, index);
                }
            }
            return entity;
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    public static final class ColumnEntity {
        private final String name;
        private final Field field;
        private final boolean isId;
        private final boolean autoId;

        ColumnEntity(Column column, Field field) throws DbException {
            Class<?> type = field.getType();
            // Only String, int, long and boolean fields can be columns in this stub, and any other
            // type makes TableEntity.get throw; xUtils3 also maps wrapper types, floating point,
            // Date, byte[] and others.
            if (type != String.class && type != int.class && type != long.class && type != boolean.class) {
                throw new DbException("unsupported column type " + type.getName() + " of " + field);
            }
            this.name = column.name();
            this.field = field;
            this.field.setAccessible(true);
            this.isId = column.isId();
            this.autoId = isId && column.autoGen() && (type == int.class || type == long.class);
        }

        public String getName() {
            return name;
        }

        public boolean isId() {
            return isId;
        }

        /** int/long id with autoGen: INTEGER PRIMARY KEY AUTOINCREMENT. */
        public boolean isAutoId() {
            return autoId;
        }

        public String getColumnDbType() {
            return field.getType() == String.class ? "TEXT" : "INTEGER";
        }

        /** The value as it is stored: String, or Long for int/long/boolean (1/0). */
        public Object getColumnValue(Object entity) throws DbException {
            try {
                Object value = field.get(entity);
                if (value instanceof Boolean) {
                    return ((Boolean) value) ? 1L : 0L;
                }
                if (value instanceof Number) {
                    return ((Number) value).longValue();
                }
                return value;
            } catch (Exception e) {
                throw new DbException(e);
            }
        }

        /** An auto id of 0 means "not saved yet". */
        public boolean isAutoIdUnset(Object entity) throws DbException {
            return autoId && Long.valueOf(0L).equals(getColumnValue(entity));
        }

        public void setAutoIdValue(Object entity, long value) throws DbException {
            try {
                if (field.getType() == int.class) {
                    field.setInt(entity, (int) value);
                } else {
                    field.setLong(entity, value);
                }
            } catch (Exception e) {
                throw new DbException(e);
            }
        }

        void setValueFromCursor(Object entity, Cursor cursor, int index) throws Exception {
            Class<?> type = field.getType();
            if (type == String.class) {
                field.set(entity, cursor.isNull(index) ? null : cursor.getString(index));
            } else if (cursor.isNull(index)) {
                return;
            } else if (type == int.class) {
                field.setInt(entity, cursor.getInt(index));
            } else if (type == long.class) {
                field.setLong(entity, cursor.getLong(index));
            } else {
                field.setBoolean(entity, cursor.getInt(index) == 1);
            }
        }
    }
}
