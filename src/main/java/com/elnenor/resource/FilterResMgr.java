/*
 * Manages filter resources as `FilterRes` objects and as rows of the SQLite table "filter". A
 * `FilterRes` can be built from a shop entity, from a filter.json inside an unzipped package, or
 * from a table row. `insertIntoDB` writes rows and `parserDBData` reads them back, with the
 * per-layer data carried as a JSON string in the "res" column. At startup `ReadLocalResArr` reads
 * the bundled theme list. For each listed package it copies the zip out of assets, unzips it,
 * parses its filter.json, stores the filter and then stores the theme. Every database access runs
 * inside `ResourceMgr.DATABASE_THREAD_LOCK` on the database returned by
 * `ResourseDatabase.openDatabase`.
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

import com.elnenor.resource.database.ResourseDatabase;
import com.elnenor.resourceShop.entity.ThemeDetailsEntity;
import com.elnenor.utils.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so callers use the class directly and share the one table and the two
 * static fields.
 */
public class FilterResMgr extends BaseResMgr
{
    /**
     * Asset folder holding the bundled filter zips; `ReadLocalResArr` prefixes each "zip" name
     * from the theme list with it, giving e.g. "filter_zip/a1.zip".
     */
    private static final String FILTER_ZIP_PATH = "filter_zip" + "/";

    /**
     * Asset path of the bundled theme list that `ReadLocalResArr` opens through the
     * `AssetManager`.
     */
    public static final String LOCAL_PATH = "data_json" + "/" + "filter.json";
    /**
     * Built from `DownloadMgr`'s `FILTER_PATH` when this class is first loaded, so that singleton
     * is created at that moment.
     */
    public static final String SDCARD_PATH = DownloadMgr.getInstance().FILTER_PATH + "/" + "filter.xxxx";
    /**
     * Also resolved at class load from the same `FILTER_PATH` folder as `SDCARD_PATH`.
     */
    public static final String CLOUD_CACHE_PATH = DownloadMgr.getInstance().FILTER_PATH + "/" + "cache.xxxx";

    /**
     * 保存滤镜本地资源信息
     */
    private static ArrayList<FilterRes> m_localArr = null;

    /**
     * 是否读取过本地资源信息
     */
    private static boolean m_hasInitLocalArr = false;


