/*
 * Holds one CamHommeOpenHelper shared by every DAO through a static field, built on the first
 * construction with double-checked locking. When DbContext can provide a database file, the helper
 * gets a DbContext so the database lives in the external folder. Otherwise it uses the ordinary
 * context.
 */
package com.elnenor.album.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
    /**
     * Shared by all DAO subclasses; set once by initHelper.
     */
    protected static CamHommeOpenHelper helper;
    /**
     * Each DAO instance keeps the last connection returned by getDatabase here.
     */
    protected SQLiteDatabase database;

    static {
        new AtomicInteger();
    }

    protected DatabaseManager(Context context) {
        initHelper(context);
    }

    private void initHelper(Context context) {
        if (helper == null) {
            synchronized (DatabaseManager.class) {
                if (helper == null) {
                    File dbFile = DbContext.getDbFile(DbContracts.DB_NAME);
                    if (dbFile != null) {
                        DbContext contextWrapper = new DbContext(context);
                        helper = new CamHommeOpenHelper(contextWrapper);
                    } else {
                        helper = new CamHommeOpenHelper(context);
                    }
                }
            }
        }
    }

    /**
     * Synchronized on the DAO instance, so calls on different DAOs are not serialized against each
     * other.
     */
    public synchronized SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }
}
