/*
 * Persists strategy list entries in the Manstrategy_Hots table, one row per ListBean keyed by id,
 * with column_id linking each entry to its column. The column-name fields are shared by the
 * queries, toContentValues and readRow, so each name is defined in one place. replaceAll upserts a
 * list in one transaction: new ids get every field and existing ids get every field but id.
 * loadByColumnId reads up to a given count of rows for one or more column ids, largest id first,
 * and deleteByColumnId removes the rows of one column. Material, button and tj are stored as text
 * through the bean's toString and parsed back by its translate methods.
 */
package com.elnenor.new_strategy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnenor.album.db.BaseDao;
import com.elnenor.new_strategy.bean.ManStrategyListData;

import java.util.ArrayList;
import java.util.List;

/**
 * 攻略栏目下具体攻略类数据库操作
 */

public class ManStrategyHotDb extends BaseDao<ManStrategyListData.DataBean.RetDataBean.ListBean> {
    /**
     * These names must match the table's schema, because every read and write in this class builds
     * its SQL and ContentValues from them.
     */
    String tableName = "Manstrategy_Hots";
    String idColumn = "id";
    String titleColumn = "title";
    String coverUrlColumn = "cover_url";
    String orderIdColumn = "order_id";
    String addTimeColumn = "add_time";
    String updateTimeColumn = "update_time";
    String authorColumn = "author";
    String avatarColumn = "avater";
    String videoUrlColumn = "video_url";
    String materialColumn = "material";
    String buttonColumn = "button";
    String tjColumn = "tj";
    String contentUrlColumn = "content_url";
    String shareUrlColumn = "share_url";
    String isCollectColumn = "is_collect";
    String columnIdColumn = "column_id";
    String bgcolorColumn = "bgcolor";
    String descColumn = "des";

    private static ManStrategyHotDb instance;

    protected ManStrategyHotDb(Context context) {
        super(context);
    }

