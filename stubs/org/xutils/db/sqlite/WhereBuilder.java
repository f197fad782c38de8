/*
 * Stand-in for xUtils 3 (org.xutils:xutils, not served by Maven Central): org.xutils.db.sqlite.WhereBuilder,
 * a WHERE clause of "column op value" terms joined by AND. Values are bound as SQL parameters (?), never
 * written into the SQL text; the operator must be one of the SQL comparison operators.
 */
package org.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.xutils.db.table.ColumnEntity;

public class WhereBuilder {
    private static final List<String> OPERATORS = Arrays.asList("=", "==", "!=", "<>", "<", "<=", ">", ">=", "LIKE", "NOT LIKE");

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().and(columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        String operator = op == null ? "" : op.trim().toUpperCase(Locale.ROOT);
        if (!OPERATORS.contains(operator)) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append(ColumnEntity.quote(columnName)).append(' ');
        if (value == null && (operator.equals("=") || operator.equals("=="))) {
            sql.append("IS NULL");
        } else if (value == null && (operator.equals("!=") || operator.equals("<>"))) {
            sql.append("IS NOT NULL");
        } else {
            sql.append(operator).append(" ?");
            args.add(ColumnEntity.toDbValue(value));
        }
        return this;
    }

    /** The clause without the WHERE keyword, with one ? per value of {@link #getArgs()}. */
    public String getSql() {
        return sql.toString();
    }

    public List<Object> getArgs() {
        return args;
    }
}
