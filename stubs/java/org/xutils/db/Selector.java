/*
 * Stand-in for the xUtils3 ORM (org.xutils), written for this app. A SELECT on one table:
 * where / orderBy, then findFirst, findAll (null when the table does not exist yet) or count.
 */
package org.xutils.db;

import android.database.Cursor;
import android.database.DatabaseUtils;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.List;

public final class Selector<T> {

    private final TableEntity<T> table;
    private WhereBuilder whereBuilder;
    private final StringBuilder orderBy = new StringBuilder();

    private Selector(TableEntity<T> table) {
        this.table = table;
    }

    public static <T> Selector<T> from(TableEntity<T> table) {
        return new Selector<T>(table);
    }

    public Selector<T> where(WhereBuilder whereBuilder) {
        this.whereBuilder = whereBuilder;
        return this;
    }

    public Selector<T> where(String columnName, String op, Object value) {
        this.whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector<T> orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    public Selector<T> orderBy(String columnName, boolean desc) {
        orderBy.append(orderBy.length() == 0 ? " ORDER BY " : ", ")
                .append(TableEntity.quote(columnName)).append(desc ? " DESC" : " ASC");
        return this;
    }

    public T findFirst() throws DbException {
        if (!table.tableIsExist()) {
            return null;
        }
        List<T> list = query(" LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    public List<T> findAll() throws DbException {
        if (!table.tableIsExist()) {
            return null;
        }
        return query("");
    }

    public long count() throws DbException {
        if (!table.tableIsExist()) {
            return 0;
        }
        try {
            return DatabaseUtils.longForQuery(table.getDb().getDatabase(),
                    "SELECT COUNT(*) FROM " + TableEntity.quote(table.getName()) + where(), args());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private List<T> query(String limit) throws DbException {
        String sql = "SELECT * FROM " + TableEntity.quote(table.getName()) + where() + orderBy + limit;
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = table.getDb().getDatabase().rawQuery(sql, args());
            while (cursor.moveToNext()) {
                result.add(table.createEntity(cursor));
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private String where() {
        return whereBuilder == null ? "" : " WHERE " + whereBuilder;
    }

    private String[] args() {
        // Every WHERE value is bound here as text through rawQuery, so a number goes as its
        // decimal string; xUtils3 writes the values into the SQL text instead.
        List<Object> values = whereBuilder == null ? new ArrayList<Object>() : whereBuilder.getArgs();
        String[] args = new String[values.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(values.get(i));
        }
        return args;
    }
}
