/*
 * Opens the named database through greenDAO's DevOpenHelper. Both overrides only delegate to the
 * parent, so table creation and version upgrades follow DevOpenHelper's behaviour unchanged.
 */
package com.elnenor.pay.db;

import android.content.Context;

import com.elnenor.greendao.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class PayDbHelper extends DaoMaster.DevOpenHelper {
    public PayDbHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onCreate(Database db) {
        super.onCreate(db);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
    }
}
