/*
 * Reads and writes ContentCenterBean rows in the SQLite table "Content" for the DBDaoBase
 * template. DBDaoBase supplies the database handle, and this class supplies the table and id
 * names, the SQL for each operation, and the mapping between beans and ContentValues or Cursor
 * rows. A single shared instance is handed out by getInstance.
 */
package com.elnenor.content.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnenor.album.db.DBDaoBase;
import com.elnenor.album.db.TableColumns;
import com.elnenor.content.module.ContentCenterBean;

public class DBDaoContent extends DBDaoBase<ContentCenterBean> implements TableColumns.CONTNETCENTER_COLUMNS {

    private static String userId;
    private static DBDaoContent instance;

    protected DBDaoContent(Context context) {
        super(context);
    }

    /**
     * The id goes into a static field, so it is shared by every user of this class.
     */
    public static void setUserId(String userId) {
        DBDaoContent.userId = userId;

    }

    /**
     * Uses double-checked locking. Only the first caller's context is passed to the constructor,
     * and later contexts are ignored.
     */
    public static DBDaoContent getInstance(Context context) {
        if (instance == null) {
            synchronized (DBDaoContent.class) {
                if (instance == null) {
                    instance = new DBDaoContent(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected int insert(SQLiteDatabase db, ContentValues dates) throws Exception {
        // Returns the new row id from SQLiteDatabase.insert, narrowed to int. That call gives -1
        // when the insert fails.
        return (int) db.insert("Content", null, dates);
    }

    @Override
    protected int update(SQLiteDatabase db, ContentCenterBean date, ContentValues dates) throws Exception {
        // Matches the row by the bean's id and returns how many rows changed, so 0 means no row
        // had that id.
        return db.update("Content", dates, "id=?",
                new String[]{String.valueOf(date.getId())});
    }

    @Override
    protected int deleteAll(SQLiteDatabase db) throws Exception {
        // A null where clause deletes every row, and the return value is the count removed.
        return db.delete("Content", null, null);
    }

    @Override
    protected Cursor queryByIds(SQLiteDatabase db, String ids) throws Exception {
        // ids is pasted into the SQL as-is, so it must be a comma-separated list. For example,
        // "3,7,9" gives "where id in(3,7,9)".
        String sql = "select * from Content where id in(" + ids + ")";
        return db.rawQuery(sql, null);

    }

    @Override
    protected Cursor queryAll(SQLiteDatabase db) throws Exception {
        // Sorts by order_id from highest to lowest, with ties broken by the higher id. For
        // example, rows (order 2, id 5), (order 2, id 9) and (order 1, id 20) come back as ids 9,
        // 5, 20.
        return db.query("Content", null, null, null, null, null, "order_id desc, id desc");
    }

    @Override
    protected String getColumnsTable() {
        return "Content";
    }

    @Override
    protected String getColumnsId() {
        return "id";
    }


    @Override
    protected ContentValues parseValuesCV(ContentCenterBean data, boolean isInsert) {
        ContentValues values = new ContentValues();
        // Only inserts write "id". An update leaves it out because update() finds the row by id in
        // its where clause.
        if (isInsert) {
            values.put("id", data.getId());
            values.put("order_id", data.getOlder());
            values.put("title", data.getTitle());
            values.put("cover_url", data.getCover_url());
            values.put("content_url", data.getContent_url());
            values.put("share_url", data.getShare_url());
            values.put("material", data.getMaterial());
            values.put("tj", data.getTj());
            values.put("button", data.getButton());


        } else {
            values.put("order_id", data.getOlder());
            values.put("title", data.getTitle());
            values.put("cover_url", data.getCover_url());
            values.put("content_url", data.getContent_url());
            values.put("share_url", data.getShare_url());
            values.put("material", data.getMaterial());
            values.put("tj", data.getTj());
            values.put("button", data.getButton());
        }
        return values;
    }

    @Override
    protected ContentCenterBean parseValuesData(Cursor cursor) {
        ContentCenterBean data = new ContentCenterBean();
        // getColumnIndex gives -1 for a column missing from the cursor, so every column read here
        // must be in the query. queryAll and queryByIds select all columns.
        data.setId(cursor.getInt(cursor.getColumnIndex("id")));
        // The bean's getOlder/setOlder pair is what maps to the order_id column.
        data.setOlder(cursor.getInt(cursor.getColumnIndex("order_id")));
        data.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        data.setCover_url(cursor.getString(cursor.getColumnIndex("cover_url")));
        data.setContent_url(cursor.getString(cursor.getColumnIndex("content_url")));
        data.setShare_url(cursor.getString(cursor.getColumnIndex("share_url")));
        data.setMaterial(cursor.getString(cursor.getColumnIndex("material")));
        data.setTj(cursor.getString(cursor.getColumnIndex("tj")));

        data.setButton(cursor.getString(cursor.getColumnIndex("button")));
        return data;
    }
}
