package com.garmevio.changeface_mp.frame.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's one database. Each BaseDbHelper registers itself here for upgrades and creates
 * its own tables.
 */
public class DbOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "change_face.db";
    private static final int DB_VERSION = 2;
    private static DbOpenHelper instance;
    static final List<BaseDbHelper> helpers = new ArrayList<>();

    private DbOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DbOpenHelper(context.getApplicationContext());
        }
    }

    static DbOpenHelper getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each helper makes its tables in BaseDbHelper.init, after the file is open.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (BaseDbHelper helper : helpers) {
            helper.onUpdate(db, oldVersion, newVersion);
        }
    }
}
