/*
 * Creates and versions the activity SQLite file. On first creation it builds a special_list table
 * keyed by topic_id.
 */
package com.elnenor.specialActivity.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SpecialDatabaseHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "SpecialActivity.db";
    /**
     * Bumping this value makes Android call onUpgrade, which does nothing here, so an existing
     * table keeps its old schema.
     */
    private static final int VERSION = 1;


    public static final String SPECIAL_TABLENAME_LIST = "special_list";

    public SpecialDatabaseHelper(Context context) {
        this(context, DB_NAME, null, VERSION);
    }

    public SpecialDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public SpecialDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A failed CREATE is caught and only printed, so the database file still opens, without
        // the table.
        try {
            onCreateSpecialListTable(db);
        } catch (SQLException se) {
            se.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    private void onCreateSpecialListTable(SQLiteDatabase db) {
        // topic_id is declared both unique and the primary key. All other columns, the counts
        // included, are stored as text.
        String createStr = "create table if not exists " + SPECIAL_TABLENAME_LIST
                + "(topic_id text unique,title text ,cover_img_url text ,like_num text "
                + ",article_num text ,user_id text ,label text "
                + ",PRIMARY KEY(topic_id))";

        db.execSQL(createStr);
    }


}
