/*
 * Stores photo records in the Photo table, supplying DBDaoBase's table hooks plus the two extra
 * operations from IPhoto3. Like the action DAO, it keeps a static user id, set through setUserId,
 * that scopes queryAll and deleteAll and fills in inserts that lack a user. Both list queries
 * return rows newest first by create_date. getUsrIdAllPhotos takes the user as an argument, and
 * deletePhotos removes rows by string ids with bound arguments.
 */
package com.elnenor.album.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DBDaoPhoto3 extends DBDaoBase<Photo> implements TableColumns.PHOTO_COLUMNS, IPhoto3 {
    /**
     * Single instance shared across the process, created with the first context given.
     */
    private static DBDaoPhoto3 instance = null;
    private static String userId;
    protected DBDaoPhoto3(Context context) {
        super(context);
    }

    public static void setUserId(String usrId){
        DBDaoPhoto3.userId = usrId;
    }
    public static DBDaoPhoto3 getInstance(Context context) {
        if (instance == null) {
            synchronized (DBDaoPhoto3.class) {
                if (instance == null) {
                    instance = new DBDaoPhoto3(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected int insert(SQLiteDatabase db, ContentValues dates) throws Exception {
        // SQLiteDatabase.insert returns -1 on failure. That happens, for example, when server_name
        // repeats an existing value, since the schema makes it unique, or when res_path or user_id
        // is null.
        return (int)db.insert(getColumnsTable(),null,dates);
    }

    @Override
    protected int update(SQLiteDatabase db, Photo date, ContentValues dates) throws Exception {
        return db.update(getColumnsTable(),dates,getColumnsId()+"=?",new String[]{String.valueOf(date.getId())});
    }

    @Override
    protected int deleteAll(SQLiteDatabase db) throws Exception {
        return db.delete(getColumnsTable(),USER_ID+"=?",new String[]{userId});
    }

    @Override
    protected Cursor queryByIds(SQLiteDatabase db, String ids) throws Exception {
        // The quoted id list from getValues, such as "'3','7'", goes straight into the SQL text
        // rather than being bound.
        String sql = "select * from "+getColumnsTable()+" where "+getColumnsId()+" in("+ids+") order by create_date desc";
        return db.rawQuery(sql,null);
    }

    @Override
    protected Cursor queryAll(SQLiteDatabase db) throws Exception {
        return db.query(getColumnsTable(),null,USER_ID+"=?",new String[]{userId},null,null,"create_date desc ");
    }

    @Override
    protected String getColumnsTable() {
        return TABLE_PHOTO;
    }

    @Override
    protected String getColumnsId() {
        return ID;
    }

    @Override
    protected ContentValues parseValuesCV(Photo photo, boolean isInsert) {
        ContentValues values = new ContentValues();
        // Insert writes all columns, while update writes only a non-empty server name. An update
        // with no server name therefore has empty values, fails inside updateValue, and
        // updateValue returns -1.
        if (isInsert){
            values.put(CREATE_DATE,photo.getCreateDate());
            values.put(RESOURCE_PATH,photo.getResPath());
            values.put(SERVER_NAME,photo.getServerName());
            if (TextUtils.isEmpty(photo.getUserId())) {
                values.put(USER_ID, userId);
            } else {
                values.put(USER_ID, photo.getUserId());
            }
        }else{
            if (!TextUtils.isEmpty(photo.getServerName())){
                values.put(SERVER_NAME,photo.getServerName());
            }
        }
        return values;
    }

    @Override
    protected Photo parseValuesData(Cursor cursor) {
        Photo photo = new Photo();
        photo.setId(cursor.getInt(cursor.getColumnIndex(ID)));
        photo.setCreateDate(cursor.getLong(cursor.getColumnIndex(CREATE_DATE)));
        photo.setResPath(cursor.getString(cursor.getColumnIndex(RESOURCE_PATH)));
        photo.setServerName(cursor.getString(cursor.getColumnIndex(SERVER_NAME)));
        photo.setUserId(cursor.getString(cursor.getColumnIndex(USER_ID)));
        return photo;
    }

    @Override
    public List<Photo> getUsrIdAllPhotos(String user_id) {
        List<Photo> result = new ArrayList<Photo>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            cursor = db.query(getColumnsTable(), null,
                    USER_ID + " = ?",
                    new String[]{user_id}, null, null, "create_date desc ");
            // No rows and a caught exception both give an empty list, never null.
            if (cursor.getCount() == 0) {
                return result;
            }
            while (cursor.moveToNext()){
                Photo photo = parseValuesData(cursor);
                result.add(photo);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null){
                cursor.close();
            }
            closeDatabase();
        }
        return result;
    }

    @Override
    public void deletePhotos(List<String> ids) {
        if (ids == null || ids.size() <=0){
            return;
        }
        try {
            db = getWritableDatabase();
            // one bound placeholder per id
            String tempIds = "";
            for (int i=0; i<ids.size();i++){
                if (i==0){
                    tempIds +="?";
                }else{
                    tempIds +=",?";
                }
            }
            String sql = "delete from "+getColumnsTable()+" where "+getColumnsId()+" in( "+tempIds+" )";
            // ids.toArray() supplies one bind argument for each placeholder built above, in list
            // order.
            db.execSQL(sql, ids.toArray());
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            closeDatabase();
        }
    }
}
