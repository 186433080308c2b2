/*
 * Stores strategy column beans in the Manstrategy_Column SQLite table by filling in BaseDao's
 * hooks: table and id names, a full-table query and delete, and readRow, which maps a cursor row
 * to a ColumBean. replaceAll upserts a list inside one transaction. For each bean it looks up rows
 * with that id and inserts all four fields when none exist; otherwise it updates name, max_id and
 * show_redpoint. initHelper lazily creates the single shared instance.
 */
package com.elnenor.new_strategy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnenor.album.db.BaseDao;
import com.elnenor.album.db.DbContracts;
import com.elnenor.new_strategy.bean.ManStrategyColumn;

import java.util.List;

/**
 * 攻略栏目类数据库操作
 */

public class ManStrategyColumnDb extends BaseDao<ManStrategyColumn.ColumBean> implements DbContracts.ContentTable {
    private static ManStrategyColumnDb instance;

    protected ManStrategyColumnDb(Context context) {
        super(context);
    }

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static ManStrategyColumnDb initHelper(Context context) {
        if (instance == null) {
            synchronized (ManStrategyColumnDb.class) {
                if (instance == null) {
                    instance = new ManStrategyColumnDb(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected String tableName() {
        return "Manstrategy_Column";
    }

    @Override
    protected String idColumn() {
        return "id";
    }

    @Override
    protected Cursor queryRows(SQLiteDatabase db) throws Exception {
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
        return db.rawQuery("select * from Manstrategy_Column", null);
    }

    @Override
    protected int deleteRows(SQLiteDatabase db) throws Exception {
        return db.delete("Manstrategy_Column", null, null);
    }

    protected int insert(SQLiteDatabase db, ContentValues cv) throws Exception {
        return (int)db.insert("Manstrategy_Column", null, cv);
    }

    protected int update(SQLiteDatabase db, ManStrategyColumn.ColumBean columBean, ContentValues cv) throws Exception {
        return db.update("Manstrategy_Column", cv, "id=?", new String[]{
                String.valueOf(columBean.getId())
        });
    }

    protected Cursor queryByIds(SQLiteDatabase db, String ids) throws Exception {
        String[] args = splitArgs(ids);
        // Example: ids "3, 7" splits into ["3","7"] and builds "in(?,?)". The values are bound as
        // arguments rather than written into the SQL text.
        return db.rawQuery("select * from Manstrategy_Column where id in(" + placeholders(args.length) + ")", args);
    }

    private static String[] splitArgs(String values) {
        // A null value gives zero arguments.
        if (values == null) {
            return new String[0];
        }
        String[] args = values.split(",");
        for (int i = 0; i < args.length; i++) {
            // Trimming lets "3, 7" match ids 3 and 7 despite the space after the comma.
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

    protected ContentValues toContentValues(ManStrategyColumn.ColumBean newsBean, boolean isFullFields) {
        ContentValues cv = new ContentValues();
        // The full form includes id and is used for inserts. The partial form leaves id out, so an
        // update never changes a row's key.
        if (isFullFields){
            cv.put("id", newsBean.getId());
            cv.put("name", newsBean.getName());
            cv.put("max_id", newsBean.getMax_id());
            cv.put("show_redpoint", newsBean.getShowRedPoint());
        }else {
            cv.put("name", newsBean.getName());
            cv.put("max_id", newsBean.getMax_id());
            cv.put("show_redpoint", newsBean.getShowRedPoint());
        }

        return cv;
    }

    @Override
    protected ManStrategyColumn.ColumBean readRow(Cursor cursor) {
        ManStrategyColumn.ColumBean bean = new ManStrategyColumn.ColumBean();

        // The id is read back as a string. getColumnIndex returns -1 when the named column is
        // absent.
        bean.setId(cursor.getString(cursor.getColumnIndex("id")));
        bean.setName(cursor.getString(cursor.getColumnIndex("name")));
        bean.setMax_id(cursor.getInt(cursor.getColumnIndex("max_id")));
        bean.setShowRedPoint(cursor.getInt(cursor.getColumnIndex("show_redpoint")));

        return bean;
    }

    public void replaceAll(List<ManStrategyColumn.ColumBean> list) {
        // A null or empty list returns at once and leaves the stored rows untouched.
        if (list == null || list.size() <= 0){
            return;
        }
        SQLiteDatabase db;
        Cursor dbLiveBeans = null;
        // The handle is also stored in the inherited database field.
        db = database = getDatabase();
        if (db == null){
            return;
        }
        try{
            db.beginTransaction();

            for (ManStrategyColumn.ColumBean bean : list){
                // The bean's id is used as the whole ids string, so an id that contains commas
                // would be split into several lookups.
                dbLiveBeans = queryByIds(db, bean.getId());
                if (dbLiveBeans.getCount() == 0){
                    insert(db, toContentValues(bean, true));
                }else{
                    update(db, bean, toContentValues(bean, false));
                }
                // The cursor is closed on every loop pass so cursors do not pile up across a long
                // list.
                dbLiveBeans.close();
            }
            // This is reached only if every bean succeeded. On any exception the catch closes the
            // open cursor and endTransaction rolls back every write from this call.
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

}
