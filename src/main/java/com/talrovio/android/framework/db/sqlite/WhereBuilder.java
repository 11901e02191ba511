/*
 * Builds one SQL condition with the column name quoted and the value bound as text. DbManager uses
 * getSql for its WHERE clause and getArgs for the arguments.
 */
package com.talrovio.android.framework.db.sqlite;

/**
 * One condition "column op ?", its value bound as a parameter.
 */
public class WhereBuilder {

    private final String sql;
    private final String[] args;

    private WhereBuilder(String sql, String[] args) {
        this.sql = sql;
        this.args = args;
    }

    /**
     * e.g. b("identifier", "=", 5)
     */
    public static WhereBuilder b(String columnName, String op, Object value) {
        // For example, b("identifier", "=", 5) gives "\"identifier\" = ?" with args ["5"]. A null
        // value becomes the text "null".
        return new WhereBuilder("\"" + columnName + "\" " + op + " ?", new String[]{String.valueOf(value)});
    }

    public String getSql() {
        return sql;
    }

    public String[] getArgs() {
        return args;
    }
}