    //将Json中的滤镜数据转换
    public static FilterRes translateToRes(ThemeDetailsEntity.ContentBean.FilterBean filterBean)
    {
        // Copies a shop entity into a new `FilterRes`; a null entity gives null. Both `m_name` and
        // `m_title` take the entity title. `m_download_url_zip` receives the download URL, the
        // same field `insertIntoDB` stores as "res_zip_path" and `deleteSDCRes` treats as a local
        // file.
        FilterRes out = null;

        if(filterBean != null)
        {
            out = new FilterRes();
            out.m_name = filterBean.getTitle();
            // An empty or non-numeric id leaves `m_id` at its default; the parse error is only
            // printed, so the object is still returned.
            if(!TextUtils.isEmpty(filterBean.getId())) {
                try {
                    out.m_id = Integer.parseInt(filterBean.getId());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            out.m_download_url_zip = filterBean.getDownloadUrl();

            out.m_unlock = filterBean.getUnlock();
            out.m_title = filterBean.getTitle();
            out.m_desc = filterBean.getDesc();
            out.m_unlock_title = filterBean.getUnlockTitle();
            out.m_unlock_url = filterBean.getUnlockUrl();
            out.m_unlock_str = filterBean.getUnlockStr();
            out.m_unlock_img = filterBean.getUnlockImg();
            out.m_share_title = filterBean.getShareTitle();
            out.m_share_url = filterBean.getShareUrl();
            out.m_share_str = filterBean.getShareStr();
            out.m_share_img = filterBean.getShareImg();
            out.m_stat_id = filterBean.getStatId();
            out.m_cover = filterBean.getCover();

            // Same rule for the share statistics id: only a numeric string such as "42" sets
            // `m_share_tjId`, anything else keeps the default.
            if(!TextUtils.isEmpty(filterBean.getStat_share_id())) {
                try {
                    out.m_share_tjId = Integer.parseInt(filterBean.getStat_share_id());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

        }

        return out;
    }

    /**
     * 读取滤镜资源配置
     * @param filterPath
     */
    public static FilterRes ReadResZipItem(String filterPath , FilterRes filterRes)
	{
        // Fills the passed `filterRes` in place from the JSON file at `filterPath` and returns
        // that same object. `m_UnZipPath` must already be set, because every image path is built
        // as `m_UnZipPath` plus separator plus the file name. Keys missing from the JSON leave the
        // matching fields untouched.
        try
        {
            //如果滤镜配置文件存在，就读取
            byte[] datas = CommonUtils.ReadFile(filterPath);
            // When `CommonUtils.ReadFile` yields null, nothing is parsed and `filterRes` comes
            // back unchanged.
            if(datas != null)
            {
                String json = new String(datas);

                JSONObject jsonObject = new JSONObject(json);
                if(jsonObject != null)
                {
                    // A `NumberFormatException` from any `Integer.parseInt` below is not a
                    // `JSONException`. It therefore skips to the outer `Throwable` catch, so
                    // fields set before the bad key keep their values and later keys are not read.
                    try
                    {
                        if(jsonObject.has("id"))
                        {
                            filterRes.m_id = Integer.parseInt(jsonObject.getString("id"));
                        }
                        if(jsonObject.has("pushID"))
                        {
                            filterRes.m_tjId = Integer.parseInt(jsonObject.getString("pushID"));
                        }
                        if(jsonObject.has("name"))
                        {
                            filterRes.m_name = jsonObject.getString("name");
                        }
                        // The thumbnail keys are only joined to the unzip path when non-empty, so
                        // an empty "listThumb" does not turn into a bare directory path.
                        if (jsonObject.has("listThumb") && !TextUtils.isEmpty(jsonObject.getString("listThumb")))
                        {
                            // Example: with `m_UnZipPath` "/x/.zip/a1" and listThumb "list.png"
                            // the field becomes "/x/.zip/a1/list.png".
                            filterRes.m_listThumbRes = filterRes.m_UnZipPath + File.separator + jsonObject.getString("listThumb");
                        }
                        if(jsonObject.has("alpha"))
                        {
                            filterRes.m_filterAlpha =  Integer.parseInt(jsonObject.getString("alpha"));
                        }
                        if(jsonObject.has("thumb") && !TextUtils.isEmpty(jsonObject.getString("thumb")))
                        {
                            filterRes.m_thumb =  filterRes.m_UnZipPath + File.separator + jsonObject.getString("thumb");
                        }
                        if(jsonObject.has("detail"))
                        {
                            filterRes.m_desc = jsonObject.getString("detail");
                        }
                        if(jsonObject.has("resType"))
                        {
                            filterRes.m_filterType = Integer.parseInt(jsonObject.getString("resType"));
                        }
                        if(jsonObject.has("camera"))
                        {
                            filterRes.m_isUpDateToCamera = jsonObject.getBoolean("camera");
                        }
                        if(jsonObject.has("watermark"))
                        {
                            filterRes.m_isWatermark = jsonObject.getBoolean("watermark");
                        }
                        if(jsonObject.has("watermark_pic") && !TextUtils.isEmpty(jsonObject.getString("watermark_pic")))
                        {
                            filterRes.m_WaterMark_Pic = filterRes.m_UnZipPath + File.separator + jsonObject.getString("watermark_pic");
                        }
                        if(jsonObject.has("vignette"))
                        {
                            filterRes.m_isHasvignette = jsonObject.getBoolean("vignette");
                        }
                        if(jsonObject.has("skipFace"))
                        {
                            filterRes.m_isSkipFace = jsonObject.getBoolean("skipFace");
                        }
                        if(jsonObject.has("table_pic") && !TextUtils.isEmpty(jsonObject.getString("table_pic")))
                        {
                            filterRes.m_tablePic = filterRes.m_UnZipPath + File.separator + jsonObject.getString("table_pic");
                        }

                        // "res" is handled in two stages: first the raw text is kept, then, if
                        // parsing succeeds, it is replaced with a rebuilt array whose "img" values
                        // are full paths.
                        if (jsonObject.has("res"))
                        {
                            // If the `getJSONArray` call below throws because "res" is not an
                            // array, this raw string is what remains stored.
                            filterRes.m_resDatas = jsonObject.getString("res");

                            JSONArray resJsonArr = jsonObject.getJSONArray("res");
                            if (resJsonArr != null && resJsonArr.length() > 0)
                            {
                                // One `FilterData` per array entry, in the same order; an empty
                                // array leaves `m_datas` as it was.
                                filterRes.m_datas = new FilterRes.FilterData[resJsonArr.length()];
                                for (int i = 0; i < resJsonArr.length(); i++)
                                {
                                    JSONObject dataJson = resJsonArr.getJSONObject(i);
                                    FilterRes.FilterData filterData = new FilterRes.FilterData();
                                    if (dataJson.has("img"))
                                    {
                                        // Here the entry's "img" name gets the unzip directory
                                        // prefix, which is why `parserDBData` can use the stored
                                        // "img" as-is without adding it again.
                                        filterData.m_res = filterRes.m_UnZipPath + File.separator + dataJson.get("img");
                                    }
                                    // "params" is only read when it is a real JSON array; any
                                    // other type leaves `m_params` unset.
                                    if(dataJson.has("params") && dataJson.get("params") instanceof JSONArray)
                                    {
                                        JSONArray jsonArray = dataJson.getJSONArray("params");
                                        int len = jsonArray.length();
                                        int[] tempParams = new int[len];
                                        for(int j = 0; j < len; j++)
                                        {
                                            tempParams[j] = jsonArray.getInt(j);
                                        }
                                        filterData.m_params = tempParams;
                                    }
                                    if(dataJson.has("skipFace"))
                                    {
                                        filterData.m_isSkipFace = dataJson.getBoolean("skipFace");
                                    }
                                    filterRes.m_datas[i] = filterData;
                                }
                            }

                            // Re-serialises the parsed entries so the database holds absolute
                            // image paths. The pair `makeJasonArrayStr`/`parserDBData` must agree
                            // on the "img", "params" and "skipFace" keys.
                            if (filterRes.m_datas != null)
                            {
                                //将data数组保存为json字符串。
                                JSONArray newJsonArr = new JSONArray();
                                for (int i = 0; i < filterRes.m_datas.length; i++)
                                {
                                    FilterRes.FilterData filterData = filterRes.m_datas[i];
                                    if(filterData != null)
                                    {
                                        JSONObject newObject = new JSONObject();
                                        // `m_res` is dereferenced here, so an entry without "img"
                                        // throws. That exception reaches the outer catch and
                                        // leaves `m_resDatas` holding the raw "res" text.
                                        newObject.put("img", filterData.m_res.toString());
                                        // Radix 10 makes the params round-trip as plain decimal
                                        // integers, e.g. {12, -3} is written as [12,-3].
                                        newObject.put("params", makeJasonArrayStr(filterData.m_params, 10));
                                        newObject.put("skipFace", filterData.m_isSkipFace);

                                        newJsonArr.put(newObject);
                                    }
                                }
                                // Result example:
                                // [{"img":"/x/.zip/a1/l1.png","params":[12,-3],"skipFace":false}].
                                filterRes.m_resDatas = newJsonArr.toString();
                            }
                        }

                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        // The same instance passed in is returned, so callers may reassign or ignore the result.
        return filterRes;
	}


    /**
     * Builds the text "[a,b,…]" from `arr`, writing each value with `Integer.toString` in the
     * given radix, and parses it back into a `JSONArray`. A null or empty array yields "[]", an
     * empty `JSONArray`. Example with radix 10: {5, 0, -7} becomes "[5,0,-7]".
     */
    public static JSONArray makeJasonArrayStr(int[] arr, int radix) throws JSONException
    {
        String out = "[";
        if(arr != null && arr.length > 0)
        {
            for (int i = 0; i < arr.length; i++)
            {
                // The comma goes before every element except the first, so no trailing comma
                // appears.
                if(i != 0)
                {
                    out += "," + Integer.toString(arr[i], radix);
                }
                else
                {
                    out += Integer.toString(arr[i], radix);
                }
            }
        }
        out += "]";

        return new JSONArray(out);
    }

	/**
	 * 数据插入数据库
     */
	public static void insertIntoDB(SQLiteDatabase db, FilterRes item)
	{
		// Writes one row of the "filter" table from `item`; a null database or item does nothing.
		// The caller owns the database and must hold `DATABASE_THREAD_LOCK`, as `ReadLocalResArr`
		// does.
		if (db != null && item != null)
		{
			ContentValues values = new ContentValues();
			values.put("id", item.m_id);
			values.put("name", item.m_name);
			values.put("tj_id", item.m_tjId);
			// `m_listThumbRes` and `m_thumb` are cast to `String`, so they must hold strings (or
			// null) when this runs.
			values.put("listThumb", (String) item.m_listThumbRes);
			values.put("alpha", item.m_filterAlpha);
			values.put("thumb", (String) item.m_thumb);
			values.put("detail", item.m_desc);
			values.put("resType", item.m_filterType);
			// Booleans are stored as 1/0; `parserDBData` turns them back with "== 1".
			values.put("camera", item.m_isUpDateToCamera ? 1 : 0);
			values.put("watermark", item.m_isWatermark ? 1 : 0);
			values.put("watermark_pic", item.m_WaterMark_Pic);
			values.put("vignette", item.m_isHasvignette ? 1 : 0);
			values.put("skipFace", item.m_isSkipFace ? 1 : 0);
			// "filter_type" and "resType" both receive `m_filterType`; `parserDBData` reads only
			// "resType".
			values.put("filter_type", item.m_filterType);
			values.put("table_pic", item.m_tablePic);
			// JSON string built by `ReadResZipItem`; `parserDBData` parses it back into `m_datas`.
			values.put("res", item.m_resDatas);
			values.put("res_zip_path", item.m_download_url_zip);
			values.put("res_up_zip_path", item.m_UnZipPath);

            values.put("title", item.m_title);
            values.put("unlock_title", item.m_unlock_title);
            values.put("unlock_url", item.m_unlock_url);
            values.put("unlock_str", item.m_unlock_str);
            values.put("unlock_img", item.m_unlock_img);
            values.put("unlock", item.m_unlock);
            values.put("share_title", item.m_share_title);
            values.put("share_url", item.m_share_url);
            values.put("share_str", item.m_share_str);
            values.put("share_img", item.m_share_img);
            values.put("cover", item.m_cover);
            values.put("stat_share_id", item.m_share_tjId);

			try
			{
				// With `CONFLICT_REPLACE`, a row that violates a unique constraint of the table is
				// deleted and the new one inserted, so re-importing a filter overwrites its row.
				// Errors are only printed.
				db.insertWithOnConflict("filter", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

    /**
     * Rewrites only the "unlock" column of the row whose id equals `filterRes.m_id`, passing
     * `m_unlock` as a bound argument. A null `filterRes` skips the update, but the database is
     * still opened and closed.
     */
    public static void updateUnlockState(Context context, FilterRes filterRes)
    {
        synchronized (ResourceMgr.DATABASE_THREAD_LOCK)
        {
            SQLiteDatabase db = ResourseDatabase.getInstance(context).openDatabase();
            if(filterRes != null)
            {
                String sql1 = "update filter set unlock = ? where id = " + filterRes.m_id;
                db.execSQL(sql1, new Object[]{filterRes.m_unlock});
            }
        }
        // `closeDatabase` runs after the lock has been released.
        ResourseDatabase.getInstance(context).closeDatabase();
    }


    /**
     * 解析数据
     */
    protected static FilterRes parserDBData(Cursor cursor)
    {
        // Rebuilds a `FilterRes` from the row the cursor currently points at; the caller must have
        // moved the cursor onto a row. Column names must match those written by `insertIntoDB`.
        FilterRes out = new FilterRes();
        out.m_id = cursor.getInt(cursor.getColumnIndex("id"));
        out.m_name = cursor.getString(cursor.getColumnIndex("name"));
        out.m_tjId = cursor.getInt(cursor.getColumnIndex("tj_id"));
        out.m_listThumbRes = cursor.getString(cursor.getColumnIndex("listThumb"));
        out.m_filterAlpha = cursor.getInt(cursor.getColumnIndex("alpha"));
        out.m_thumb = cursor.getString(cursor.getColumnIndex("thumb"));
        out.m_desc = cursor.getString(cursor.getColumnIndex("detail"));
        out.m_filterType = cursor.getInt(cursor.getColumnIndex("resType"));
        out.m_isUpDateToCamera = cursor.getInt(cursor.getColumnIndex("camera")) == 1;
        out.m_isWatermark = cursor.getInt(cursor.getColumnIndex("watermark")) == 1;
        out.m_WaterMark_Pic = cursor.getString(cursor.getColumnIndex("watermark_pic"));
        out.m_isHasvignette = cursor.getInt(cursor.getColumnIndex("vignette")) == 1;
        out.m_isSkipFace = cursor.getInt(cursor.getColumnIndex("skipFace")) == 1;

        out.m_tablePic = cursor.getString(cursor.getColumnIndex("table_pic"));
        out.m_resDatas = cursor.getString(cursor.getColumnIndex("res"));

        // An empty or null "res" column leaves `m_datas` null. A malformed one is printed, and
        // whatever entries were filled before the error stay in the array.
        if (!TextUtils.isEmpty(out.m_resDatas))
        {
            try
            {
                JSONArray resJsonArr = new JSONArray(out.m_resDatas);
                if (resJsonArr != null && resJsonArr.length() > 0)
                {
                    out.m_datas = new FilterRes.FilterData[resJsonArr.length()];
                    for (int i = 0; i < resJsonArr.length(); i++)
                    {
                        JSONObject dataJson = resJsonArr.getJSONObject(i);
                        FilterRes.FilterData filterData = new FilterRes.FilterData();
                        if (dataJson.has("img"))
                        {
                            // The stored "img" already holds the full path written by
                            // `ReadResZipItem`, so no prefix is added here.
                            filterData.m_res = dataJson.get("img");
                        }
                        if(dataJson.has("params") && dataJson.get("params") instanceof JSONArray)
                        {
                            JSONArray jsonArray = dataJson.getJSONArray("params");
                            int len = jsonArray.length();
                            int[] tempParams = new int[len];
                            for(int j = 0; j < len; j++)
                            {
                                tempParams[j] = jsonArray.getInt(j);
                            }
                            filterData.m_params = tempParams;
                        }
                        if(dataJson.has("skipFace"))
                        {
                            filterData.m_isSkipFace = dataJson.getBoolean("skipFace");
                        }
                        out.m_datas[i] = filterData;
                    }
                }

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        // Read back as the stored zip location, which `deleteSDCRes` later deletes when it exists
        // as a file.
        out.m_download_url_zip = cursor.getString(cursor.getColumnIndex("res_zip_path"));
        out.m_UnZipPath = cursor.getString(cursor.getColumnIndex("res_up_zip_path"));

        out.m_title = cursor.getString(cursor.getColumnIndex("title"));
        out.m_unlock_title = cursor.getString(cursor.getColumnIndex("unlock_title"));
        out.m_unlock_url = cursor.getString(cursor.getColumnIndex("unlock_url"));
        out.m_unlock_str = cursor.getString(cursor.getColumnIndex("unlock_str"));
        out.m_unlock_img = cursor.getString(cursor.getColumnIndex("unlock_img"));
        out.m_unlock = cursor.getString(cursor.getColumnIndex("unlock"));
        out.m_share_title = cursor.getString(cursor.getColumnIndex("share_title"));
        out.m_share_url = cursor.getString(cursor.getColumnIndex("share_url"));
        out.m_share_str = cursor.getString(cursor.getColumnIndex("share_str"));
        out.m_share_img = cursor.getString(cursor.getColumnIndex("share_img"));
        out.m_cover = cursor.getString(cursor.getColumnIndex("cover"));
        // The share statistics id is stored as text. A non-numeric value such as "abc" resets
        // `m_share_tjId` to 0, while an empty value leaves the default.
        String stat_share_id = cursor.getString(cursor.getColumnIndex("stat_share_id"));
        if(!TextUtils.isEmpty(stat_share_id)) {
            try {
                out.m_share_tjId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("stat_share_id")));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                out.m_share_tjId = 0;
            }
        }

        return out;
    }


    /**
     * 从数据库中根据ID获取一个数据
     * @param id
     * @return
     */
    public static FilterRes GetFilter(Context context, int id, boolean onlyLocal)
    {
        // Returns the row with this id parsed by `parserDBData`, or null when none exists or the
        // query fails. `onlyLocal` does not affect the query. The database is opened but not
        // closed here.
        synchronized (ResourceMgr.DATABASE_THREAD_LOCK)
        {
            SQLiteDatabase db = ResourseDatabase.getInstance(context).openDatabase();
            FilterRes out = null;
            // The id is an int, so the concatenated text is always a plain number literal.
            String sqlStr = "select * from filter where id=" + id;

            Cursor cursor = null;
            try
            {
                cursor = db.rawQuery(sqlStr, null);
                // Each matching row overwrites `out`, so if several rows shared an id the last one
                // read would be returned.
                while (cursor.moveToNext())
                {
                    out = parserDBData(cursor);
                }
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                    cursor = null;
                }
            }
            return out;
        }
    }


    /**
     * Convenience overload passing false for `onlyLocal`.
     */
    public static FilterRes GetFilter(Context context, int id)
    {
        return GetFilter(context, id, false);
    }



    /**
     * Loads all rows whose id appears in `ids` with one "in(…)" query, then reorders them to
     * follow the order of `ids`. A null `ids` gives null; otherwise a list is always returned.
     */
    public static ArrayList<FilterRes> GetFilterArr(Context context, int[] ids, boolean onlyLocal)
    {
        synchronized (ResourceMgr.DATABASE_THREAD_LOCK)
        {
            SQLiteDatabase db = ResourseDatabase.getInstance(context).openDatabase();
            if(ids == null)
            {
                return null;
            }

            ArrayList<FilterRes> dbOut = null;
            dbOut = new ArrayList<FilterRes>();
            Cursor cursor = null;
            // Example: ids {7, 3} produce "select * from filter where id in(7,3)".
            StringBuilder sqlStr = new StringBuilder("select * from filter");
            sqlStr.append(" where id in(");
            for(int i = 0; i < ids.length; i++)
            {
                if(i > 0)
                {
                    sqlStr.append(",");
                }
                sqlStr.append(ids[i]);
            }
            sqlStr.append(")");

            if (db != null)
            {
                try
                {
                    cursor = db.rawQuery(sqlStr.toString(), null);
                    while (cursor.moveToNext())
                    {
                        dbOut.add(parserDBData(cursor));
                    }
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                        cursor = null;
                    }
                }
            }

            // The nested loop makes the result follow `ids`, not table order. For ids {7, 3} the
            // list is [row 7, row 3]; an id with no row is dropped; an id listed twice yields that
            // row twice.
            ArrayList<FilterRes> arr = null;
            if(dbOut != null)
            {
                arr = new ArrayList<FilterRes>();
                for (int i = 0; i < ids.length; i++)
                {
                    for(FilterRes filterRes : dbOut)
                    {
                        if(filterRes.m_id == ids[i])
                        {
                            arr.add(filterRes);
                        }
                    }
                }
            }
            return arr;
        }
    }

    /**
     * Convenience overload passing false for `onlyLocal`.
     */
    public static ArrayList<FilterRes> GetFilterArr(Context context, int[] ids)
    {
        return GetFilterArr( context, ids, false);
    }



    /**
     * 从数据库中删除全部数据
     */
    public static void deleteTableRes(Context context)
    {
        // Empties the whole "filter" table; files on storage are not touched.
        synchronized (ResourceMgr.DATABASE_THREAD_LOCK)
        {
            SQLiteDatabase db = ResourseDatabase.getInstance(context).openDatabase();
            // No where clause, so every filter row is removed.
            String sqlStr = "delete from filter";
            db.execSQL(sqlStr);
        }
    }


    /**
     * 删除滤镜中下载的资源。
     *    包括：
     *        SD卡中图片与ZIP包
     *        数据库中数据
     *
     * @param context
     * @param id
     */
    public static void deleteRes(Context context, int id)
    {
        //删除SD卡内资源
        deleteSDCRes(context, id);

        //删除数据库资源
        deleteDbRes(context, id);
    }

    /**
     * 根据ID数组删除相应资源
     * @param context
     * @param ids
     */
    public static void deleteRes(Context context, int[] ids)
    {
        //删除SD卡内资源
        deleteSDCRes(context, ids);

        //删除数据库资源
        deleteDbRes(context, ids);
    }

    //删除SD中的资源
    public static void deleteSDCRes(Context context, int id)
    {
        //根据ID获取资源数据
        FilterRes filterRes = GetFilter(context, id);

        // Files are located through the database row, so this must run before `deleteDbRes`;
        // `deleteRes` keeps that order. Once the row is gone, no paths can be found.
        if(filterRes != null)
        {
            // Each path is deleted only when it is non-empty and exists on disk; a missing file is
            // skipped silently.
            if(!TextUtils.isEmpty(filterRes.m_UnZipPath))
            {
                File upZipFile = new File(filterRes.m_UnZipPath);
                if(upZipFile.exists())
                {
                    FileUtil.deleteSDFile(filterRes.m_UnZipPath, false);
                }
            }
            // `m_download_url_zip` is treated as a file path here. Stored values that are URLs
            // never exist as files and are left alone.
            if(!TextUtils.isEmpty(filterRes.m_download_url_zip))
            {
                File upZipFile = new File(filterRes.m_download_url_zip);
                if(upZipFile.exists())
                {
                    FileUtil.deleteSDFile(filterRes.m_download_url_zip, false);
                }
            }

        }
    }

    //删除SD中的资源
    public static void deleteSDCRes(Context context, int[] ids)
    {
        //根据ID数组获取资源数据
        ArrayList<FilterRes> filterResArr = GetFilterResArr(context, ids, true);

        // `GetFilterResArr` queries each id separately and skips unknown ids, so only filters that
        // have rows are visited.
        if(filterResArr != null && filterResArr.size() > 0)
        {
            for(int i = 0; i < filterResArr.size(); i++)
            {
                FilterRes filterRes = filterResArr.get(i);
                if(filterRes != null)
                {
                    if(!TextUtils.isEmpty(filterRes.m_UnZipPath))
                    {
                        File upZipFile = new File(filterRes.m_UnZipPath);
                        if(upZipFile.exists())
                        {
                            // The unzip directory goes through `deleteSDFile` with true here,
                            // while the single-id overload passes false.
                            FileUtil.deleteSDFile(filterRes.m_UnZipPath, true);
                        }
                    }
                    if(!TextUtils.isEmpty(filterRes.m_download_url_zip))
                    {
                        File upZipFile = new File(filterRes.m_download_url_zip);
                        if(upZipFile.exists())
                        {
                            FileUtil.deleteSDFile(filterRes.m_download_url_zip, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * 删除数据库资源
     * @param context
     * @param id
     */
    public static void deleteDbRes(Context context, int id)
    {
        // Removes the row for one id; files are untouched and should be removed first through
        // `deleteSDCRes`.
        synchronized (ResourceMgr.DATABASE_THREAD_LOCK)
        {
            //数据库初始化
            SQLiteDatabase db = ResourseDatabase.getInstance(context).openDatabase();
            if( db != null )
            {
                String sqlStr = "delete from filter where id = " + id;
                db.execSQL(sqlStr);
            }
        }
    }

    /**
     * 根据ID数组删除相应资源
     * @param context
     * @param ids
     */
    public static void deleteDbRes(Context context, int[] ids)
    {
        // Removes all rows whose ids are listed. A null or empty array executes nothing, so an
        // empty "in()" statement is never built.
        synchronized (ResourceMgr.DATABASE_THREAD_LOCK)
        {
            //数据库初始化
            SQLiteDatabase db = ResourseDatabase.getInstance(context).openDatabase();

            if( db != null && ids != null && ids.length > 0)
            {
                StringBuilder sqlStrBuilder = new StringBuilder();
                sqlStrBuilder.append("delete from filter where id in(");

                // The comma is written after every id except the last. Example: {1, 2, 3} gives
                // "delete from filter where id in(1,2,3)".
                int count = ids.length;
                for( int i =0 ; i < count ; i ++ )
                {
                    sqlStrBuilder.append(ids[i]);

                    if(i != count -1)
                    {
                        sqlStrBuilder.append(",");
                    }
                }
                sqlStrBuilder.append(")");

                String sqlStr = sqlStrBuilder.toString();
                db.execSQL( sqlStr );
            }
        }

    }


    /**
     * Returns true only when `HasIntact` accepts the thumbnail and list-thumbnail URL and every
     * `m_datas` entry's `m_res`. A null resource gives false.
     */
    public static boolean CheckIntact(FilterRes res)
    {
        boolean out = false;

        if(res != null)
        {
            //只有缩略图与列表缩略图全部存在，才继续检查资源图片
            if(HasIntact(res.m_thumb, res.m_listThumbUrl))
            {
                // A filter with no data entries passes once both thumbnails pass.
                if(res.m_datas != null && res.m_datas.length > 0)
                {
                    FilterRes.FilterData[] temp = res.m_datas;
                    for (int i = 0; i < temp.length; i++)
                    {
                        // The first entry that fails returns false at once, and the remaining
                        // entries are not checked.
                        if(!HasIntact(temp[i].m_res))
                        {
                            return out;
                        }
                    }
                }
                out = true;
            }
        }

        return out;
    }


    /**
     * 根据数组中的ID值，返回ID对应资源数据
     * @return
     */
    public static ArrayList<FilterRes> GetFilterResArr(Context context, int[] ids, boolean onlyCanUse)
    {
        // Runs one `GetFilter` query per id, keeping the order of `ids` and skipping ids with no
        // row. The list is never null; it is empty for a null or empty `ids`. `onlyCanUse` is only
        // forwarded.
        ArrayList<FilterRes> out = new ArrayList<FilterRes>();
        if(ids != null)
        {
            for (int i = 0; i < ids.length; i++)
            {
                FilterRes temp = GetFilter( context, ids[i], onlyCanUse);
                if(temp != null)
                {
                    out.add(temp);
                }
            }
        }
        return out;
    }




    /**
     * Runs the bundled import for its side effects on disk and in the database; the returned list
     * is discarded.
     */
    public static void InitLocalData(Context context)
    {
        ReadLocalResArr(context);
    }


    /**
     * Imports the bundled filters. It reads `LOCAL_PATH` as a JSON array of themes and, for each
     * theme, copies and unzips every listed filter zip. Each filter is parsed and inserted before
     * the theme itself is inserted. The first exception ends the whole import: later themes are
     * skipped and the readers are closed in the catch.
     */
    public static ArrayList<ThemeRes> ReadLocalResArr(Context context)
    {
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        ArrayList<ThemeRes> out = null;
        try
        {
            // Closing the `InputStreamReader` below also closes this asset stream.
            InputStream is = context.getAssets().open(LOCAL_PATH);
            reader = new InputStreamReader(is);
            bufferedReader = new BufferedReader(reader);
            StringBuffer sBuffer = new StringBuffer();
            String tempLine = null;
            // Lines are joined with "\n"; line breaks do not affect JSON parsing.
            while((tempLine = bufferedReader.readLine()) != null)
            {
                sBuffer.append(tempLine).append("\n");
            }
            bufferedReader.close();
            bufferedReader = null;
            reader.close();
            reader = null;

            String datas = sBuffer.toString();

            //获取主题Json数据
            if(datas != null)
            {
                JSONArray themeJsonArr = new JSONArray(datas);

                //如果有主题数据
                if(themeJsonArr != null && themeJsonArr.length() > 0)
                {
                    // `out` stays null unless the asset holds at least one theme; the themes
                    // themselves are written to the database below.
                    out = new ArrayList<ThemeRes>();

                    //遍历主题数据
                    for (int i = 0; i < themeJsonArr.length(); i++)
                    {
                        //获取主题数据
                        JSONObject themeObjiect = themeJsonArr.getJSONObject(i);

                        //解析主题数据
                        ThemeRes themeRes = ThemeResMgr.parseJsonItem(themeObjiect);
                        // The theme's position in the asset array becomes its order, e.g. the
                        // third entry gets 2.
                        themeRes.m_order = i;

                        //获取滤镜数据
                        if(themeObjiect.has("content"))
                        {
                            JSONArray resObjectArr = themeObjiect.getJSONArray("content");

                            if(resObjectArr != null && resObjectArr.length() > 0)
                            {
                                // One slot per content entry. An entry without "id" leaves 0 in
                                // its slot; one with a non-numeric id throws and ends the import.
                                themeRes.m_filterIDArr = new int[resObjectArr.length()];
                                //遍历滤镜数据
                                for( int j = 0; j < resObjectArr.length(); j++)
                                {
                                    //获取滤镜数据
                                    JSONObject resObject = resObjectArr.getJSONObject(j);
                                    FilterRes filterRes = new FilterRes();
                                    if(resObject.has("id"))
                                    {
                                        // `Integer.parseInt` accepts the id only as a string of
                                        // digits, such as "1001".
                                        filterRes.m_id = Integer.parseInt(resObject.getString("id"));
                                        themeRes.m_filterIDArr[j] = filterRes.m_id;
                                    }
                                    if(resObject.has("zip"))
                                    {
                                        String zip = resObject.getString("zip");
                                        // Source inside assets and target on storage share the zip
                                        // file name; `pastsZipPath` is the copied zip that gets
                                        // unzipped.
                                        String localZipPath = FILTER_ZIP_PATH + zip;
                                        String pastsZipPath = filterRes.GetSaveParentPath() + File.separator + zip;
                                        // Only when the asset copy succeeds is the package
                                        // unzipped, parsed and stored. A failed copy leaves the
                                        // slot's id set but inserts no filter row.
                                        if (FileUtil.assets2SD( context, localZipPath, filterRes.GetSaveParentPath() + File.separator + zip, true))
                                        {
                                            //解压路径
                                            filterRes.m_UnZipPath = filterRes.GetSaveParentPath() + File.separator + ".zip" + File.separator + zip.replace(".zip", "");
                                            //检验文件路径
                                            File fileUnZip = new File(filterRes.m_UnZipPath);
                                            // A directory left from an earlier import is removed
                                            // first, so files dropped from a newer package do not
                                            // linger.
                                            if(fileUnZip.exists())
                                            {
                                                //如果已存在可解压文件夹，删除该文件夹。
                                                FileUtil.deleteSDFile(filterRes.m_UnZipPath, false);
                                            }
                                            //解压到解压目录
                                            try
                                            {
                                                // `m_UnZipPath` must be set before `ReadResZipItem`,
                                                // which prefixes every image path with it. Example:
                                                // zip "a1.zip" gives `GetSaveParentPath()`/.zip/a1,
                                                // and the JSON is read from a1/filter.json.
                                                Zip.UnZipFolder(pastsZipPath, filterRes.m_UnZipParentPath, false);

                                                //读取数据
                                                filterRes = ReadResZipItem(filterRes.m_UnZipPath + File.separator + "filter.json", filterRes);

                                                //插入数据
                                                //数据库锁
                                                synchronized (ResourceMgr.DATABASE_THREAD_LOCK)
                                                {
                                                    SQLiteDatabase db = ResourseDatabase.getInstance(context).openDatabase();

                                                    // The lock is held only around each insert, not
                                                    // around the file copy and unzip.
                                                    if (db != null)
                                                    {
                                                        //插入数据
                                                        insertIntoDB(db, filterRes);

                                                        // The database is closed only when `openDatabase`
                                                        // returned a non-null database.
                                                        ResourseDatabase.getInstance(context).closeDatabase();
                                                    }
                                                }
                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }

                        }

                        //接下里插入
                        //数据库锁
                        synchronized (ResourceMgr.DATABASE_THREAD_LOCK)
                        {
                            // The theme row is written even when none of its filters could be
                            // imported.
                            SQLiteDatabase db = ResourseDatabase.getInstance(context).openDatabase();
                            if (db != null)
                            {
                                // Marks the row as a filter theme with origin type 1 before
                                // `ThemeResMgr` stores it.
                                themeRes.m_themeType = "filter";
                                themeRes.m_fromType = 1;

                                //插入数据
                                ThemeResMgr.insertIntoDB(db, themeRes);

                                ResourseDatabase.getInstance(context).closeDatabase();
                            }
                        }
                    }
                }
            }

        }
        catch (Exception e)
        {
            // Errors are printed and swallowed. Rows already inserted for earlier themes remain,
            // so a rerun relies on replace-on-conflict inserts.
            e.printStackTrace();
            try
            {
                // Either reader may already be null if it was closed normally before the failure.
                if(bufferedReader != null)
                {
                    bufferedReader.close();
                }
                if(reader != null)
                {
                    reader.close();
                }
            }
            catch (IOException e1)
            {
            }
        }

        // Null, or an empty list when the asset held themes.
        return out;
    }




}
