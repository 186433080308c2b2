/*
 * Maps video-text theme resources between the server's theme-detail entity, VideoTextRes and the
 * video_text SQLite table. toVideoTextRes copies the entity's fields, parsing numeric strings one
 * by one. insert writes a row and stores the font list as JSON text via FontResJson. fromCursor
 * rebuilds a VideoTextRes from a row and parses that JSON back into FontRes objects. queryById and
 * queryByIds read rows while holding ResourceManager.dbLock through ResDbManager's database;
 * insert instead uses the database its caller passes in.
 */
package com.elnenor.resource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.garmevio.resource.BaseRes;

import com.elnenor.resource.db.ResDbManager;
import com.elnenor.resourceShop.entity.ThemeDetailsEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class VideoTextDao {
    /**
     * A null entity gives null. Each numeric field is parsed in its own try, so one bad number
     * only leaves that field at VideoTextRes's default and the copying goes on. edit_type has no
     * emptiness check: an empty or null value fails in parseInt and is caught the same way.
     */
    public static VideoTextRes toVideoTextRes(ThemeDetailsEntity.ContentBean.Video_attitude video_attitude) {
        VideoTextRes video_attitudeRes;
        if (video_attitude != null) {
            video_attitudeRes = new VideoTextRes();
            if (!TextUtils.isEmpty(video_attitude.getId())) {
                try {
                    video_attitudeRes.m_id = Integer.parseInt(video_attitude.getId());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            video_attitudeRes.m_name = video_attitude.getTitle();

            video_attitudeRes.m_download_url_zip = video_attitude.getDownload_url();

            if (!TextUtils.isEmpty(video_attitude.getStat_id())) {
                try {
                    video_attitudeRes.m_tjId = Integer.parseInt(video_attitude.getStat_id());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            video_attitudeRes.m_cover = video_attitude.getCover();

            video_attitudeRes.m_thumb = video_attitude.getThumb();

            try {
                video_attitudeRes.editType = Integer.parseInt(video_attitude.getEdit_type());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Null font entries are skipped. The id is parsed before the size in one try, so a bad
            // id also leaves the size unset, yet the font is still added with its link. m_type is
            // not set on these fonts.
            List<ThemeDetailsEntity.ContentBean.Video_attitude.FontArrBean> font_arr = video_attitude.getFont_arr();
            if (font_arr != null) {
                video_attitudeRes.m_resArr = new ArrayList<>();
                for (int i = 0; i < font_arr.size(); i++) {
                    ThemeDetailsEntity.ContentBean.Video_attitude.FontArrBean fontArrBean = font_arr.get(i);
                    if (fontArrBean != null) {
                        FontRes fontRes = new FontRes();

                        fontRes.url_res = fontArrBean.getFont_link();
                        try {
                            fontRes.m_id = Integer.parseInt(fontArrBean.getFont_id());
                            fontRes.m_size = Float.parseFloat(fontArrBean.getSize());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        video_attitudeRes.m_resArr.add(fontRes);
                    }
                }
            }

            if (!TextUtils.isEmpty(video_attitude.getStat_share_id())) {
                try {
                    video_attitudeRes.m_share_tjId = Integer.parseInt(video_attitude.getStat_share_id());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

        } else {
            video_attitudeRes = null;
        }
        return video_attitudeRes;
    }

    //----------------增删改查 video_text----------------//
    public static void insert(SQLiteDatabase db, VideoTextRes res) {
        if (db == null || res == null) return;
        ContentValues values = new ContentValues();

        values.put("id", res.m_id);
        values.put("theme_id", res.m_theme_id);
        values.put("theme_order", res.m_order);
        values.put("tj_id", res.m_tjId);
        values.put("name", res.m_name);
        values.put("type", res.m_type);
        values.put("edit_type", res.editType);

        values.put("cover", res.m_cover);
        values.put("thumb", (String) res.m_thumb);
        values.put("res_path", res.m_res);
        // The font list is stored as JSON array text in the res_arr column, which fromCursor later
        // parses.
        values.put("res_arr", FontResJson.toJsonArray(res.m_resArr).toString());

        values.put("res_zip_path", res.m_download_url_zip);

        values.put("share_title", res.shareTitle);
        values.put("share_url", res.m_shareLink);
        values.put("share_str", res.shareIntroduce);
        values.put("share_img", res.url_shareImg);
        try {
            db.insertWithOnConflict("video_text", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the row the cursor is already on; the caller positions the cursor and closes it. type
     * is read as text and parsed to int. An empty res_arr leaves m_resArr unset, and bad JSON is
     * only logged.
     */
    protected static VideoTextRes fromCursor(Cursor cursor) {
        VideoTextRes res = new VideoTextRes();

        res.m_id = cursor.getInt(cursor.getColumnIndex("id"));
        res.m_theme_id = cursor.getInt(cursor.getColumnIndex("theme_id"));
        res.m_order = cursor.getInt(cursor.getColumnIndex("theme_order"));
        res.m_name = cursor.getString(cursor.getColumnIndex("name"));
        res.m_tjId = cursor.getInt(cursor.getColumnIndex("tj_id"));
        res.m_type = Integer.parseInt(cursor.getString(cursor.getColumnIndex("type")));
        res.editType = cursor.getInt(cursor.getColumnIndex("edit_type"));

        res.m_cover = cursor.getString(cursor.getColumnIndex("cover"));
        res.m_thumb = cursor.getString(cursor.getColumnIndex("thumb"));
        res.m_res = cursor.getString(cursor.getColumnIndex("res_path"));

        String json_res = cursor.getString(cursor.getColumnIndex("res_arr"));
        if (!TextUtils.isEmpty(json_res)) {
            try {
                // Fonts read back are built as server resources (type 4), so each stored font_link
                // lands in url_res even when insert had taken it from a String m_res.
                res.m_resArr = FontResJson.fromJsonArray(new JSONArray(json_res));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        res.m_download_url_zip = cursor.getString(cursor.getColumnIndex("res_zip_path"));

        res.shareTitle = cursor.getString(cursor.getColumnIndex("share_title"));
        res.m_shareLink = cursor.getString(cursor.getColumnIndex("share_url"));
        res.shareIntroduce = cursor.getString(cursor.getColumnIndex("share_str"));
        res.url_shareImg = cursor.getString(cursor.getColumnIndex("share_img"));

        return res;
    }

    /**
     * Removes every row of video_text in one statement.
     */
    public static void deleteAll(Context context) {
        SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
        db.execSQL("delete from video_text");
    }

    /**
     * Returns null when no row has this id. If several rows match, the loop keeps the last one.
     * The cursor is closed in finally while dbLock is still held.
     */
    public static VideoTextRes queryById(Context context, int id) {
        VideoTextRes res = null;
        Cursor cursor = null;
        synchronized (ResourceManager.dbLock) {
            SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
            String[] args = new String[]{String.valueOf(id)};
            try {
                cursor = db.rawQuery("select * from video_text where id=?", args);
                if (cursor == null) {
                    return res;
                }
                while (cursor.moveToNext()) {
                    res = fromCursor(cursor);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return res;
    }

    /**
     * Null keys give null. Otherwise the result is a list, which is empty when the database is
     * null or the query fails. Keys {3,8} build "select * from video_text where id in(?,?)" with
     * args ["3","8"], so ids are bound, not spliced into the SQL.
     */
    public static ArrayList<VideoTextRes> queryByIds(Context context, int[] keys) {
        ArrayList<VideoTextRes> res = null;
        synchronized (ResourceManager.dbLock) {
            SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
            if (keys != null) {
                Cursor cursor = null;
                ArrayList<VideoTextRes> allModes = new ArrayList<>();
                try {
                    String[] args = new String[keys.length];
                    StringBuilder sql = new StringBuilder("select * from video_text");
                    sql.append(" where id in(");
                    for (int i = 0; i < keys.length; i++) {
                        if (i > 0) sql.append(",");
                        sql.append("?");
                        args[i] = String.valueOf(keys[i]);
                    }
                    sql.append(")");
                    if (db != null) {
                        cursor = db.rawQuery(sql.toString(), args);
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                allModes.add(fromCursor(cursor));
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
                // For each key every fetched row is scanned, so a repeated key repeats its row and
                // a key with no row is skipped. Keys {8,3,8} with rows for 3 and 8 give [8,3,8].
                res = new ArrayList<>();
                //用原来的顺序遍历
                for (int i = 0; i < keys.length; i++) {
                    for (BaseRes model : allModes) {
                        if (((VideoTextRes) model).m_id == keys[i]) {
                            res.add(((VideoTextRes) model));
                        }
                    }
                }
            }
        }

        return res;
    }

}
