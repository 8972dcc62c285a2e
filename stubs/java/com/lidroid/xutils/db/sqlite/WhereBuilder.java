/*
 * Stand-in for xUtils 2's WhereBuilder (the library is not served): builds a WHERE clause from
 * column/operator/value conditions joined by AND. Values never enter the SQL text: each becomes a
 * "?" placeholder with its value kept as a bind argument. Column names and operators are checked,
 * since they are written into the SQL.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class WhereBuilder {

    /**
     * Only these operators pass, and any other throws. xUtils 2 also accepts IN, NOT IN and
     * BETWEEN.
     */
    private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<>", "<", ">", "<=", ">=", "LIKE");

    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().append(null, columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return append("AND", columnName, op, value);
    }

    private WhereBuilder append(String join, String columnName, String op, Object value) {
        if (!columnName.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            throw new IllegalArgumentException("bad column name: " + columnName);
        }
        String operator = op.trim().toUpperCase(Locale.US);
        if (!OPERATORS.contains(operator)) {
            throw new IllegalArgumentException("bad operator: " + op);
        }
        if (join != null) {
            sql.append(' ').append(join).append(' ');
        }
        sql.append('"').append(columnName).append('"');
        if (value == null) {
            // SQLite binds no null argument, and "= NULL" never matches.
            if (operator.equals("=")) {
                sql.append(" IS NULL");
            } else if (operator.equals("!=") || operator.equals("<>")) {
                sql.append(" IS NOT NULL");
            } else {
                throw new IllegalArgumentException("null value for operator " + op);
            }
        } else {
            sql.append(' ').append(operator).append(" ?");
            args.add(toArg(value));
        }
        return this;
    }

    private static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        return String.valueOf(value);
    }

    /** The clause without the WHERE keyword, with one "?" per value. */
    public String getSql() {
        return sql.toString();
    }

    /** The values for the placeholders of getSql, in order. */
    public List<String> getArgs() {
        return Collections.unmodifiableList(args);
    }
}
