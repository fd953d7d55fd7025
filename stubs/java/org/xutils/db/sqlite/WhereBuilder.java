/*
 * Stand-in for the xUtils3 ORM (org.xutils), written for this app. Builds a WHERE condition of
 * "column op ?" terms joined by AND; the values go as bound parameters ("==" means "=", a null
 * value gives IS NULL / IS NOT NULL).
 */
package org.xutils.db.sqlite;

import org.xutils.db.table.TableEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class WhereBuilder {

    private static final List<String> OPERATORS =
            Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=", "LIKE", "NOT LIKE");

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().append(null, columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return append("AND", columnName, op, value);
    }

    private WhereBuilder append(String conj, String columnName, String op, Object value) {
        String operator = op == null ? "=" : op.trim().toUpperCase(Locale.US);
        if ("==".equals(operator)) {
            operator = "=";
        }
        if (!OPERATORS.contains(operator)) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        if (conj != null) {
            sql.append(' ').append(conj).append(' ');
        }
        sql.append(TableEntity.quote(columnName));
        if (value == null && "=".equals(operator)) {
            sql.append(" IS NULL");
        } else if (value == null && ("!=".equals(operator) || "<>".equals(operator))) {
            sql.append(" IS NOT NULL");
        } else {
            sql.append(' ').append(operator).append(" ?");
            args.add(value instanceof Boolean ? (((Boolean) value) ? 1L : 0L) : value);
        }
        return this;
    }

    /** The bound values, in the order of the "?" marks. */
    public List<Object> getArgs() {
        return args;
    }

    @Override
    public String toString() {
        return sql.toString();
    }
}
