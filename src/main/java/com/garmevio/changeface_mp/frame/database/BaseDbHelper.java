package com.garmevio.changeface_mp.frame.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * A table helper on DbOpenHelper's database. init makes sure that the table exists; every read and
 * write holds LOCK_OBJECT.
 */
public abstract class BaseDbHelper {
    protected static final Object LOCK_OBJECT = new Object();

    protected abstract void onCreate(SQLiteDatabase db);

    protected abstract void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion);

    public void init() {
        synchronized (LOCK_OBJECT) {
            if (!DbOpenHelper.helpers.contains(this)) {
                DbOpenHelper.helpers.add(this);
            }
            // Opening runs the upgrades; the table statement is IF NOT EXISTS, and onCreate closes
            // the handle that it is given.
            onCreate(getWritableDatabase());
        }
    }

    protected SQLiteDatabase getWritableDatabase() {
        return DbOpenHelper.getInstance().getWritableDatabase();
    }

    protected SQLiteDatabase getReadableDatabase() {
        return DbOpenHelper.getInstance().getReadableDatabase();
    }
}
