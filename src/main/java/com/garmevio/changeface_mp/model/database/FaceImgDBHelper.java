/*
 * Singleton SQLite helper for the FaceImg table, whose rows are keyed by materialId. The public
 * methods take LOCK_OBJECT and run their query or change inside it; the write and delete methods
 * then close the database. insertOrUpdate writes the catalog fields of a record, and
 * updateFaceImgInfo later fills the download result fields of that same row. Every read goes
 * through createByCursor, which maps columns by their index.
 */
package com.garmevio.changeface_mp.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garmevio.changeface_mp.MathUtil;
import com.garmevio.changeface_mp.frame.database.BaseDbHelper;
import com.garmevio.changeface_mp.model.bean.FaceImg;

import java.util.ArrayList;
import java.util.List;

public class FaceImgDBHelper extends BaseDbHelper {
    private static FaceImgDBHelper instance;

    public static FaceImgDBHelper getInstance() {
        if (instance == null) {
            synchronized (FaceImgDBHelper.class) {
                if (instance == null) {
                    instance = new FaceImgDBHelper();
                }
            }
        }
        return instance;
    }

    private FaceImgDBHelper() {

    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        // Column order matters: createByCursor reads columns by index 0 to 15, so position must
        // stay the last column.
        db.execSQL("Create table IF NOT EXISTS FaceImg(" +
                "id integer primary key autoincrement," +
                "materialId integer," +
                "name varchar(20)," +
                "isDownLoad integer," +
                "isBase integer," +
                "coverFilePath varchar(50)," +
                "thumbFilePath varchar(50)," +
                "statId varchar(20)," +
                "downPath varchar(50)," +
                "timeStamp varchar(20)," +
                "isDeadLine integer," +
                "floatData varchar(1000)," +
                "foundationColor varchar(20)," +
                "foundationStrength integer," +
                "grindingStrength integer," +
                "position integer" +
                ")");
        db.close();
    }

    @Override
    protected void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade from version 1 adds the position column; it is appended at the end,
        // which keeps it at index 15 as createByCursor expects.
        if (oldVersion == 1 && newVersion > 1) {
            db.execSQL("ALTER TABLE FaceImg ADD position integer");
        }
    }

    /**
     * Upserts by materialId: an existing row gets only the listed catalog fields rewritten,
     * keeping its download fields; a new row leaves those download fields empty until
     * updateFaceImgInfo runs.
     */
    public void insertOrUpdate(FaceImg faceImg) {
        synchronized (LOCK_OBJECT) {
            ContentValues values = new ContentValues();
            values.put("materialId", faceImg.getMaterialId());
            values.put("name", faceImg.getName());
            values.put("isBase", faceImg.isBase() ? 1 : 0);
            values.put("thumbFilePath", faceImg.getThumbFilePath());
            values.put("statId", faceImg.getStatId());
            values.put("downPath", faceImg.getDownPath());
            values.put("timeStamp", faceImg.getTimeStamp());
            values.put("isDeadLine", faceImg.isDeadLine() ? 1 : 0);
            values.put("position", faceImg.getPosition());

            SQLiteDatabase db = this.getWritableDatabase();
            // findByMaterialId takes LOCK_OBJECT again; Java monitors are reentrant, so the same
            // thread does not block itself here.
            FaceImg sameDate = this.findByMaterialId(faceImg.getMaterialId());
            if (sameDate != null) {
                // Rewrites every row that shares this materialId, not just the first one.
                db.update("FaceImg", values, "materialId = ?", new String[]{String.valueOf(faceImg.getMaterialId())});
            } else {
                db.insert("FaceImg", null, values);
            }
            db.close();
        }
    }

    /**
     * Writes only the download result fields, and only to an existing row: if no row has this
     * materialId, nothing changes.
     */
    public void updateFaceImgInfo(FaceImg faceImg) {
        synchronized (LOCK_OBJECT) {
            ContentValues values = new ContentValues();
            values.put("isDownLoad", faceImg.isDownLoad() ? 1 : 0);
            values.put("coverFilePath", faceImg.getCoverFilePath());
            values.put("floatData", MathUtil.floatToString(faceImg.getFaceData()));
            values.put("foundationColor", faceImg.getFoundationColor());
            values.put("foundationStrength", faceImg.getFoundationStrength());
            values.put("grindingStrength", faceImg.getGrindingStrength());

            SQLiteDatabase db = this.getWritableDatabase();
            db.update("FaceImg", values, "materialId = ?", new String[]{String.valueOf(faceImg.getMaterialId())});
            db.close();
        }
    }

    public void deleteBaseData() {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = this.getWritableDatabase();
            // Removes every row marked as base, since booleans are stored as 1 or 0.
            db.delete("FaceImg", "isBase = ?", new String[]{String.valueOf(1)});
            db.close();
        }
    }

    public void deleteByMaterialId(long materialId) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete("FaceImg", "materialId = ?", new String[]{String.valueOf(materialId)});
            db.close();
        }
    }

    public void deleteAll() {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete("FaceImg", null, null);
            db.close();
        }
    }

    /**
     * Returns the first matching row when several share the materialId, or null when there is
     * none.
     */
    public FaceImg findByMaterialId(long materialId) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("FaceImg", null, "materialId = ?", new String[]{String.valueOf(materialId)}, null, null, null, null);
            List<FaceImg> faceImgList = this.createByCursor(cursor);
            return faceImgList.size() > 0 ? faceImgList.get(0) : null;
        }
    }

    public FaceImg findBaseFaceImg() {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("FaceImg", null, "isBase = ?", new String[]{String.valueOf(1)}, null, null, null, null);
            List<FaceImg> faceImgList = this.createByCursor(cursor);
            // Returns the first base row, or null when no row is marked as base.
            return faceImgList.size() > 0 ? faceImgList.get(0) : null;
        }
    }

    public List<FaceImg> findAll() {
        synchronized (LOCK_OBJECT) {
            // No order direction is given, so rows come back in ascending position.
            Cursor cursor = this.getReadableDatabase().query("FaceImg", null, null, null, null, null, "position", null);
            return this.createByCursor(cursor);
        }
    }

    /**
     * Builds one FaceImg per row, reading values by column index in the order set by onCreate,
     * then closes the cursor. A flag is true only when its stored value is exactly 1.
     */
    private List<FaceImg> createByCursor(Cursor cursor) {
        synchronized (LOCK_OBJECT) {
            List<FaceImg> faceImgList = new ArrayList<>();
            while (cursor.moveToNext()) {
                FaceImg faceImg = new FaceImg();
                faceImg.setId(cursor.getInt(0));
                faceImg.setMaterialId(cursor.getLong(1));
                faceImg.setName(cursor.getString(2));
                faceImg.setDownLoad(cursor.getInt(3) == 1);
                faceImg.setBase(cursor.getInt(4) == 1);
                faceImg.setCoverFilePath(cursor.getString(5));
                faceImg.setThumbFilePath(cursor.getString(6));
                faceImg.setStatId(cursor.getString(7));
                faceImg.setDownPath(cursor.getString(8));
                faceImg.setTimeStamp(cursor.getString(9));
                faceImg.setDeadLine(cursor.getInt(10) == 1);
                faceImg.setFaceData(MathUtil.stringToFloat(cursor.getString(11)));
                faceImg.setFoundationColor(cursor.getString(12));
                faceImg.setFoundationStrength(cursor.getInt(13));
                faceImg.setGrindingStrength(cursor.getInt(14));
                faceImg.setPosition(cursor.getInt(15));
                faceImgList.add(faceImg);
            }
            cursor.close();
            return faceImgList;
        }
    }
}
