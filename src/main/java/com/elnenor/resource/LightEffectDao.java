/*
 * Manages light-effect resources: it reads and writes rows of the SQLite `effect` table, builds
 * `LightEffectRes` objects from cursors, downloaded-entity beans and unzipped `light.json` files,
 * and deletes their files on disk. The bundled asset path runs in a fixed order. `importAssets`
 * calls `loadFromAssets`, which copies and unzips each listed zip and fills the effect from its
 * JSON. It then saves the themes through `ThemeResDao` and the effects through `insertEffect`.
 * Most database work runs inside `synchronized (ResourceManager.dbLock)`, which is the lock shared
 * with other resource DAOs.
 */
package com.elnenor.resource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.zip.Zip;

import com.elnenor.resource.db.ResDbManager;
import com.elnenor.resourceShop.entity.ThemeDetailsEntity;
import com.elnenor.utils.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LightEffectDao extends ResourceUtils {
    /**
     * Looks up one effect by id, or returns null when no row matches or the query throws
     * `SQLException`. If several rows share the id, the loop keeps overwriting `ret`, so the last
     * row read is returned.
     */
    public static LightEffectRes getLightEffect(Context c, int id) {
        synchronized (ResourceManager.dbLock) {
            LightEffectRes ret = null;
            SQLiteDatabase db = ResDbManager.getInstance(c).getDatabase();
            String sql = "select * from effect where id=?";
            String[] selectionArgs = new String[]{String.valueOf(id)};
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, selectionArgs);
                if (cursor != null) {
                    while (cursor != null && cursor.moveToNext()) {
                        LightEffectRes res = fromCursor(cursor);
                        ret = res;
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return ret;
        }
    }

    /**
     * Removes the rows whose id is in `ids` with a single `delete ... where id in(...)` statement.
     * The ids are appended as int literals, so a call with {3, 7} runs "delete from effect where
     * id in(3,7)". A null database or a null or empty array does nothing. Files on disk are
     * untouched, so call `deleteResFiles` first, as `deleteResByIds` does.
     */
    public static void deleteRows(Context c, int[] ids) {
        synchronized (ResourceManager.dbLock) {
            SQLiteDatabase db = ResDbManager.getInstance(c).getDatabase();
            if (db != null && ids != null && ids.length > 0) {
                int len = ids.length;
                StringBuilder builder = new StringBuilder();
                builder.append("delete from effect where id in(");
                for (int i = 0; i < len; i++) {
                    builder.append(ids[i]);
                    if (i != len - 1) {
                        builder.append(",");
                    }
                }
                builder.append(")");
                db.execSQL(builder.toString());
            }
        }
    }

    /**
     * Empties the whole `effect` table without touching any unzipped folders or zip files on disk.
     */
    public static void deleteAll(Context c) {
        synchronized (ResourceManager.dbLock) {
            String sql = "delete from effect";
            SQLiteDatabase db = ResDbManager.getInstance(c).getDatabase();
            db.execSQL(sql);
        }
    }
    /**
     * Deletes the on-disk data of the given effects, reading their paths from the database through
     * `queryEffects`. The nested `synchronized` on the same `dbLock` does not block, because Java
     * monitors are reentrant. Each path is deleted only when a file exists there, so an empty,
     * missing or non-local path is skipped.
     */
    public static void deleteResFiles(Context c, int[] ids) {
        synchronized (ResourceManager.dbLock) {
            // `queryByIds` returns null when `ids` is null, so this loop assumes a non-null array.
            ArrayList<LightEffectRes> list = queryEffects(c, ids);
            for (int i = 0; i < list.size(); i++) {
                LightEffectRes res = list.get(i);
                if (res != null) {
                    if (!TextUtils.isEmpty(res.m_UnZipPath)) {
                        File file = new File(res.m_UnZipPath);
                        if (file.exists())
                            FileUtils2.deleteFile(res.m_UnZipPath, true);
                    }
                    if (!TextUtils.isEmpty(res.m_download_url_zip)) {
                        File file = new File(res.m_download_url_zip);
                        if (file.exists())
                            FileUtils2.deleteFile(res.m_download_url_zip, false);
                    }
                }
            }
        }
    }

    /**
     * Files go first because `deleteResFiles` reads their paths from the rows that `deleteRows`
     * then removes; the reverse order would leave the files behind. Each step takes the lock on
     * its own.
     */
    public static void deleteResByIds(Context c, int[] ids) {
        deleteResFiles(c, ids);
        deleteRows(c, ids);
    }

    /**
     * Builds a map with key "themes" (a list of `ThemeRes`) and key "lights" (a list of
     * `LightEffectRes`) from the bundled JSON. Both keys exist only when the asset parses to a
     * non-empty array. A missing asset or an empty array gives an empty map. A `JSONException`
     * part-way keeps whatever was already added.
     */
    public static Map<String, Object> loadFromAssets(Context context) {
        String sJson = readAsset(context, "data_json/light_effect.json");
        Map<String, Object> map = new HashMap<String, Object>();
        if (sJson != null) {
            try {
                JSONArray jThemeArr = new JSONArray(sJson);
                if (jThemeArr != null && jThemeArr.length() > 0) {
                    ArrayList<ThemeRes> themes = new ArrayList<ThemeRes>();
                    map.put("themes", themes);

                    ArrayList<LightEffectRes> lightEffects = new ArrayList<>();
                    map.put("lights", lightEffects);

                    for (int i = 0; i < jThemeArr.length(); i++) {
                        JSONObject filterThemeJson = jThemeArr.getJSONObject(i);
                        ThemeRes theme = ThemeResDao.parseThemeJson(context, filterThemeJson, ResType.LIGHT_EFFECT);
                        // The theme's position in the asset array becomes its display order.
                        theme.m_order = i;
                        themes.add(theme);

                        if (filterThemeJson.has("content")) {
                            JSONArray lightEffectJson = filterThemeJson.getJSONArray("content");
                            if (lightEffectJson != null && lightEffectJson.length() > 0) {
                                // The id array is sized to every content entry, so an entry with
                                // no "id" leaves 0 at its index while later ids keep their
                                // positions.
                                theme.m_light_effectIDArr = new int[lightEffectJson.length()];
                                for (int j = 0; j < lightEffectJson.length(); j++) {
                                    JSONObject effect = lightEffectJson.getJSONObject(j);
                                    LightEffectRes res = new LightEffectRes();

                                    if (effect.has("id")) {
                                        res.m_id = Integer.parseInt(effect.getString("id"));
                                        theme.m_light_effectIDArr[j] = res.m_id;
                                    }
                                    String zipName = null;
                                    String zipFile = null;
                                    String zipPath = null;
                                    if (effect.has("zip")) {
                                        zipName = effect.getString("zip");
                                        zipPath = "lighteffect_zip" + "/" + zipName;
                                        zipFile = res.GetSaveParentPath() + File.separator + zipName;
                                        // The effect is added to "lights" only if the asset zip
                                        // copies into the save folder and then unzips without
                                        // throwing. A failed copy or unzip drops the effect but
                                        // keeps its id in the theme's id array.
                                        if (FileUtils2.copyAssetFile(context, zipPath, res.GetSaveParentPath() + File.separator + zipName, true)) {
                                            // Unzip folder is "<save parent>/.zip/<zip name
                                            // without .zip>": for "glow.zip" it becomes "<save
                                            // parent>/.zip/glow". Any old copy there is deleted
                                            // before unzipping.
                                            res.m_UnZipPath = res.GetSaveParentPath() + File.separator + ".zip" + File.separator + zipName.replace(".zip", "");
                                            if (new File(res.m_UnZipPath).exists()) {
                                                FileUtils2.deleteFile(res.m_UnZipPath, false);
                                            }
                                            try {
                                                Zip.UnZipFolder(zipFile, res.m_UnZipParentPath, false);
                                                // `fillFromJson` prefixes image paths with
                                                // `m_UnZipPath`, so that path must be set before
                                                // this call.
                                                res = fillFromJson(res.m_UnZipPath + File.separator + "light.json", res);
                                                lightEffects.add(res);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Fetches the effects whose ids are listed, using one "?" placeholder per id, and returns them
     * in the order of `ids`. A null array returns null. An id with no row is skipped, and a
     * repeated id yields the same row more than once. Query errors are printed, and the method
     * then returns whatever was read before the error.
     */
    public static ArrayList<LightEffectRes> queryByIds(Context c, int[] ids, boolean determineUnlock) {
        synchronized (ResourceManager.dbLock) {
            ArrayList<LightEffectRes> ret = null;

            SQLiteDatabase db = ResDbManager.getInstance(c).getDatabase();

            if (ids != null) {
                ArrayList<LightEffectRes> tmp = new ArrayList<LightEffectRes>();
                String[] selectionArgs = new String[ids.length];

                StringBuilder builder = new StringBuilder();
                builder.append("select * from effect");
                builder.append(" where id in(");
                for (int i = 0; i < ids.length; i++) {
                    if (i > 0) {
                        builder.append(",");
                    }
                    builder.append("?");
                    selectionArgs[i] = String.valueOf(ids[i]);
                }
                builder.append(")");

                Cursor cursor = null;
                try {
                    if (db != null) {
                        cursor = db.rawQuery(builder.toString(), selectionArgs);
                        if (cursor != null) {
                            while (cursor != null && cursor.moveToNext()) {
                                LightEffectRes res = fromCursor(cursor);
                                if (res != null) {
                                    tmp.add(res);
                                }
                            }
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // results follow the order of the requested ids
                ret = new ArrayList<LightEffectRes>();
                // Nested scan over ids and fetched rows: for ids {5, 2} and rows read as [2, 5],
                // the result is [5, 2].
                for (int i = 0; i < ids.length; i++) {
                    for (LightEffectRes res : tmp) {
                        if (res.m_id == ids[i]) {
                            ret.add(res);
                        }
                    }
                }
            }
            return ret;
        }
    }

    public static ArrayList<LightEffectRes> queryEffects(Context c, int[] ids) {
        return queryByIds(c, ids, false);
    }
    /**
     * Fills `res` from the JSON file at path `config` and returns the same object. Numeric fields
     * are parsed from strings. Image fields ("cover_pic", "thumb_120", "iamge_info") become
     * `m_UnZipPath` plus separator plus file name: a cover "c.png" with `m_UnZipPath`
     * "/d/.zip/glow" gives "/d/.zip/glow/c.png". Every failure is caught. An unreadable file
     * leaves `res` unchanged. A bad number such as "type": "x" throws `NumberFormatException`,
     * which only the outer `Throwable` catch handles, so every field after it stays unset.
     */
    public static LightEffectRes fillFromJson(String config, LightEffectRes res) {
        try {
            byte[] data = CommonUtils.ReadFile(config);
            if (data != null) {
                // `new String(byte[])` decodes with the platform default charset, which on Android
                // is UTF-8.
                String sJson = new String(data);
                JSONObject map = new JSONObject(sJson);
                try {
                    if (map.has("id")) {
                        res.m_id = Integer.parseInt(map.getString("id"));
                    }

                    if (map.has("name")) {
                        res.m_name = map.getString("name");
                    }

                    if (map.has("cover_pic")) {
                        String cover = map.getString("cover_pic");
                        if (!TextUtils.isEmpty(cover)) {
                            res.m_cover = res.m_UnZipPath + File.separator + map.getString("cover_pic");
                        }
                    }
                    if (map.has("thumb_120")) {
                        String thumb = map.getString("thumb_120");
                        if (!TextUtils.isEmpty(thumb)) {
                            res.m_thumb = res.m_UnZipPath + File.separator + map.getString("thumb_120");
                        }
                    }
                    if (map.has("type")) {
                        res.m_type = Integer.parseInt(map.getString("type"));
                    }


                    if (map.has("tracking_code")) {
                        // The JSON key "tracking_code" maps to `m_tjId`, which is stored in the
                        // "tj_id" column.
                        res.m_tjId = Integer.parseInt(map.getString("tracking_code"));
                    }

                    if (map.has("location")) {
                        res.m_location = map.getString("location");
                    }

                    if (map.has("compose")) {
                        res.m_compose = Integer.parseInt(map.getString("compose"));
                    }

                    if (map.has("iamge_info")) {
                        String image = map.getString("iamge_info");
                        if (!TextUtils.isEmpty(image)) {
                            res.m_res = res.m_UnZipPath + File.separator + map.getString("iamge_info");
                        }
                    }

                    if (map.has("scale")) {
                        res.m_scale = Float.parseFloat(map.getString("scale"));
                    }

                    if (map.has("min_scale")) {
                        res.m_minScale = Float.parseFloat(map.getString("min_scale"));
                    }

                    if (map.has("max_scale")) {
                        res.m_maxScale = Float.parseFloat(map.getString("max_scale"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return res;
    }

    /**
     * Converts a downloaded theme-detail entry into an effect, or returns null for a null entity.
     * Id and share-stat id are parsed from strings, and an unparsable value is printed and leaves
     * that field at its default. The title fills both `m_name` and `m_title`.
     */
    public static LightEffectRes fromEntity(ThemeDetailsEntity.ContentBean.Light_effect entity) {
        LightEffectRes ret = null;
        if (entity != null) {
            ret = new LightEffectRes();
            if (!TextUtils.isEmpty(entity.getId())) {
                try {
                    ret.m_id = Integer.parseInt(entity.getId());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            ret.m_name = entity.getTitle();
            ret.m_download_url_zip = entity.getDownloadUrl();

            ret.m_unlock = entity.getUnlock();
            ret.m_title = entity.getTitle();
            ret.m_desc = entity.getDesc();
            ret.m_unlock_title = entity.getUnlockTitle();
            ret.m_unlock_url = entity.getUnlockUrl();
            ret.m_unlock_str = entity.getUnlockStr();
            ret.m_unlock_img = entity.getUnlockImg();
            ret.m_share_title = entity.getShareTitle();
            ret.m_share_url = entity.getShareUrl();
            ret.m_share_str = entity.getShareStr();
            ret.m_share_img = entity.getShareImg();

            ret.m_stat_id = entity.getStatId();
            ret.m_cover = entity.getCover();
            if (!TextUtils.isEmpty(entity.getStat_share_id())) {
                try {
                    ret.m_share_tjId = Integer.parseInt(entity.getStat_share_id());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    /**
     * Maps one `effect` row to a new object, column by column, as the reverse of `insertEffect`.
     * It requires every named column to exist, because `getColumnIndex` returns -1 for an unknown
     * name and the getter then fails.
     */
    protected static LightEffectRes fromCursor(Cursor cursor) {
        LightEffectRes res = new LightEffectRes();
        res.m_id = cursor.getInt(cursor.getColumnIndex("id"));
        res.m_name = cursor.getString(cursor.getColumnIndex("name"));
        res.m_cover = cursor.getString(cursor.getColumnIndex("cover_pic"));
        res.m_thumb = cursor.getString(cursor.getColumnIndex("thumb_120"));
        res.m_type = cursor.getInt(cursor.getColumnIndex("type"));
        res.m_tjId = cursor.getInt(cursor.getColumnIndex("tj_id"));
        res.m_location = cursor.getString(cursor.getColumnIndex("location"));
        res.m_compose = cursor.getInt(cursor.getColumnIndex("compose"));
        res.m_res = cursor.getString(cursor.getColumnIndex("iamge_info"));
        res.m_scale = cursor.getFloat(cursor.getColumnIndex("scale"));
        res.m_minScale = cursor.getFloat(cursor.getColumnIndex("min_scale"));
        res.m_maxScale = cursor.getFloat(cursor.getColumnIndex("max_scale"));

        res.m_download_url_zip = cursor.getString(cursor.getColumnIndex("res_zip_path"));
        res.m_UnZipPath = cursor.getString(cursor.getColumnIndex("res_up_zip_path"));
        res.m_title = cursor.getString(cursor.getColumnIndex("title"));
        res.m_unlock_title = cursor.getString(cursor.getColumnIndex("unlock_title"));
        res.m_unlock_url = cursor.getString(cursor.getColumnIndex("unlock_url"));
        res.m_unlock_str = cursor.getString(cursor.getColumnIndex("unlock_str"));
        res.m_unlock_img = cursor.getString(cursor.getColumnIndex("unlock_img"));
        res.m_unlock = cursor.getString(cursor.getColumnIndex("unlock"));
        res.m_share_title = cursor.getString(cursor.getColumnIndex("share_title"));
        res.m_share_url = cursor.getString(cursor.getColumnIndex("share_url"));
        res.m_share_str = cursor.getString(cursor.getColumnIndex("share_str"));
        res.m_share_img = cursor.getString(cursor.getColumnIndex("share_img"));
        // This read of the "cover" column replaces the value just read from "cover_pic", so
        // `m_cover` ends up with the "cover" column.
        res.m_cover = cursor.getString(cursor.getColumnIndex("cover"));
        // An empty share-stat id leaves `m_share_tjId` at its default, and an unparsable one sets
        // it to 0.
        String share_tid = cursor.getString(cursor.getColumnIndex("stat_share_id"));
        if (!TextUtils.isEmpty(share_tid)) {
            try {
                res.m_share_tjId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("stat_share_id")));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                res.m_share_tjId = 0;
            }
        }
        return res;
    }

    /**
     * Writes one effect with `CONFLICT_REPLACE`, so a row that breaks a table constraint is
     * replaced instead of rejected. The caller supplies the database and holds `dbLock`, as
     * `importAssets` does. Errors are printed and not rethrown.
     */
    public static void insertEffect(SQLiteDatabase db, LightEffectRes effect) {
        if (db != null && effect != null) {
            ContentValues values = new ContentValues();
            values.put("id", effect.m_id);
            values.put("name", effect.m_name);
            values.put("cover_pic", effect.m_cover);
            // A thumb or image value that is null or not a String is stored as an empty string.
            values.put("thumb_120", (effect.m_thumb instanceof String) ? (String) effect.m_thumb : "");
            values.put("type", effect.m_type);
            values.put("tj_id", effect.m_tjId);
            values.put("location", effect.m_location);
            values.put("compose", effect.m_compose);
            values.put("iamge_info", effect.m_res instanceof String ? (String) effect.m_res : "");
            values.put("scale", effect.m_scale);
            values.put("min_scale", effect.m_minScale);
            values.put("max_scale", effect.m_maxScale);
            values.put("res_zip_path", effect.m_download_url_zip);
            values.put("res_up_zip_path", effect.m_UnZipPath);
            values.put("title", effect.m_title);
            values.put("unlock_title", effect.m_unlock_title);
            values.put("unlock_url", effect.m_unlock_url);
            values.put("unlock_str", effect.m_unlock_str);
            values.put("unlock_img", effect.m_unlock_img);
            values.put("unlock", effect.m_unlock);
            values.put("share_title", effect.m_share_title);
            values.put("share_url", effect.m_share_url);
            values.put("share_str", effect.m_share_str);
            values.put("share_img", effect.m_share_img);
            // `m_cover` goes into both "cover_pic" and "cover", so both columns read back the same
            // value.
            values.put("cover", effect.m_cover);
            // Stored as an int here but read back in `fromCursor` as a string and parsed.
            values.put("stat_share_id", effect.m_share_tjId);
            try {
                db.insertWithOnConflict("effect", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sets the unlock column of one effect by id. `String.valueOf` turns a null `m_unlock` into
     * the text "null". The database manager is closed afterwards, even when `effectRes` is null.
     */
    public static void updateUnlock(Context c, LightEffectRes effectRes) {
        synchronized (ResourceManager.dbLock) {
            SQLiteDatabase db = ResDbManager.getInstance(c).getDatabase();
            if (effectRes != null) {
                String sql = "update effect set unlock = ? where id = ?";
                db.execSQL(sql, new Object[]{String.valueOf(effectRes.m_unlock), effectRes.m_id});
            }
            ResDbManager.getInstance(c).close();
        }
    }


    /**
     * Imports the bundled effects into the database. It saves every theme first, with from-type 1
     * and theme type "light_effect", and then inserts every effect. Each group opens the database
     * under `dbLock` and closes it when done. The unchecked casts hold because `loadFromAssets`
     * stores exactly these list types under these keys.
     */
    public static void importAssets(Context context) {
        Map<String, Object> map = loadFromAssets(context);
        if (map.containsKey("themes")) {
            ArrayList<ThemeRes> themes = (ArrayList<ThemeRes>) map.get("themes");
            if (themes != null && themes.size() > 0) {
                synchronized (ResourceManager.dbLock) {
                    SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
                    for (int i = 0; i < themes.size(); i++) {
                        ThemeRes theme = themes.get(i);
                        theme.m_fromType = 1;
                        theme.m_themeType = "light_effect";
                        ThemeResDao.saveThemeMerged(db, theme);
                    }
                    ResDbManager.getInstance(context).close();
                }
            }
        }
        if (map.containsKey("lights")) {
            ArrayList<LightEffectRes> effects = (ArrayList<LightEffectRes>) map.get("lights");
            if (effects != null && effects.size() > 0) {
                synchronized (ResourceManager.dbLock) {
                    SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
                    for (int i = 0; i < effects.size(); i++) {
                        LightEffectRes effect = effects.get(i);
                        insertEffect(db, effect);
                    }
                    ResDbManager.getInstance(context).close();
                }
            }
        }
    }
}
