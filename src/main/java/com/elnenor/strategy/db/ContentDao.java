/*
 * Data access for the "Content" table through BaseDao's hook methods. queryRows returns all rows
 * for reading, and readRow maps each cursor row onto a ContentItem. deleteRows empties the table,
 * while tableName and idColumn name the table and its key for the base class. initHelper hands out
 * one shared instance.
 */
package com.elnenor.strategy.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnenor.album.db.BaseDao;
import com.elnenor.album.db.DbContracts;
import com.elnenor.strategy.model.ContentItem;

public class ContentDao extends BaseDao<ContentItem> implements DbContracts.ContentTable {


    private static ContentDao instance = null;


    protected ContentDao(Context context) {
        super(context);
    }

    @Override
    protected Cursor queryRows(SQLiteDatabase db) throws Exception {
        // Sorts by order_id descending, with id descending as the tie-breaker. For example, rows
        // (order_id 5, id 2), (5, 9) and (7, 1) come back as (7,1), (5,9), (5,2).
        String orderBy = "order_id desc, id desc";
        return db.query(tableName(), null, null, null, null, null, orderBy);
    }

    @Override
    protected int deleteRows(SQLiteDatabase db) throws Exception {
        // A null where clause removes every row, and the return value is the number of rows
        // deleted.
        return db.delete(tableName(), null, null);
    }

    @Override
    protected ContentItem readRow(Cursor cursor) {
        ContentItem item = new ContentItem();
        // getColumnIndex gives -1 for a name the cursor lacks, so every column read here must be
        // present in the query result.
        item.setId(cursor.getInt(cursor.getColumnIndex("id")));
        item.setId(cursor.getInt(cursor.getColumnIndex("order_id")));
        item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        item.setCoverUrl(cursor.getString(cursor.getColumnIndex("cover_url")));
        item.setContentUrl(cursor.getString(cursor.getColumnIndex("content_url")));
        item.setShareUrl(cursor.getString(cursor.getColumnIndex("share_url")));
        item.setMaterial(cursor.getString(cursor.getColumnIndex("material")));
        item.setTj(cursor.getString(cursor.getColumnIndex("tj")));
        item.setButton(cursor.getString(cursor.getColumnIndex("button")));

        return item;
    }

    @Override
    protected String idColumn() {
        return "id";
    }

    @Override
    protected String tableName() {
        return "Content";
    }


    /**
     * Double-checked creation under the class lock: the first caller's context builds the
     * instance, and later callers get that same instance whatever context they pass.
     */
    public static ContentDao initHelper(Context context) {
        if (instance == null) {
            synchronized (ContentDao.class) {
                if (instance == null) {
                    instance = new ContentDao(context);
                }
            }

        }
        return instance;
    }

}
