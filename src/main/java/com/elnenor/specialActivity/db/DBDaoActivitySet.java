/*
 * Stores activity records in a local SQLite table, keyed by topic id, and maps them between bean
 * objects and ContentValues or Cursor rows. The base class drives the generic operations through
 * the table and id names, the value parser and the row parser given here. The two updateOrInsert
 * methods add an upsert on top: for each record they query by its topic id, then insert a full row
 * when nothing matches or update the existing one otherwise. The list form runs all items in one
 * transaction, and both forms close the database when they finish.
 */
package com.elnenor.specialActivity.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnenor.album.db.DBDaoBase;
import com.elnenor.album.db.TableColumns;
import com.elnenor.specialActivity.bean.ActivitySetInfoBeen;

import java.util.List;

/**
 * A single instance per process is built lazily from the first Context passed in. Later Context
 * arguments are ignored.
 */
public class DBDaoActivitySet extends DBDaoBase<ActivitySetInfoBeen> implements TableColumns.ACTIVITYSET_COLUMNS{
    private static DBDaoActivitySet instance;
    protected DBDaoActivitySet(Context context) {
        super(context);
    }

    /**
     * Double-checked locking keeps two threads from each building an instance. The second null
     * check inside the lock catches a thread that lost the race.
     */
    public static DBDaoActivitySet getInstance(Context context) {
        if (instance == null) {
            synchronized (DBDaoActivitySet.class) {
                if (instance == null) {
                    instance = new DBDaoActivitySet(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected int insert(SQLiteDatabase db, ContentValues cc) throws Exception {
        return (int) db.insert(getColumnsTable(), null, cc);
    }

    @Override
    protected int update(SQLiteDatabase db, ActivitySetInfoBeen editItem, ContentValues cc) throws Exception {
        // Matches rows on topic_id and not on the numeric id column, so the record's topic id must
        // already be set.
        return db.update(getColumnsTable(), cc, getColumnsId() + "=?", new String[]{String.valueOf(editItem.getTopic_id())});
    }

    @Override
    protected int deleteAll(SQLiteDatabase db) throws Exception {
        return db.delete(getColumnsTable(), null, null);
    }

    @Override
    protected Cursor queryByIds(SQLiteDatabase db, String ids) throws Exception {
        // Splits a comma-separated id list into SQL arguments and builds one placeholder for each.
        // For example, "12, 7" gives the arguments ["12","7"] and the query "select * from
        // ActivitySet where topic_id in(?,?) order by topic_id desc". A null list gives no
        // arguments and no placeholders.
        String[] idArgs = ids == null ? new String[0] : ids.split(",");
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < idArgs.length; i++) {
            // Trimming matters because ids written after ", " would otherwise carry a leading
            // space and never match a stored topic_id.
            idArgs[i] = idArgs[i].trim();
            if (i > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
        }
        String sql = "select * from " + getColumnsTable()
                + " where " + getColumnsId() + " in(" + placeholders + ")"
                + " order by " + getColumnsId() + " desc";
        return db.rawQuery(sql, idArgs);
    }

    @Override
    protected Cursor queryAll(SQLiteDatabase db) throws Exception {
        // Newest first by add_time, while queryByIds sorts by topic_id instead.
        return db.query(getColumnsTable(), null, null, null, null, null, "add_time desc ");
    }

    @Override
    protected String getColumnsTable() {
        return "ActivitySet";
    }

    @Override
    protected String getColumnsId() {
        return "topic_id";
    }

    @Override
    protected ContentValues parseValuesCV(ActivitySetInfoBeen data, boolean add) {
        ContentValues cv = new ContentValues();
        // Only the insert path writes topic_id. On update, topic_id is the WHERE key in update(),
        // so it stays out of the changed values.
        if (add) {
            cv.put("topic_id", data.getTopic_id());
            cv.put("title", data.getTitle());
            cv.put("cover_img_url", data.getCover_img_url());
            cv.put("like_num", data.getLike_num());
            cv.put("article_num", data.getArticle_num());
            cv.put("user_id", data.getUser_id());
            cv.put("nickname", data.getNickname());
            cv.put("sex", data.getSex());
            cv.put("avatar", data.getAvatar());
            cv.put("label", data.getLabel());
            cv.put("content", data.getContent());
            cv.put("time_range", data.getTime_range());
            cv.put("status_code", data.getStatus_code());
            cv.put("status_text", data.getStatus_text());
            cv.put("read_num", data.getReadNum());
            cv.put("add_time", data.getAdd_time());
        } else {
            cv.put("title", data.getTitle());
            cv.put("cover_img_url", data.getCover_img_url());
            cv.put("like_num", data.getLike_num());
            cv.put("article_num", data.getArticle_num());
            cv.put("user_id", data.getUser_id());
            cv.put("nickname", data.getNickname());
            cv.put("sex", data.getSex());
            cv.put("avatar", data.getAvatar());
            cv.put("label", data.getLabel());
            cv.put("content", data.getContent());
            cv.put("time_range", data.getTime_range());
            cv.put("status_code", data.getStatus_code());
            cv.put("status_text", data.getStatus_text());
            cv.put("read_num", data.getReadNum());
            cv.put("add_time", data.getAdd_time());
        }
        return cv;
    }

    @Override
    protected ActivitySetInfoBeen parseValuesData(Cursor cursor) {
        ActivitySetInfoBeen data = new ActivitySetInfoBeen();

        data.setId(cursor.getLong(cursor.getColumnIndex("id")));
        data.setTopic_id(cursor.getString(cursor.getColumnIndex("topic_id")));
        data.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        data.setCover_img_url(cursor.getString(cursor.getColumnIndex("cover_img_url")));
        data.setLike_num(cursor.getLong(cursor.getColumnIndex("like_num")));
        data.setArticle_num(cursor.getLong(cursor.getColumnIndex("article_num")));
        data.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
        data.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
        data.setSex(cursor.getString(cursor.getColumnIndex("sex")));
        data.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
        data.setLabel(cursor.getString(cursor.getColumnIndex("label")));
        data.setContent(cursor.getString(cursor.getColumnIndex("content")));
        data.setTime_range(cursor.getString(cursor.getColumnIndex("time_range")));
        data.setStatus_text(cursor.getString(cursor.getColumnIndex("status_text")));
        // status_code is read as an int and read_num as a string, the reverse of how their
        // neighbouring counters like_num and article_num are read.
        data.setStatus_code(cursor.getInt(cursor.getColumnIndex("status_code")));
        data.setReadNum(cursor.getString(cursor.getColumnIndex("read_num")));
        data.setAdd_time(cursor.getLong(cursor.getColumnIndex("add_time")));
        return data;
    }

    /**
     * 批量更新或者插入活动信息到数据库之中
     */
    public void updateOrInsert(List<ActivitySetInfoBeen> infoBeenList) {
        // A null or empty list returns at once and never opens the database.
        if (infoBeenList == null || infoBeenList.size() <= 0) {
            return;
        }
        Cursor cursor = null;
        db = getWritableDatabase();
        if (db == null) {
            return;
        }
        try {
            // All inserts and updates share one transaction. If any step throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back every item in the
            // batch, not just the one that failed.
            db.beginTransaction();
            for (ActivitySetInfoBeen infoBeen : infoBeenList) {
                cursor = queryByIds(db, infoBeen.getTopic_id());
                int count = cursor.getCount();
                // The cursor is closed right after counting, so only one cursor is open at a time
                // inside the loop. Setting it to null stops the catch block from closing it a
                // second time.
                cursor.close();
                cursor = null;
                if (count == 0) {
                    insert(db, parseValuesCV(infoBeen, true));
                    continue;
                }
                update(db, infoBeen, parseValuesCV(infoBeen, false));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            db.endTransaction();
            // The database is closed after the transaction ends, so callers reopen it for each
            // batch.
            closeDatabase();
        }
    }

    /**
     * Upserts a single record with the same query-then-insert-or-update check as the list form,
     * but with no transaction. The cursor is closed in finally, whether the write succeeds or
     * throws.
     */
    public void updateOrInsert(ActivitySetInfoBeen infoBeen) {
        if (infoBeen == null) {
            return;
        }
        Cursor cursor = null;
        db = getWritableDatabase();
        if (db == null) {
            return;
        }
        try {
            cursor = queryByIds(db, infoBeen.getTopic_id());
            if (cursor.getCount() == 0) {
                insert(db, parseValuesCV(infoBeen, true));
            } else {
                update(db, infoBeen, parseValuesCV(infoBeen, false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
    }
}
