/*
 * Reads and deletes rows of the Photo table through a singleton obtained from initHelper. The
 * inherited queryAll and clear act only on rows whose user_id equals the static userId, and
 * queryAll returns the newest create_date first. countAll and deleteByIds act on the whole table.
 * queryPage takes its own user id and returns at most pageSize rows starting at an offset.
 */
package com.elnenor.album.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class PhotoDao extends BaseDao<Photo> implements DbContracts.Syncable , PhotoSource{
    /**
     * Fixed value used as the owner filter in queryRows and deleteRows; queryPage's parameter of
     * the same name shadows it.
     */
    private static String userId = "default_usr_id";

    @Override
    protected Cursor queryRows(SQLiteDatabase db) throws Exception {
        String selection = "user_id" + "=?";
        String[] selectionArgs = {userId};
        String orderBy = DbContracts.createDate + " desc ";
        return db.query(DbContracts.Photo, null, selection, selectionArgs, null, null, orderBy);
    }

    /**
     * Counts every row regardless of user; returns 0 when the query throws.
     */
    public int countAll() {
        Cursor cursor = null;
        int count = 0;
        try {
            database = getDatabase();
            String sql = " select count(*) as photoCount from " + tableName();
            cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                // count(*) yields one row, so the first row holds the total.
                cursor.moveToFirst();
                count = cursor.getInt(cursor.getColumnIndex("photoCount"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Maximum rows returned by one queryPage call.
     */
    private int pageSize = 200;

    protected PhotoDao(Context context) {
        super(context);
    }

    private static PhotoDao instance;

    /**
     * Double-checked locking keeps a single instance. The context from the first call reaches
     * DatabaseManager, and later contexts are ignored.
     */
    public static PhotoDao initHelper(Context context) {
        if (instance == null) {
            synchronized (PhotoDao.class) {
                if (instance == null) {
                    instance = new PhotoDao(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected int deleteRows(SQLiteDatabase db) throws Exception {
        String selection = "user_id=?";
        String[] args = {userId};
        return db.delete(DbContracts.Photo, selection, args);
    }

    /**
     * Looks up each column by name, so the column order in the table does not matter; is_video
     * becomes true only when it holds exactly 1.
     */
    @Override
    protected Photo readRow(Cursor cursor) {
        Photo item = new Photo();
        int idI = cursor.getColumnIndex(DbContracts.id);
        item.setId(cursor.getInt(idI));

        int createDateI = cursor.getColumnIndex(DbContracts.createDate);
        item.setCreateDate(cursor.getLong(createDateI));

        int resPathI = cursor.getColumnIndex(DbContracts.resPath);
        item.setResPath(cursor.getString(resPathI));

        int serverNameI = cursor.getColumnIndex(DbContracts.serverName);
        item.setServerName(cursor.getString(serverNameI));

        int userIdI = cursor.getColumnIndex(DbContracts.userId);
        item.setUserId(cursor.getString(userIdI));

        int videoI = cursor.getColumnIndex(DbContracts.is_video);
        item.setVideo(cursor.getInt(videoI) == 1);

        int durationI = cursor.getColumnIndex(DbContracts.duration);
        item.setDuration(cursor.getLong(durationI));

        return item;
    }

    /**
     * Deletes rows whose id column equals any of the given strings; with three entries the
     * statement ends "in( ?,?,? )". A null or empty list does nothing.
     */
    public void deleteByIds(List<String> userIds) {
        if (userIds != null && userIds.size() > 0) {
            try {
                database = getDatabase();
                // one bound placeholder per id
                String ids = "";
                for (int i = 0; i < userIds.size(); i++) {
                    if (i == 0) {
                        ids = ids + "?";
                    } else {
                        ids = ids + "," + "?";
                    }
                }
                String sql = "delete from " + tableName() + " where " + idColumn() + " in" + "( " + ids + " )";
                // toArray supplies the values in list order, matching the placeholders one to one.
                database.execSQL(sql, userIds.toArray());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String idColumn() {
        return DbContracts.id;
    }

    @Override
    protected String tableName() {
        return DbContracts.Photo;
    }

    /**
     * 分页查询
     *
     * @param userId 作者
     * @param offset 偏移
     */
    public List<Photo> queryPage(String userId, int offset) {
        List<Photo> list = new ArrayList<>();
        Cursor query = null;
        try {
            SQLiteDatabase db = getDatabase();
            String selection = "user_id = ?";
            String[] selectionArgs = {userId};
            // Limit and offset are appended to the order clause. With pageSize 200 and offset 400,
            // the query returns rows 401 to 600 by newest create_date.
            String orderBy = DbContracts.createDate + " desc " + " limit " + pageSize + " offset " + offset;
            query = db.query(DbContracts.Photo, null, selection, selectionArgs, null, null, orderBy);
            if (query.getCount() != 0) {
                while (query.moveToNext()) {
                    list.add(readRow(query));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return list;
    }
}
