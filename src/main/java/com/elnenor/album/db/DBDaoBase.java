/*
 * Implements the generic insert, update, delete and read operations of IBase3 once. Subclasses
 * supply the table name, the id column, the mapping between objects and rows, and the raw insert,
 * update, query and delete-all statements. Each public method opens a writable database into the
 * inherited db field, runs its statement and calls closeDatabase in a finally block, where any
 * cursor is closed too. Exceptions from the statements are caught, printed and turned into -1,
 * null or an empty list, depending on the method. Batch inserts and updates run in one
 * transaction, so a failure leaves none of the batch written.
 */
package com.elnenor.album.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public abstract class DBDaoBase<T> extends DBDao3 implements IBase3<T>{
    protected DBDaoBase(Context context) {
        super(context);
    }

    @Override
    public int insertValue(T date) {
        // A null item returns -1 without touching the database, the same value a failed insert or
        // a caught exception gives.
        if (date==null){
            return -1;
        }
        int result = -1;
        try {
            db = getWritableDatabase();
            ContentValues values = parseValuesCV(date,true);
            result = insert(db,values);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            closeDatabase();
        }
        return result;
    }

    @Override
    public int[] insertValues(List<T> dates) {
        if (dates == null || dates.size() == 0){
            return null;
        }
        // results[i] holds the row id returned for dates.get(i), in list order.
        int[] results = new int[dates.size()];
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            for (int i=0;i<dates.size();i++){
                T date = dates.get(i);
                ContentValues values = parseValuesCV(date,true);
                results[i] = insert(db,values);
            }
            // Reached only when every item went in. If anything throws first, endTransaction in
            // the catch rolls back the whole batch and the call returns null.
            db.setTransactionSuccessful();
            db.endTransaction();
        }catch (Exception e){
            e.printStackTrace();
            db.endTransaction();
            return null;
        }finally {
            closeDatabase();
        }
        return results;
    }

    @Override
    public int updateValue(T date) {
        if (date == null){
            return -1;
        }
        int result =-1;
        try {
            db = getWritableDatabase();
            ContentValues values = parseValuesCV(date,false);
            // Holds the number of rows the subclass update changed, so 0 means no row had the
            // item's id.
            result = update(db,date,values);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            closeDatabase();
        }
        return result;
    }

    @Override
    public int[] updateValues(List<T> dates) {
        if (dates == null || dates.size()==0){
            return null;
        }
        int[] results = new int[dates.size()];
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            for (int i=0;i<dates.size();i++){
                T date = dates.get(i);
                ContentValues values = parseValuesCV(date,false);
                results[i] = update(db,date,values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }catch (Exception e){
            e.printStackTrace();
            db.endTransaction();
            return null;
        }finally {
            closeDatabase();
        }
        return results;
    }

    @Override
    public void deleteValue(int id) {
        try {
           db = getWritableDatabase();
            // Deletes by the subclass id column with no user filter, unlike deleteAllValues, which
            // leaves the scoping to the subclass.
            db.delete(getColumnsTable(),getColumnsId()+"=?",new String[]{String.valueOf(id)});
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            closeDatabase();
        }
    }

    @Override
    public void deleteValues(int[] ids) {
        if (ids == null || ids.length <=0){
            return;
        }
        try {
            db = getWritableDatabase();
            String tempIds = "";
            // Joins the ints with commas; for example {4,9} gives "4,9", and the statement becomes
            // "... in( 4,9 )".
            for (int i=0; i<ids.length;i++){
                if (i==0){
                    tempIds +=ids[i];
                }else{
                    tempIds +=","+ids[i];
                }
            }
            String sql = "delete from "+getColumnsTable()+" where "+getColumnsId()+" in( "+tempIds+" )";
            db.execSQL(sql);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            closeDatabase();
        }
    }

    @Override
    public void deleteAllValues() {
        try {
            db = getWritableDatabase();
            // The subclass decides which rows are removed; both DAOs here limit this to their
            // static user id.
            deleteAll(db);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            closeDatabase();
        }
    }

    @Override
    public T getValue(int id) {
        Cursor cursor = null;
        T t = null;
        try {
            db = getWritableDatabase();
            cursor = db.query(getColumnsTable(),null,getColumnsId()+" =? ",new String[]{String.valueOf(id)},null,null,null);
            // With no matching row this returns null early, and the finally block still closes the
            // cursor and the database.
            if (cursor.getCount() == 0){
                return null;
            }
            cursor.moveToFirst();
            // Only the first matching row is mapped.
            t = parseValuesData(cursor);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null){
                cursor.close();
            }
            closeDatabase();
        }
        return t;
    }

    @Override
    public List<T> getAllValues() {
        List<T> dates = new ArrayList<T>();
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
           cursor = queryAll(db);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    T t = parseValuesData(cursor);
                    dates.add(t);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // On failure the partial list is emptied, so callers get an empty list, never null,
            // both when there are no rows and when an error occurs.
            dates.clear();
        }finally {
            if (cursor!=null){
                cursor.close();
            }
            closeDatabase();
        }
        return dates;
    }

    @Override
    public List<T> getValues(int[] ids) {
        if (ids==null||ids.length<=0){
            return null;
        }
        List<T> dates = new ArrayList<T>();
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            String tempIds = "";
            // Each id is single-quoted, so {3,7} becomes "'3','7'"; every subclass queryByIds has
            // to accept this form.
            for (int i=0; i<ids.length;i++){
                if (i==0){
                    tempIds +="'"+ids[i]+"'";
                }else{
                    tempIds +=",'"+ids[i]+"'";
                }
            }
            cursor = queryByIds(db, tempIds);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    T t = parseValuesData(cursor);
                    dates.add(t);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // Unlike getAllValues, an error here yields null, while no matches yields an empty
            // list.
            dates = null;
        }finally {
            if (cursor!=null){
                cursor.close();
            }
            closeDatabase();
        }
        return dates;
    }

    protected abstract ContentValues parseValuesCV(T date,boolean isInsert);

    protected abstract T parseValuesData(Cursor cursor);

    protected abstract String getColumnsTable();

    protected abstract String getColumnsId();

    protected abstract int insert(SQLiteDatabase db,ContentValues dates) throws Exception;

    protected abstract int update(SQLiteDatabase db,T date,ContentValues dates) throws Exception;

    protected abstract int deleteAll(SQLiteDatabase db) throws Exception;

    /**
     * Receives the comma-joined, single-quoted id list built by getValues.
     */
    protected abstract Cursor queryByIds(SQLiteDatabase db,String ids) throws Exception;

    protected abstract Cursor queryAll(SQLiteDatabase db) throws Exception;
}
