/*
 * Creates and migrates the app's SQLite schema at database version 7, using the table definitions
 * from DbContracts. A fresh install runs onCreate, which issues every create statement. An
 * existing install runs onUpgrade, which replays each version step after the stored one in order,
 * so a database at version 4 receives steps 5, 6 and 7. Steps use hasColumn and tableExists so
 * that adding a column or dropping a table tolerates a schema already in that shape. onOpen turns
 * on foreign key enforcement for writable connections.
 */
package com.elnenor.album.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnenor.framework.AppHolder;
import com.elnenor.strategy.db.ContentDao;
import com.elnenor.utils.StoragePaths;

import java.io.File;

public class CamHommeOpenHelper extends SQLiteOpenHelper implements DbContracts {
    /**
     * Directory that holds the database file when external storage is usable; DbContext reads it
     * to build the file path.
     */
    public static final String dbDir = StoragePaths.getDbFolder();

    static {
        String dbPath = dbDir + File.separator + DB_NAME;
    }

    public CamHommeOpenHelper(Context context) {
        // Version 7 matches the highest case in onUpgrade; a new migration step needs both this
        // number and a new case.
        this(context, DB_NAME, null, 7);
    }

    /**
     * Probes the table with a zero-row select and checks the result's column names; any error,
     * including a missing table, counts as the column being absent.
     */
    private boolean hasColumn(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        boolean hasColumn = false;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                hasColumn = true;
            } else {
                hasColumn = false;
            }
        } catch (Exception e) {
            hasColumn = false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return hasColumn;
    }

    /**
     * Adds a text column to Content without first checking whether that column already exists,
     * unlike addColumn.
     */
    private void addContentColumn(SQLiteDatabase db, String column) {
        String sql = " ALTER TABLE Content ADD " + column + " text ";
        db.execSQL(sql);
    }

    /**
     * Every statement uses create if not exists, so running this again from upgrade step 1 leaves
     * existing tables alone. One catch covers the whole sequence, so a failure skips the tables
     * after it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(SQL_CREATE_PHOTO);
            db.execSQL(SQL_CREATE_ACTION);
            db.execSQL(SQL_CREATE_CONTENT);
            db.execSQL(SQL_CREAT_SHUWUSET);
            db.execSQL(SQL_CREATE_SOCLAIMN);
            db.execSQL(SQL_CREATE_MANSTRATEGY_COLUMN);
            db.execSQL(SQL_CREATE_MANSTRATEGY_HOTS);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Foreign keys are enabled only on writable connections.
        if (!db.isReadOnly()) {
            try {
                db.execSQL("PRAGMA foreign_keys=ON;");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Starts one past the stored version, so an upgrade from 5 to 7 runs only cases 6 and 7.
        for (int old = oldVersion + 1; old <= newVersion; old++) {
            switch (old) {
                case 1:
                    onCreate(db);
                    break;
                case 2:
                    addContentColumn(db, "button");
                    addContentColumn(db, "order_id");
                    ContentDao.initHelper(AppHolder.getInstance().getApplicationContext()).clear();
                    break;
                case 3:
                    db.execSQL(SQL_CREAT_SHUWUSET);
                    break;
                case 4:
                    // addColumn skips columns that already exist; read_num is added as text and
                    // add_time as integer.
                    addColumn(db, ActivitySet, shuwu_read_num, false);
                    addColumn(db, ActivitySet, add_time, true);
                    break;
                case 5:
                    addColumn(db, Photo, is_video, true);
                    addColumn(db, Photo, duration, true);
                    break;
                case 6:
                    db.execSQL(SQL_CREATE_SOCLAIMN);
                    break;
                case 7:
                    db.execSQL(SQL_CREATE_MANSTRATEGY_COLUMN);
                    db.execSQL(SQL_CREATE_MANSTRATEGY_HOTS);
                    // Step 7 rebuilds socialcontent: the old table and its rows are dropped if
                    // present, then recreated from the current definition.
                    if (tableExists(db, SocialContent)) {
                        db.execSQL("drop table " + SocialContent);
                    }
                    db.execSQL(SQL_CREATE_SOCLAIMN);
                    break;
            }
        }
    }

    public CamHommeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private boolean tableExists(SQLiteDatabase db, String table) {
        boolean exist = false;
        Cursor cursor = null;
        try {
            // Parameterized lookup in sqlite_master; exactly one matching row means the table
            // exists.
            String sql = " SELECT name FROM sqlite_master WHERE type='table' AND name= ? ";
            cursor = db.rawQuery(sql, new String[]{table});
            if (cursor != null && cursor.getCount() == 1) {
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
            exist = false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return exist;
    }

    private void addColumn(SQLiteDatabase db, String table, String column, boolean isInteger) {
        if (hasColumn(db, table, column)) {
            return;
        }
        // isInteger picks the column type: true adds an integer column, false a text column.
        String sql = isInteger ? " ALTER TABLE " + table + " ADD " + column + " integer " : " ALTER TABLE " + table + " ADD " + column + " text ";
        db.execSQL(sql);
    }
}
