/*
 * Stand-in for xUtils 2's DbUtils (the library is not served): a small ORM over one SQLite
 * database. An entity class maps to the table named after its simple class name; its field "id"
 * (int or long) is the auto-increment primary key and every other non-static, non-transient field
 * of a plain type (numbers, boolean, String) is a column of the same name. A table is created when
 * first used. Values always go to SQLite as bound arguments.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

    private static final String ID = "id";

    private final SQLiteDatabase database;
    private final Set<Class<?>> createdTables = new HashSet<>();

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** Opens (creating if needed) the app-private database file dbName. */
    public static DbUtils create(Context context, String dbName) {
        // Each call builds a new instance with its own record of created tables, whereas xUtils 2
        // keeps one DbUtils per database and returns that same instance again.
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    /** Inserts the entity as a new row and writes the generated id back into it. */
    public synchronized void save(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        createTableIfNotExist(type);
        // This stub always writes the new row id back into the entity. xUtils 2's save leaves the
        // id untouched, and only saveBindingId writes it back.
        insert(type, entity, hasId(entity));
    }

    /** Updates the row with the entity's id, or inserts the entity when it has no id or no row. */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        createTableIfNotExist(type);
        if (!hasId(entity)) {
            insert(type, entity, false);
            return;
        }
        try {
            int rows = database.update(quote(tableName(type)), toValues(type, entity, false),
                    ID + " = ?", new String[]{String.valueOf(idField(type).get(entity))});
            if (rows == 0) {
                insert(type, entity, true);
            }
        } catch (SQLException | IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    /** The rows the selector matches, in its order; an empty list when there are none. */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        Class<T> type = (Class<T>) selector.getEntityType();
        // Where the table does not exist yet, this stub creates it and returns an empty list,
        // whereas xUtils 2's findAll returns null in that case.
        createTableIfNotExist(type);
        List<T> result = new ArrayList<>();
        List<String> args = selector.getArgs();
        try (Cursor cursor = database.rawQuery(selector.toSql(tableName(type)), args.toArray(new String[0]))) {
            List<Field> fields = columnFields(type);
            while (cursor.moveToNext()) {
                T entity = type.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    readColumn(cursor, field, entity);
                }
                result.add(entity);
            }
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
        return result;
    }

    public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        // A missing table is created here, whereas xUtils 2's delete returns without doing
        // anything when the table does not exist.
        createTableIfNotExist(entityType);
        try {
            database.delete(quote(tableName(entityType)), whereBuilder.getSql(),
                    whereBuilder.getArgs().toArray(new String[0]));
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public synchronized void deleteById(Class<?> entityType, Object idValue) throws DbException {
        createTableIfNotExist(entityType);
        try {
            database.delete(quote(tableName(entityType)), ID + " = ?", new String[]{String.valueOf(idValue)});
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** Drops the table with all its rows; the next call on the entity creates it again, empty. */
    public synchronized void dropTable(Class<?> entityType) throws DbException {
        try {
            database.execSQL("DROP TABLE IF EXISTS " + quote(tableName(entityType)));
            createdTables.remove(entityType);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    // ---- table model ----

    private void createTableIfNotExist(Class<?> type) throws DbException {
        if (createdTables.contains(type)) {
            return;
        }
        // Only a field named id serves as the key in this stub, whereas xUtils 2 also accepts a
        // field marked @Id or a field named _id.
        Field id = idField(type);
        if (id == null) {
            throw new DbException("entity " + type.getName() + " has no int or long field \"id\"");
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(quote(tableName(type)))
                .append(" (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columnFields(type)) {
            if (!field.getName().equals(ID)) {
                sql.append(", ").append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
            }
        }
        sql.append(')');
        try {
            database.execSQL(sql.toString());
        } catch (SQLException e) {
            throw new DbException(e);
        }
        createdTables.add(type);
    }

    private static String tableName(Class<?> type) {
        // This stub names the table after the simple class name only. xUtils 2 takes the @Table
        // name, or else the full class name with its dots replaced by underscores.
        return type.getSimpleName();
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static Field idField(Class<?> type) {
        for (Field field : columnFields(type)) {
            if (field.getName().equals(ID)) {
                Class<?> t = field.getType();
                if (t == int.class || t == long.class || t == Integer.class || t == Long.class) {
                    return field;
                }
            }
        }
        return null;
    }

    /** Fields of the class and its superclasses that are stored, id included. */
    private static List<Field> columnFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class) {
            return "TEXT";
        }
        return null;
    }

    // ---- rows ----

    private boolean hasId(Object entity) throws DbException {
        try {
            Object id = idField(entity.getClass()).get(entity);
            return id != null && ((Number) id).longValue() != 0;
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private void insert(Class<?> type, Object entity, boolean withId) throws DbException {
        try {
            long rowId = database.insertOrThrow(quote(tableName(type)), null, toValues(type, entity, withId));
            Field id = idField(type);
            Class<?> t = id.getType();
            if (t == int.class || t == Integer.class) {
                id.set(entity, (int) rowId);
            } else {
                id.set(entity, rowId);
            }
        } catch (SQLException | IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static ContentValues toValues(Class<?> type, Object entity, boolean withId) throws DbException {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columnFields(type)) {
                String name = field.getName();
                if (name.equals(ID) && !withId) {
                    continue;
                }
                Object value = field.get(entity);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, ((Boolean) value) ? 1 : 0);
                } else if (value instanceof String) {
                    values.put(name, (String) value);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else {
                    values.put(name, ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        return values;
    }

    private static void readColumn(Cursor cursor, Field field, Object entity) throws IllegalAccessException {
        int index = cursor.getColumnIndex(field.getName());
        if (index < 0) {
            return;
        }
        Class<?> t = field.getType();
        if (cursor.isNull(index)) {
            if (!t.isPrimitive()) {
                field.set(entity, null);
            }
            return;
        }
        if (t == String.class) {
            field.set(entity, cursor.getString(index));
        } else if (t == int.class || t == Integer.class) {
            field.set(entity, cursor.getInt(index));
        } else if (t == long.class || t == Long.class) {
            field.set(entity, cursor.getLong(index));
        } else if (t == short.class || t == Short.class) {
            field.set(entity, cursor.getShort(index));
        } else if (t == byte.class || t == Byte.class) {
            field.set(entity, (byte) cursor.getInt(index));
        } else if (t == boolean.class || t == Boolean.class) {
            field.set(entity, cursor.getInt(index) != 0);
        } else if (t == float.class || t == Float.class) {
            field.set(entity, cursor.getFloat(index));
        } else if (t == double.class || t == Double.class) {
            field.set(entity, cursor.getDouble(index));
        }
    }
}
