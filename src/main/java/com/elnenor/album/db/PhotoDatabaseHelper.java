/*
 * Creates and migrates the app's SQLite database of four tables: Photo, Action, Content and
 * ActivitySet. A fresh install runs onCreate, which builds every table in its version 4 layout. An
 * existing database runs onUpgrade instead, which walks each version step between the stored and
 * target versions and applies that step's change. onOpen turns on foreign key enforcement for each
 * writable connection.
 */
package com.elnenor.album.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnenor.content.db.DBDaoContent;
import com.elnenor.framework.MyFramework2App;
import com.elnenor.utils.FolderPath;

import java.io.File;

public class PhotoDatabaseHelper extends SQLiteOpenHelper implements TableColumns {
    private String TAG = "PhotoDatabaseHelper";
    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade on existing databases, so onUpgrade needs
     * a case for the new number.
     */
    private static final int VERSION = 4;
    public static final String DB_DIR = FolderPath.getAlbumDBPath();
    public static final String DB_NAME = "CamHomme.db";
    /**
     * Built from the folder path plus the name; the constructors below pass only DB_NAME to
     * SQLiteOpenHelper.
     */
    public static final String DB_PATH = DB_DIR+File.separator+DB_NAME;
    /**
     * server_name is unique, so no two photos can share a server name; user_id and res_path must
     * be non-null.
     */
    public static final String SQL_CREATE_TABLE_PHOTO = "create table if not exists Photo(" +
            "id integer primary key autoincrement,"+
            "user_id text not null,"+
            "create_date integer ,"+
            "res_path text not null,"+
            "server_name text unique"+")";

    public static final String SQL_CREATE_TABLE_ACTION = "create table if not exists Action("+
            "id integer primary key autoincrement,"+
            "user_id text not null,"+
            "type integer ,"+
            "photo_uris text ,"+
            "photo_ids text "+
            ")";

    public static final String SQL_CREATE_TABLE_CONTENT = "create table if not exists Content "+
            "(id integer , "+
            "order_id integer , "+
            "title text , "+
            "cover_url text , "+
            "content_url text ,"+
            "material text , "+
            "tj text , "+
            "button text , "+
            "share_url text )";

    public static final String SQL_CREATE_TABLE_ACTIVITY_SET = "create table if not exists ActivitySet(" +
            "id integer primary key autoincrement," +
            "topic_id integer ," +
            "title text not null ," +
            "cover_img_url text not null ," +
            "like_num integer ," +
            "article_num integer ," +
            "read_num text ," +
            "add_time integer ," +
            "user_id text  ," +
            "nickname text  ," +
            "sex text  ," +
            "avatar text ,"+
            " label text ," +
            "content text ," +
            "status_text text ," +
            "time_range text ," +
            "status_code integer " +
            ")";

    public PhotoDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
    }

    public PhotoDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
            DatabaseErrorHandler errorHandler) {
            super(context, name, factory, version, errorHandler);
    }

    /**
     * Lets a caller open the database with a version other than VERSION.
     */
    public PhotoDatabaseHelper(Context context, int version) {
        this(context, DB_NAME, null, version);
    }

    public PhotoDatabaseHelper(Context context) {
        this(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All four statements share one try, so if one fails, the rest are skipped and the error
        // is only printed.
        try {
            //照片表
            db.execSQL(SQL_CREATE_TABLE_PHOTO);
            //同步时,动作表
            db.execSQL(SQL_CREATE_TABLE_ACTION);
            //内容表
            db.execSQL(SQL_CREATE_TABLE_CONTENT);
            //活动 表
            db.execSQL(SQL_CREATE_TABLE_ACTIVITY_SET);
        }catch (SQLException se){
            se.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Applies each step after oldVersion up to newVersion, in order. For example, upgrading
        // from 2 to 4 runs case 3, which creates ActivitySet, and then case 4. Because case 3
        // already creates read_num and add_time, case 4 adds them only to a table built without
        // them.
        for (int i=oldVersion+1;i<=newVersion;i++){
            switch (i){
                case 1:
                    onCreate(db);
                    break;
                case 2:
                    // Adds the two text columns to Content with no existence check, so it relies
                    // on them being absent; it then empties Content through its own DAO.
                    upgradeToVersion2(db,"button");
                    upgradeToVersion2(db,"order_id");
                    DBDaoContent.getInstance(MyFramework2App.getInstance().getApplicationContext()).deleteAllValues();
                    break;
                case 3:
                    db.execSQL(SQL_CREATE_TABLE_ACTIVITY_SET);
                    break;
                case 4:
                    modifyActivityTable(db, "read_num", false);
                    modifyActivityTable(db, "add_time", true);
                    break;
            }
        }
    }

    private boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows but still exposes the column names, which getColumnIndex
            // searches. Any error, such as a missing table, leaves the result false.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            result = cursor != null && cursor.getColumnIndex(columnName) != -1;
        } catch (Exception e) {
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }
    private void modifyActivityTable(SQLiteDatabase db,String column,boolean isInteger){
        boolean result = checkColumnExist(db, ACTIVITYSET_COLUMNS.TABLE_ACTIVITY_SET, column);
        if (!result){
            String sql ;
            // isInteger picks the declared type; read_num is added as text and add_time as
            // integer, matching the create statement.
            if (isInteger){
                sql = " ALTER TABLE "+ ACTIVITYSET_COLUMNS.TABLE_ACTIVITY_SET+ " ADD "+column+" integer ";
            }else{
                sql = " ALTER TABLE "+ACTIVITYSET_COLUMNS.TABLE_ACTIVITY_SET+ " ADD "+column+" text ";
            }
            db.execSQL(sql);
        }
    }
    private void upgradeToVersion2(SQLiteDatabase db,String column){
        String sql1 = " ALTER TABLE "+ CONTNETCENTER_COLUMNS.TABLE_CONTENT+ " ADD "+column+" text ";
        db.execSQL(sql1);
    }

    /***
     * 类似于onCreate方法，在DB打开之后被调用
     * @param db
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            try {
                db.execSQL("PRAGMA foreign_keys=ON;");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
