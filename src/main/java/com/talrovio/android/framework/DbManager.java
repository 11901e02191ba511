/*
 * Maps plain objects to SQLite tables by reflection. getInstance keeps one manager per database
 * name. entity() builds and caches each class's Entity and issues CREATE TABLE on its first use,
 * and saveBindingId, delete and query (reached through findAll and Selector.findFirst) all pass
 * through it first. Values are converted by putValue when writing and by readValue when reading,
 * and both follow the INTEGER/REAL/TEXT mapping of sqlType. In Entity, fields.get(i) and
 * columns.get(i) always describe the same column.
 */
package com.talrovio.android.framework;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talrovio.android.framework.db.annotation.Column;
import com.talrovio.android.framework.db.annotation.Table;
import com.talrovio.android.framework.db.sqlite.WhereBuilder;
import com.talrovio.android.framework.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores objects in SQLite: a class is a table (@Table name, else its simple name), every
 * non-static field a column (@Column name, else the field's name). The @Column(isId = true) field
 * is the INTEGER PRIMARY KEY AUTOINCREMENT. A table is created on its first use; values are always
 * bound as parameters.
 */
public final class DbManager {

    /**
     * Process-wide cache keyed only by database name. All access is synchronized on the map
     * itself.
     */
    private static final Map<String, DbManager> INSTANCES = new HashMap<>();

    private final SQLiteDatabase database;
    /**
     * Per-manager cache. An entry here also means CREATE TABLE has already run for that class on
     * this database.
     */
    private final Map<Class<?>, Entity> entities = new HashMap<>();

    public static class DaoConfig {
        private String dbName;
        /**
         * Passed to SQLiteOpenHelper. Its onCreate and onUpgrade do nothing, so a version change
         * alters no tables, and tables come only from entity().
         */
        private int dbVersion = 1;
        private DbOpenListener dbOpenListener;

        public DaoConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public DaoConfig setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        public DaoConfig setDbOpenListener(DbOpenListener dbOpenListener) {
            this.dbOpenListener = dbOpenListener;
            return this;
        }
    }

    public interface DbOpenListener {
        void onDbOpened(DbManager db) throws DbException;
    }

    /**
     * The manager of the config's database name, opened (and its open listener called) the first
     * time.
     */
    static DbManager getInstance(DaoConfig config) throws DbException {
        // The lookup uses the name alone. A later config with the same name but another version or
        // listener gets the cached manager, and its listener is not called.
        synchronized (INSTANCES) {
            DbManager db = INSTANCES.get(config.dbName);
            if (db == null) {
                db = new DbManager(config);
                // The listener runs before the manager is stored. If it throws, nothing is cached
                // and the next call opens the database again.
                if (config.dbOpenListener != null) {
                    config.dbOpenListener.onDbOpened(db);
                }
                INSTANCES.put(config.dbName, db);
            }
            return db;
        }
    }

    private DbManager(DaoConfig config) throws DbException {
        try {
            // getWritableDatabase opens or creates the file. SQLite failures are
            // RuntimeExceptions, which are rewrapped as DbException.
            database = new SQLiteOpenHelper(os.Ext.app(), config.dbName, null, config.dbVersion) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public <T> Selector<T> selector(Class<T> entityType) {
        return new Selector<T>(entityType);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        // With no condition and no limit, every row comes back as a new object.
        return query(entityType, null, null);
    }

    /**
     * Inserts the object and writes the new row id into its id field.
     */
    public void saveBindingId(Object entity) throws DbException {
        try {
            Entity table = entity(entity.getClass());
            ContentValues values = new ContentValues();
            for (int i = 0; i < table.fields.size(); i++) {
                Field field = table.fields.get(i);
                // The id column is left out so SQLite assigns it. Other null fields are stored as
                // NULL.
                if (field != table.idField) {
                    putValue(values, table.columns.get(i), field.get(entity));
                }
            }
            // insertOrThrow throws on failure instead of returning -1. The row id it returns is
            // the INTEGER PRIMARY KEY value.
            long id = database.insertOrThrow(table.name, null, values);
            if (table.idField != null) {
                Class<?> type = table.idField.getType();
                // The long row id is narrowed for int or Integer id fields and boxed as Long
                // otherwise. For example, row 7 becomes Integer 7 or Long 7L.
                table.idField.set(entity, type == int.class || type == Integer.class ? (Object) (int) id : (Object) id);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        try {
            Entity table = entity(entityType);
            // A null condition deletes every row of the class's table.
            database.delete(table.name, where == null ? null : where.getSql(),
                    where == null ? null : where.getArgs());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public final class Selector<T> {
        private final Class<T> entityType;
        private WhereBuilder where;

        private Selector(Class<T> entityType) {
            this.entityType = entityType;
        }

        /**
         * Each call replaces the previous condition, so only the last one is applied.
         */
        public Selector<T> where(String columnName, String op, Object value) {
            where = WhereBuilder.b(columnName, op, value);
            return this;
        }

        /**
         * The first matching row, null when none matches.
         */
        public T findFirst() throws DbException {
            // The limit is text spliced into the SQL, giving "LIMIT 1".
            List<T> list = query(entityType, where, "1");
            return list.isEmpty() ? null : list.get(0);
        }
    }

    private <T> List<T> query(Class<T> entityType, WhereBuilder where, String limit) throws DbException {
        try {
            Entity table = entity(entityType);
            // For example, a condition b("identifier", "=", 5) with limit "1" gives SELECT * FROM
            // "T" WHERE "identifier" = ? LIMIT 1, with args ["5"].
            String sql = "SELECT * FROM \"" + table.name + "\""
                    + (where == null ? "" : " WHERE " + where.getSql())
                    + (limit == null ? "" : " LIMIT " + limit);
            Cursor cursor = database.rawQuery(sql, where == null ? null : where.getArgs());
            try {
                // The entity class needs a no-arg constructor of any visibility. Without one,
                // NoSuchMethodException surfaces as DbException.
                Constructor<T> constructor = entityType.getDeclaredConstructor();
                constructor.setAccessible(true);
                List<T> list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    T obj = constructor.newInstance();
                    for (int i = 0; i < table.fields.size(); i++) {
                        int index = cursor.getColumnIndex(table.columns.get(i));
                        // Columns that are absent from the result, or NULL in it, leave the field
                        // at its constructor value.
                        if (index >= 0 && !cursor.isNull(index)) {
                            Field field = table.fields.get(i);
                            field.set(obj, readValue(cursor, index, field.getType()));
                        }
                    }
                    list.add(obj);
                }
                return list;
            } finally {
                // The cursor is closed even when building an object throws.
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /**
     * The class's table description; the table is created if missing.
     */
    private synchronized Entity entity(Class<?> entityType) {
        Entity table = entities.get(entityType);
        if (table == null) {
            table = new Entity(entityType);
            // For example, CREATE TABLE IF NOT EXISTS "User" ("id" INTEGER PRIMARY KEY
            // AUTOINCREMENT, "name" TEXT). An existing table is kept as it is. SQLite allows
            // AUTOINCREMENT only on INTEGER, so the id field must be int or long (or their boxed
            // types).
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                    .append(table.name).append("\" (");
            for (int i = 0; i < table.fields.size(); i++) {
                Field field = table.fields.get(i);
                sql.append(i == 0 ? "" : ", ").append('"').append(table.columns.get(i)).append("\" ")
                        .append(sqlType(field.getType()))
                        .append(field == table.idField ? " PRIMARY KEY AUTOINCREMENT" : "");
            }
            database.execSQL(sql.append(')').toString());
            entities.put(entityType, table);
        }
        return table;
    }

    /**
     * Booleans go to INTEGER. Anything that is not a listed primitive or its box, such as String,
     * goes to TEXT.
     */
    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }

    /**
     * Float and Double are stored as double, and any other Number as long. Booleans become 1 or 0,
     * and everything else becomes its String.valueOf text. For example, 2.5f is stored as 2.5 and
     * true as 1.
     */
    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else {
            values.put(column, String.valueOf(value));
        }
    }

    /**
     * Mirrors putValue by the field's declared type. Any other type is read back as a string.
     */
    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == boolean.class || type == Boolean.class) {
            // Any nonzero value reads as true.
            return cursor.getInt(index) != 0;
        }
        return cursor.getString(index);
    }

    /**
     * A class's table name, its column fields and their column names.
     */
    private static final class Entity {
        final String name;
        final List<Field> fields = new ArrayList<>();
        final List<String> columns = new ArrayList<>();
        Field idField;

        Entity(Class<?> entityType) {
            Table table = entityType.getAnnotation(Table.class);
            name = table != null ? table.name() : entityType.getSimpleName();
            // Walks from the class up to, but not including, Object, so inherited fields become
            // columns too, after the class's own fields.
            for (Class<?> c = entityType; c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // Synthetic fields, such as an inner class's reference to its outer instance,
                    // are not columns.
                    if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                        continue;
                    }
                    // Lets private fields be read in saveBindingId and written in query.
                    field.setAccessible(true);
                    Column column = field.getAnnotation(Column.class);
                    fields.add(field);
                    columns.add(column != null ? column.name() : field.getName());
                    if (column != null && column.isId()) {
                        idField = field;
                    }
                }
            }
        }
    }
}
