/*
 * Provides shared SQLite helpers for data access objects that each work on one table. Subclasses
 * supply the table name, the id column, a row reader, and the queries used for listing and
 * clearing. Each public method fetches the writable database through getDatabase, stores it in the
 * inherited database field, and runs its statement. Any exception is printed rather than rethrown.
 * Reading methods close their cursor in a finally block.
 */
package com.elnenor.album.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao<T> extends DatabaseManager implements Dao<T> {
    protected BaseDao(Context context) {
        super(context);
    }

    /**
     * Converts the cursor's current row into one entity; callers move the cursor to the row before
     * calling.
     */
    protected abstract T readRow(Cursor cursor);

    protected abstract Cursor queryRows(SQLiteDatabase db) throws Exception;

    protected abstract int deleteRows(SQLiteDatabase db) throws Exception;

    protected abstract String tableName();

    protected abstract String idColumn();

    /**
     * Joins the ids into an IN list: {3, 7, 9} becomes "delete ... where id in( 3,7,9 )". A null
     * or empty array returns without touching the database.
     */
    public void deleteByIds(int[] ids) {
        if (ids != null) {
            if (ids.length <= 0) {
                return;
            }
            try {
                database = getDatabase();
                String idStr = "";
                for (int i = 0; i < ids.length; i++) {
                    if (i == 0) {
                        idStr = idStr + ids[i];
                    } else {
                        idStr = idStr + "," + ids[i];
                    }
                }
                String sql = "delete from " + tableName() + " where " + idColumn() + " in" + "( " + idStr + " )";
                database.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清空
     */
    public void clear() {
        try {
            database = getDatabase();
            deleteRows(database);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On any exception the rows read so far are discarded, so callers get an empty list rather
     * than part of the table.
     */
    public List<T> queryAll() {
        List<T> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            database = getDatabase();
            cursor = queryRows(database);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    T item = readRow(cursor);
                    list.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            list.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 根据id查询
     */
    public T queryById(int id) {
        Cursor cursor = null;
        T reSult = null;
        try {
            database = getDatabase();
            String sql = idColumn() + " =? ";
            // A null column list selects every column, so readRow can look up any field by name.
            cursor = database.query(tableName(), null, sql, new String[]{String.valueOf(id)}, null, null, null);
            // Only the first matching row is read; with no match the method returns null.
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                reSult = readRow(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return reSult;
    }
}
