/*
 * Stores ActivitySetInfoBeen records in the SQLite table ActivitySet, keyed by topic_id, by
 * supplying the table name, the id column, row queries and row mapping to BaseDao. The save
 * methods do an upsert per record: look up rows with the same topic_id, then insert the full
 * column set if none exist or update the non-key columns if some do. saveAll wraps the whole batch
 * in one transaction, while save writes a single record without one. One shared instance is handed
 * out through initHelper.
 */
package app.db.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnenor.album.db.BaseDao;
import com.elnenor.album.db.DbContracts;
import com.elnenor.specialActivity.bean.ActivitySetInfoBeen;

import java.util.List;

public class ActivitySetDao extends BaseDao<ActivitySetInfoBeen> implements DbContracts.ActionTable {

    /**
     * Single shared DAO, created on the first initHelper call and reused after that.
     */
    private static ActivitySetDao instance;

    protected ActivitySetDao(Context cxt) {
        super(cxt);
    }

    /**
     * Double-checked creation. Only the first caller's Context builds the DAO, and later calls
     * return that same object whatever Context they pass.
     */
    public static ActivitySetDao initHelper(Context cxt) {
        if (instance == null) {
            synchronized (ActivitySetDao.class) {
                if (instance == null) {
                    instance = new ActivitySetDao(cxt);
                }
            }
        }
        return instance;
    }

    @Override
    protected String tableName() {
        return "ActivitySet";
    }

    @Override
    protected String idColumn() {
        return "topic_id";
    }

    @Override
    protected Cursor queryRows(SQLiteDatabase db) throws Exception {
        // Returns every column of every row, newest add_time first.
        return db.query("ActivitySet", null, null, null, null, null, "add_time desc ");
    }

    protected int insertRow(SQLiteDatabase db, ContentValues values) throws Exception {
        // SQLiteDatabase.insert returns the new row id, or -1 on failure. That long is narrowed to
        // int here.
        return (int) db.insert("ActivitySet", null, values);
    }

    protected int updateRow(SQLiteDatabase db, ActivitySetInfoBeen daoBean, ContentValues values) throws Exception {
        // Matches rows by topic_id and returns how many rows were changed. The values come from
        // toContentValues(..., false), so the key column itself is never rewritten.
        return db.update("ActivitySet", values, "topic_id=?",
                new String[]{String.valueOf(daoBean.getTopic_id())});
    }

    @Override
    protected int deleteRows(SQLiteDatabase db) throws Exception {
        // A null where clause deletes every row in the table.
        return db.delete("ActivitySet", null, null);
    }

    /**
     * Turns a comma-separated id string into one bound '?' per id, so the ids are passed as
     * arguments rather than pasted into the SQL. Example: "12, 7" gives args ["12","7"] and "where
     * topic_id in(?,?)". A null string gives zero args and zero placeholders.
     */
    protected Cursor queryByTopicIds(SQLiteDatabase database, String ids) throws Exception {
        String[] args = ids == null ? new String[0] : ids.split(",");
        StringBuilder placeholders = new StringBuilder();
        for (int k = 0; k < args.length; k++) {
            args[k] = args[k].trim();
            if (k > 0) {
                placeholders.append(',');
            }
            placeholders.append('?');
        }
        return database.rawQuery("select * from ActivitySet where topic_id in(" + placeholders + ") order by topic_id desc", args);
    }


    /**
     * The insert branch writes sixteen columns including topic_id. The update branch writes the
     * same fifteen non-key columns without topic_id, since the update finds rows by that key.
     */
    protected ContentValues toContentValues(ActivitySetInfoBeen daoBean, boolean isInsert) {
        ContentValues values = new ContentValues();
        if (isInsert) {
            values.put("topic_id", daoBean.getTopic_id());
            values.put("title", daoBean.getTitle());
            values.put("cover_img_url", daoBean.getCover_img_url());
            values.put("like_num", daoBean.getLike_num());
            values.put("article_num", daoBean.getArticle_num());
            values.put("user_id", daoBean.getUser_id());
            values.put("nickname", daoBean.getNickname());
            values.put("sex", daoBean.getSex());
            values.put("avatar", daoBean.getAvatar());
            values.put("label", daoBean.getLabel());
            values.put("content", daoBean.getContent());
            values.put("time_range", daoBean.getTime_range());
            values.put("status_code", daoBean.getStatus_code());
            values.put("status_text", daoBean.getStatus_text());
            values.put("read_num", daoBean.getReadNum());
            values.put("add_time", daoBean.getAdd_time());
        } else {
            values.put("title", daoBean.getTitle());
            values.put("cover_img_url", daoBean.getCover_img_url());
            values.put("like_num", daoBean.getLike_num());
            values.put("article_num", daoBean.getArticle_num());
            values.put("user_id", daoBean.getUser_id());
            values.put("nickname", daoBean.getNickname());
            values.put("sex", daoBean.getSex());
            values.put("avatar", daoBean.getAvatar());
            values.put("label", daoBean.getLabel());
            values.put("content", daoBean.getContent());
            values.put("time_range", daoBean.getTime_range());
            values.put("status_code", daoBean.getStatus_code());
            values.put("status_text", daoBean.getStatus_text());
            values.put("read_num", daoBean.getReadNum());
            values.put("add_time", daoBean.getAdd_time());
        }

        return values;
    }

