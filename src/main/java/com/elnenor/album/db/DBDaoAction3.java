/*
 * Stores and reads sync actions in the Action table, one user at a time, and supplies the
 * table-specific hooks that DBDaoBase calls within its open, run and close cycle. A static user
 * id, set through setUserId, scopes queryAll and deleteAll. It also fills in the user on inserts
 * whose action has none, so it has to be set before those calls. The action type enum is stored as
 * its ordinal and mapped back to the enum when rows are read.
 */
package com.elnenor.album.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class DBDaoAction3 extends DBDaoBase<Action> implements TableColumns.ACTION_COLUMNS {
    /**
     * Single instance for the whole process, built from the first context passed to getInstance;
     * contexts passed in later calls are ignored.
     */
    private static DBDaoAction3 instance = null;
    /**
     * Static, so every call of this class shares it; changing it switches which user's rows later
     * queryAll, deleteAll and user-less inserts touch.
     */
    private static String userId;
    protected DBDaoAction3(Context context) {
        super(context);
    }

    public static void setUserId(String usrId){
        DBDaoAction3.userId = usrId;
    }
    public static DBDaoAction3 getInstance(Context context) {
        if (instance == null) {
            synchronized (DBDaoAction3.class) {
                if (instance == null) {
                    instance = new DBDaoAction3(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected int insert(SQLiteDatabase db, ContentValues dates) throws Exception {
        return (int) db.insert(getColumnsTable(),null,dates);
    }

    @Override
    protected int update(SQLiteDatabase db, Action action, ContentValues dates) throws Exception {
        return db.update(getColumnsTable(),dates,ID+"= ? ",new String[]{String.valueOf(action.getId())});
    }

    @Override
    protected int deleteAll(SQLiteDatabase db) throws Exception {
        return db.delete(getColumnsTable(),USER_ID+" =? ",new String[]{userId});
    }

    @Override
    protected Cursor queryByIds(SQLiteDatabase db, String ids) throws Exception {
        // DBDaoBase.getValues passes a quoted list such as "'3','7'". Splitting, trimming and
        // stripping the quotes turns it into the bind args "3" and "7", with the holders "?,?".
        String[] args = ids.split(",");
        StringBuilder holders = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            args[i] = args[i].trim().replace("'", "");
            holders.append(i == 0 ? "?" : ",?");
        }
        return db.query(getColumnsTable(),null,ID+" in( "+holders+" ) ",args,null,null,null);
    }

    @Override
    protected Cursor queryAll(SQLiteDatabase db) throws Exception {
        return db.query(getColumnsTable(),null,USER_ID+" =? ",new String[]{userId},null,null,null);
    }

    @Override
    protected String getColumnsTable() {
        return TABLE_ACTION;
    }

    @Override
    protected String getColumnsId() {
        return ID;
    }

    @Override
    protected ContentValues parseValuesCV(Action action, boolean isInsert) {
        ContentValues values = new ContentValues();
        // Inserts write every column, but updates write only the photo fields that are non-empty,
        // so an update can never clear them. An action with both fields empty yields empty values,
        // which SQLiteDatabase.update rejects by throwing; updateValue catches that and returns
        // -1.
        if (isInsert){
            values.put(TYPE,action.getType().ordinal());
            values.put(PHOTO_URIS,action.getPhotoUris());
            values.put(PHOTO_IDS,action.getPhotoIds());
            if (TextUtils.isEmpty(action.getUserId())) {
                values.put(USER_ID, userId);
            } else {
                values.put(USER_ID, action.getUserId());
            }
        }else{
            if (!TextUtils.isEmpty(action.getPhotoUris())){
                values.put(PHOTO_URIS,action.getPhotoUris());
            }
            if (!TextUtils.isEmpty(action.getPhotoIds())){
                values.put(PHOTO_IDS,action.getPhotoIds());
            }
        }
        return values;
    }

    @Override
    protected Action parseValuesData(Cursor cursor) {
        Action action = new Action();
        action.setId(cursor.getInt(cursor.getColumnIndex(ID)));
        int type = cursor.getInt(cursor.getColumnIndex(TYPE));
        // Any stored type other than DELETE's ordinal, including values the enum does not know,
        // reads back as UPLOAD.
        if (type == Action.ActionType.DELETE.ordinal()){
            action.setType(Action.ActionType.DELETE);
        }else{
            action.setType(Action.ActionType.UPLOAD);
        }
        action.setPhotoUris(cursor.getString(cursor.getColumnIndex(PHOTO_URIS)));
        action.setPhotoIds(cursor.getString(cursor.getColumnIndex(PHOTO_IDS)));
        action.setUserId(cursor.getString(cursor.getColumnIndex(USER_ID)));
        return action;
    }
}
