/*
 * Builds one greenDAO session over the "CamHomePay.db" SQLite file and hands out a
 * UserGoodsManager bound to that session's UserGoods DAO. getInstance returns the process-wide
 * object. init must run before getUserGoodsManager or resetTables can reach the database, and
 * later init calls do nothing.
 */
package com.elnenor.pay.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elnenor.greendao.DaoMaster;
import com.elnenor.greendao.DaoSession;

public class DatabaseManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile DatabaseManager instance;
    private DaoSession daoSession;
    private UserGoodsManager userGoodsManager;

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Once a session exists, later calls keep the first context's database and manager.
        if (daoSession != null) {
            return;
        }
        PayDbHelper dbHelper = new PayDbHelper(context, "CamHomePay.db");
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(writableDatabase);
        daoSession = daoMaster.newSession();
        userGoodsManager = new UserGoodsManager(daoSession.getUserGoodsDao());
    }

    public UserGoodsManager getUserGoodsManager() {
        return userGoodsManager;
    }


    /**
     * self 为 true 时重建所有表，否则删除全部用户商品记录
     */
    public void resetTables(boolean self) {
        if (self) {
            //删除表
            DaoMaster.dropAllTables(daoSession.getDatabase(), false);
            //创建表
            DaoMaster.createAllTables(daoSession.getDatabase(), true);
        } else {
            // With all three filters null, deleteByFilters calls deleteAll, so every row goes but
            // the tables stay.
            this.userGoodsManager.deleteByFilters(null, null, null);
        }
    }
}
