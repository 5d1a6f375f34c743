// Stand-in for xUtils 2's DbUtils: a small replacement over Android's SQLite. One table per class
// (its simple name), one column per public non-static field, keyed by the @Id field. Field types:
// String, int/Integer, long/Long, boolean, java.util.Date (INTEGER millis).
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {
    private final SQLiteDatabase db;
    private final Set<Class<?>> created = new HashSet<Class<?>>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    /** Inserts the entity, or replaces the row with the same @Id value. */
    public void saveOrUpdate(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(type))
                put(values, f.getName(), f.get(entity));
            if (db.insertWithOnConflict(table(type), null, values, SQLiteDatabase.CONFLICT_REPLACE) == -1)
                throw new DbException("saveOrUpdate failed: " + type.getSimpleName());
        } catch (SQLException | IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        // If no row exists, this creates the table and returns an empty list; xUtils 2 returns
        // null when the entity's table does not exist yet.
        Class<?> type = selector.getEntityType();
        List<Field> fields = columns(type);
        String orderBy = null;
        if (selector.getOrderBy() != null) {
            column(fields, selector.getOrderBy());
            orderBy = selector.getOrderBy() + (selector.isDesc() ? " DESC" : " ASC");
        }
        String limit = selector.getLimit() < 0 ? null : String.valueOf(selector.getLimit());
        List<T> result = new ArrayList<T>();
        Cursor c = null;
        try {
            c = db.query(table(type), null, null, null, null, null, orderBy, limit);
            while (c.moveToNext()) {
                Object entity = type.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndexOrThrow(f.getName());
                    if (!c.isNull(i))
                        f.set(entity, read(c, i, f.getType()));
                }
                result.add((T) entity);
            }
        } catch (SQLException | IllegalArgumentException | ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            if (c != null)
                c.close();
        }
        return result;
    }

    public void deleteById(Class<?> type, Object id) throws DbException {
        try {
            db.delete(table(type), idField(type).getName() + "=?", new String[]{String.valueOf(id)});
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** Deletes each entity's row by its @Id value. */
    public void deleteAll(List<?> entities) throws DbException {
        for (Object entity : entities) {
            try {
                deleteById(entity.getClass(), idField(entity.getClass()).get(entity));
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }
    }

    /** The table name, creating the table on first use. */
    private String table(Class<?> type) throws DbException {
        // The table is named by the simple class name, whereas xUtils 2 by default uses the full
        // class name with its dots turned into underscores.
        String name = type.getSimpleName();
        if (!created.contains(type)) {
            String id = idField(type).getName();
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (");
            List<Field> fields = columns(type);
            for (int i = 0; i < fields.size(); i++) {
                Field f = fields.get(i);
                sql.append(i == 0 ? "" : ", ").append('"').append(f.getName()).append("\" ")
                        .append(f.getType() == String.class ? "TEXT" : "INTEGER")
                        .append(f.getName().equals(id) ? " PRIMARY KEY" : "");
            }
            try {
                db.execSQL(sql.append(')').toString());
            } catch (SQLException e) {
                throw new DbException(e);
            }
            created.add(type);
        }
        return name;
    }

    private static List<Field> columns(Class<?> type) throws DbException {
        List<Field> fields = new ArrayList<Field>();
        // Only public fields become columns, and any other field type throws; xUtils 2 also maps
        // non-public fields and more types, such as float, double and byte[].
        for (Field f : type.getFields()) {
            if (Modifier.isStatic(f.getModifiers()))
                continue;
            Class<?> t = f.getType();
            if (t != String.class && t != int.class && t != Integer.class && t != long.class
                    && t != Long.class && t != boolean.class && t != Date.class)
                throw new DbException("unsupported field type: " + f);
            fields.add(f);
        }
        return fields;
    }

    private static Field idField(Class<?> type) throws DbException {
        for (Field f : columns(type))
            if (f.isAnnotationPresent(Id.class))
                return f;
        // Throws here, whereas xUtils 2 falls back to a field named id or _id when no field
        // carries @Id.
        throw new DbException("no @Id field in " + type.getName());
    }

    /** Checks that name is one of the class's columns, so it may stand in SQL. */
    private static void column(List<Field> fields, String name) throws DbException {
        for (Field f : fields)
            if (f.getName().equals(name))
                return;
        throw new DbException("unknown column: " + name);
    }

    private static void put(ContentValues values, String key, Object value) {
        if (value == null)
            values.putNull(key);
        else if (value instanceof String)
            values.put(key, (String) value);
        else if (value instanceof Integer)
            values.put(key, (Integer) value);
        else if (value instanceof Long)
            values.put(key, (Long) value);
        else if (value instanceof Boolean)
            values.put(key, (Boolean) value ? 1 : 0);
        else
            values.put(key, ((Date) value).getTime());
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class)
            return c.getString(i);
        if (t == int.class || t == Integer.class)
            return c.getInt(i);
        if (t == long.class || t == Long.class)
            return c.getLong(i);
        if (t == boolean.class)
            return c.getInt(i) != 0;
        return new Date(c.getLong(i));
    }
}