    /**
     * Only the first caller's context is used; later calls return the existing instance.
     */
    public static ManStrategyHotDb initHelper(Context context) {
        if (instance == null) {
            synchronized (ManStrategyHotDb.class) {
                if (instance == null) {
                    instance = new ManStrategyHotDb(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected String tableName() {
        return tableName;
    }

    @Override
    protected String idColumn() {
        return idColumn;
    }

    @Override
    protected Cursor queryRows(SQLiteDatabase db) throws Exception {
        // Passing null columns selects all columns. Rows are sorted by id in descending order.
        return db.query(tableName, null, null, null, null, null, idColumn + " desc ");
    }

    @Override
    protected int deleteRows(SQLiteDatabase db) throws Exception {
        return db.delete(tableName, null, null);
    }

    protected int insert(SQLiteDatabase db, ContentValues cv) throws Exception {
        return (int)db.insert(tableName, null, cv);
    }

    protected int update(SQLiteDatabase db, ManStrategyListData.DataBean.RetDataBean.ListBean bean, ContentValues cv) throws Exception {
        return db.update(tableName, cv, idColumn + "=?", new String[]{
                String.valueOf(bean.getId())
        });
    }

    protected Cursor queryByIds(SQLiteDatabase db, String ids) throws Exception {
        String[] args = splitArgs(ids);
        // Same id filtering as the column table, but the results are sorted by id descending like
        // queryRows.
        return db.rawQuery("select * from " + tableName + " where " + idColumn + " in(" + placeholders(args.length) + ") order by " + idColumn + " desc ", args);
    }

    private static String[] splitArgs(String values) {
        if (values == null) {
            return new String[0];
        }
        String[] args = values.split(",");
        for (int i = 0; i < args.length; i++) {
            args[i] = args[i].trim();
        }
        return args;
    }

    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }

    protected Cursor queryByColumnIdWithLimit(SQLiteDatabase db, String columnId, int maxSum) throws Exception {
        String[] args = splitArgs(columnId);
        // Example: columnId "2,5" with maxSum 10 builds "where column_id in(?,?) order by id desc
        // limit 10". Column ids are bound as arguments, while maxSum is written into the SQL text
        // as an int. SQLite treats a negative limit as no limit.
        return db.rawQuery("select * from " + tableName + " where " + columnIdColumn + " in(" + placeholders(args.length) + ") " + "order by " + idColumn + " desc  limit " + maxSum, args);
    }

    protected ContentValues toContentValues(ManStrategyListData.DataBean.RetDataBean.ListBean newsBean, boolean isFullFields) {
        ContentValues cv = new ContentValues();
        // The two branches differ only in whether id is written. Leaving it out of updates keeps a
        // row's key fixed.
        if (isFullFields){
            cv.put(idColumn, newsBean.getId());
            cv.put(titleColumn, newsBean.getTitle());
            cv.put(coverUrlColumn, newsBean.getCover_url());
            cv.put(orderIdColumn, newsBean.getOrder_id());
            cv.put(addTimeColumn, newsBean.getAdd_time());
            cv.put(updateTimeColumn, newsBean.getUpdate_time());
            cv.put(authorColumn, newsBean.getAuthor());
            cv.put(avatarColumn, newsBean.getAvatar());
            cv.put(videoUrlColumn, newsBean.getVideo_url());
            // Nested objects are flattened to text by the bean. readRow reverses this with
            // translateToMaterial, translateToButtonBean and translateToTjBean, so both sides must
            // agree on the format.
            cv.put(materialColumn, newsBean.toString(newsBean.getMaterial()));
            cv.put(buttonColumn, newsBean.toString(newsBean.getButton()));
            cv.put(tjColumn, newsBean.toString(newsBean.getTj()));
            cv.put(contentUrlColumn, newsBean.getContent_url());
            cv.put(shareUrlColumn, newsBean.getShare_url());
            cv.put(isCollectColumn, newsBean.getIs_collect());
            cv.put(columnIdColumn, newsBean.getColumnId());
            cv.put(bgcolorColumn, newsBean.getBgcolor());
            cv.put(descColumn, newsBean.getDesc());
        }else {
            cv.put(titleColumn, newsBean.getTitle());
            cv.put(coverUrlColumn, newsBean.getCover_url());
            cv.put(orderIdColumn, newsBean.getOrder_id());
            cv.put(addTimeColumn, newsBean.getAdd_time());
            cv.put(updateTimeColumn, newsBean.getUpdate_time());
            cv.put(authorColumn, newsBean.getAuthor());
            cv.put(avatarColumn, newsBean.getAvatar());
            cv.put(videoUrlColumn, newsBean.getVideo_url());
            cv.put(materialColumn, newsBean.toString(newsBean.getMaterial()));
            cv.put(buttonColumn, newsBean.toString(newsBean.getButton()));
            cv.put(tjColumn, newsBean.toString(newsBean.getTj()));
            cv.put(contentUrlColumn, newsBean.getContent_url());
            cv.put(shareUrlColumn, newsBean.getShare_url());
            cv.put(isCollectColumn, newsBean.getIs_collect());
            cv.put(columnIdColumn, newsBean.getColumnId());
            cv.put(bgcolorColumn, newsBean.getBgcolor());
            cv.put(descColumn, newsBean.getDesc());
        }

        return cv;
    }

    @Override
    protected ManStrategyListData.DataBean.RetDataBean.ListBean readRow(Cursor cursor) {
        ManStrategyListData.DataBean.RetDataBean.ListBean bean = new ManStrategyListData.DataBean.RetDataBean.ListBean();

        // A column name that is not in the table gives index -1.
        bean.setId(cursor.getString(cursor.getColumnIndex(idColumn)));
        bean.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
        bean.setCover_url(cursor.getString(cursor.getColumnIndex(coverUrlColumn)));
        bean.setOrder_id(cursor.getString(cursor.getColumnIndex(orderIdColumn)));
        bean.setAdd_time(cursor.getString(cursor.getColumnIndex(addTimeColumn)));
        bean.setUpdate_time(cursor.getString(cursor.getColumnIndex(updateTimeColumn)));
        bean.setAuthor(cursor.getString(cursor.getColumnIndex(authorColumn)));
        bean.setAvatar(cursor.getString(cursor.getColumnIndex(avatarColumn)));
        bean.setVideo_url(cursor.getString(cursor.getColumnIndex(videoUrlColumn)));
        // The stored text is parsed back into the nested type before being set on the bean.
        bean.setMaterial(bean.translateToMaterial(cursor.getString(cursor.getColumnIndex(materialColumn))));
        bean.setButton(bean.translateToButtonBean(cursor.getString(cursor.getColumnIndex(buttonColumn))));
        bean.setTj(bean.translateToTjBean(cursor.getString(cursor.getColumnIndex(tjColumn))));
        bean.setContent_url(cursor.getString(cursor.getColumnIndex(contentUrlColumn)));
        bean.setShare_url(cursor.getString(cursor.getColumnIndex(shareUrlColumn)));
        // is_collect is read as an int; the card page treats 0 as not collected.
        bean.setIs_collect(cursor.getInt(cursor.getColumnIndex(isCollectColumn)));
        bean.setColumnId(cursor.getString(cursor.getColumnIndex(columnIdColumn)));
        bean.setBgcolor(cursor.getString(cursor.getColumnIndex(bgcolorColumn)));
        bean.setDesc(cursor.getString(cursor.getColumnIndex(descColumn)));

        return bean;
    }

    public void replaceAll(List<ManStrategyListData.DataBean.RetDataBean.ListBean> list) {
        // A null or empty list returns at once, so existing rows are kept.
        if (list == null || list.size() <= 0){
            return;
        }
        SQLiteDatabase db;
        Cursor dbLiveBeans = null;
        db = database = getDatabase();
        if (db == null){
            return;
        }
        try{
            db.beginTransaction();

            for (ManStrategyListData.DataBean.RetDataBean.ListBean bean : list){
                // Each bean's own id is the lookup key: no matching row means insert, one or more
                // means update.
                dbLiveBeans = queryByIds(db, bean.getId());
                if (dbLiveBeans.getCount() == 0){
                    insert(db, toContentValues(bean, true));
                }else{
                    update(db, bean, toContentValues(bean, false));
                }
                dbLiveBeans.close();
            }
            // If any bean fails, this is skipped, the catch closes the open cursor, and
            // endTransaction rolls back the whole batch.
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            if (dbLiveBeans != null){
                dbLiveBeans.close();
            }
        }finally{
            db.endTransaction();
        }
    }

    public List<ManStrategyListData.DataBean.RetDataBean.ListBean> loadByColumnId(String columnId, int count) {
        SQLiteDatabase db;
        List<ManStrategyListData.DataBean.RetDataBean.ListBean> list = new ArrayList<>();

        Cursor cs = null;
        try {
            // If getDatabase returns null, the query call throws, and the catch turns that into an
            // empty list.
            db = database = getDatabase();
            // count is passed as maxSum and becomes the SQL LIMIT.
            cs = queryByColumnIdWithLimit(db, columnId, count);
            if (cs != null) {
                while (cs.moveToNext()) {
                    ManStrategyListData.DataBean.RetDataBean.ListBean liveBean = readRow(cs);
                    list.add(liveBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Cleared so callers never get a partial list: any failure yields an empty one.
            list.clear();
        } finally {
            if (cs != null) {
                cs.close();
            }
        }

        // The result is never null; it is empty when nothing matched or something failed.
        return list;
    }

    public void deleteByColumnId(String columnId) {
        SQLiteDatabase db;

        try {
            db = database = getDatabase();

            if (db != null) {
                // This is an exact match on one value, unlike loadByColumnId, which splits on
                // commas: "2,5" here matches only a stored column_id of "2,5". String.valueOf
                // turns a null columnId into the text "null".
                db.delete(tableName, columnIdColumn + "=?", new String[]{
                        String.valueOf(columnId)
                });
            }
        } catch (Exception e) {
            // Failures are only printed; the caller gets no signal that nothing was deleted.
            e.printStackTrace();
        }
    }
}