    @Override
    protected ActivitySetInfoBeen readRow(Cursor cursor) {
        ActivitySetInfoBeen bean = new ActivitySetInfoBeen();
        long id = cursor.getLong(cursor.getColumnIndex("id"));
        bean.setId(id);
        String topicId = cursor.getString(cursor.getColumnIndex("topic_id"));
        bean.setTopic_id(topicId);
        String title = cursor.getString(cursor.getColumnIndex("title"));
        bean.setTitle(title);
        String coverImgUrl = cursor.getString(cursor.getColumnIndex("cover_img_url"));
        bean.setCover_img_url(coverImgUrl);
        long likeNum = cursor.getLong(cursor.getColumnIndex("like_num"));
        bean.setLike_num(likeNum);
        long articleNum = cursor.getLong(cursor.getColumnIndex("article_num"));
        bean.setArticle_num(articleNum);
        String userId = cursor.getString(cursor.getColumnIndex("user_id"));
        bean.setUser_id(userId);
        String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
        bean.setNickname(nickname);
        String sex = cursor.getString(cursor.getColumnIndex("sex"));
        bean.setSex(sex);
        String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        bean.setAvatar(avatar);
        String label = cursor.getString(cursor.getColumnIndex("label"));
        bean.setLabel(label);
        String content = cursor.getString(cursor.getColumnIndex("content"));
        bean.setContent(content);
        String time_range = cursor.getString(cursor.getColumnIndex("time_range"));
        bean.setTime_range(time_range);
        String status_text = cursor.getString(cursor.getColumnIndex("status_text"));
        bean.setStatus_text(status_text);
        int code = cursor.getInt(cursor.getColumnIndex("status_code"));
        bean.setStatus_code(code);
        String readNum = cursor.getString(cursor.getColumnIndex("read_num"));
        bean.setReadNum(readNum);
        long time = cursor.getLong(cursor.getColumnIndex("add_time"));
        bean.setAdd_time(time);

        return bean;
    }


    //这里是封装了一个save方法,这方法式入库的方法,有做数据的筛选(如果数据库有一样的数据,就覆盖)
    public void saveAll(List<ActivitySetInfoBeen> daoBeans) {
        // A null or empty list writes nothing and opens no transaction.
        if (daoBeans != null && daoBeans.size() > 0) {
            Cursor cursor = null;
            database = getDatabase();
            if (database != null) {
                try {
                    // All upserts of the batch share one transaction. setTransactionSuccessful is
                    // reached only if every record succeeds, so any exception makes endTransaction
                    // roll back the whole batch. The exception is printed and not rethrown.
                    database.beginTransaction();
                    for (ActivitySetInfoBeen daoBean : daoBeans) {
                        // The bean's topic_id is passed as the id string. A value containing
                        // commas would therefore match several topic ids.
                        cursor = queryByTopicIds(database, daoBean.getTopic_id());
                        // No matching row means a fresh insert including topic_id. Otherwise every
                        // row with this topic_id gets the new values.
                        if (cursor.getCount() == 0) {
                            //insert
                            insertRow(database, toContentValues(daoBean, true));
                        } else {
                            //update
                            updateRow(database, daoBean, toContentValues(daoBean, false));
                        }
                        // Each lookup cursor is closed before the next record. If a record throws,
                        // the catch block closes the cursor that was open at that moment.
                        cursor.close();
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (cursor != null) {
                        cursor.close();
                    }
                } finally {
                    database.endTransaction();
                }
            }
        }
    }

    /**
     * Same lookup-then-insert-or-update as saveAll for one record, but with no transaction. The
     * cursor is closed in finally whether or not the write fails.
     */
    public void save(ActivitySetInfoBeen daoBeans) {
        if (daoBeans != null) {
            Cursor cursor = null;
            database = getDatabase();
            if (database != null) {
                try {
                    cursor = queryByTopicIds(database, daoBeans.getTopic_id());
                    if (cursor.getCount() == 0) {
                        //insert
                        insertRow(database, toContentValues(daoBeans, true));
                    } else {
                        //update
                        updateRow(database, daoBeans, toContentValues(daoBeans, false));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }
}
