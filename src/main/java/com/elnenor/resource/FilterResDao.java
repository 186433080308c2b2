/*
 * Keeps the "filter" table of the shared resource database in step with filter packages. It seeds
 * the table from a bundled asset JSON by copying and unzipping each listed zip and reading its
 * filter.json. It turns shop beans, parsed JSON and cursor rows into FilterRes objects, and it
 * deletes rows along with their unpacked files. Each method that fetches the database itself does
 * so inside ResourceManager.dbLock. Reads by id also prune: a row is deleted and left out of the
 * result when none of its thumb or layer images pass AssetUtils.anyAssetExists.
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

/**
 * 滤镜资源数据库访问对象
 */
public class FilterResDao extends ResourceUtils {

    /**
     * 转换资源属性
     */
    public static FilterRes fromBean(ThemeDetailsEntity.ContentBean.FilterBean bean) {
        // A null bean gives null. Otherwise the shop fields are copied, and the bean title fills
        // both m_name and m_title.
        FilterRes filterRes = null;
        if (bean != null) {
            filterRes = new FilterRes();
            filterRes.m_name = bean.getTitle();
            // A non-numeric id such as "12a" is only logged, and m_id keeps whatever FilterRes
            // initialises it to.
            if (!TextUtils.isEmpty(bean.getId())) {
                try {
                    filterRes.m_id = Integer.parseInt(bean.getId());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // The bean's download URL goes into m_download_url_zip. This is the same field that
            // insertFilter stores as res_zip_path and that deleteFiles treats as a file path.
            filterRes.m_download_url_zip = bean.getDownloadUrl();
            filterRes.m_unlock = bean.getUnlock();
            filterRes.m_title = bean.getTitle();
            filterRes.m_desc = bean.getDesc();
            filterRes.m_unlock_title = bean.getUnlockTitle();
            filterRes.m_unlock_url = bean.getUnlockUrl();
            filterRes.m_unlock_str = bean.getUnlockStr();
            filterRes.m_unlock_img = bean.getUnlockImg();
            filterRes.m_share_title = bean.getShareTitle();
            filterRes.m_share_url = bean.getShareUrl();
            filterRes.m_share_str = bean.getShareStr();
            filterRes.m_share_img = bean.getShareImg();
            filterRes.m_stat_id = bean.getStatId();
            filterRes.m_cover = bean.getCover();
            // The share stat id is a string in the bean but an int here; empty or unparsable
            // values leave m_share_tjId untouched.
            if (!TextUtils.isEmpty(bean.getStat_share_id())) {
                try {
                    filterRes.m_share_tjId = Integer.parseInt(bean.getStat_share_id());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return filterRes;
    }

    /**
     * 根据Id删除滤镜资源
     */
    public static void deleteById(Context context, int id) {
        // Java monitors are reentrant, so getById and queryByIdsChecked can call this while they
        // already hold dbLock without blocking themselves. The id is an int, so the statement
        // always has the form "delete from filter where id = 42".
        synchronized (ResourceManager.dbLock) {
            SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
            if (db != null) {
                db.execSQL("delete from filter where id = " + id);
            }
        }
    }

    /**
     * 删除所有滤镜数据
     */
    public static void deleteAll(Context context) {
        synchronized (ResourceManager.dbLock) {
            SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
            // Only the rows are cleared; unpacked folders and zips stay on disk. deleteResByIds is
            // the path that also removes files.
            db.execSQL("delete from filter");
        }
    }

    /**
     * 根据id删除数据
     */
    public static void deleteResByIds(Context context, int[] ids) {
        // 删除文件和目录
        deleteFiles(context, ids);
        // 删除数据库记录
        deleteRowsByIds(context, ids);
    }

    /**
     * 删除资源文件
     */
    public static void deleteFiles(Context context, int[] ids) {
        // Paths are read from the stored rows, so this must run before the rows are deleted, and
        // deleteResByIds calls it first. getById may itself drop rows whose assets are missing; such
        // ids contribute no files here.
        ArrayList<FilterRes> list = getListByIds(context, ids);
        // Ids that getById could not find or just pruned are absent from the list, so their files
        // are not touched here.
        FilterRes filterRes;
        for (int i = 0; i < list.size(); i++) {
            filterRes = list.get(i);
            if (filterRes != null) {
                // The existence checks skip rows whose paths were never filled or whose files are
                // already gone. The unzip folder and the zip file are removed with different
                // flags.
                if (!TextUtils.isEmpty(filterRes.m_UnZipPath) && new File(filterRes.m_UnZipPath).exists()) {
                    FileUtils2.deleteFile(filterRes.m_UnZipPath, true);
                }
                if (!TextUtils.isEmpty(filterRes.m_download_url_zip) && new File(filterRes.m_download_url_zip).exists()) {
                    FileUtils2.deleteFile(filterRes.m_download_url_zip, false);
                }
            }
        }
    }

    /**
     * 从json文件初始化数据
     */
    private static void importFromJson(Context context) {
        // The asset parse, including every zip copy and unzip, runs before the lock is taken. Only
        // the database writes below are serialized.
        Map<String, Object> map = parseAssetJson(context);
        if (map.containsKey("themes")) {
            ArrayList<ThemeRes> arrayList = (ArrayList<ThemeRes>) map.get("themes");
            if (arrayList != null && arrayList.size() > 0) {
                // 读取文件成功，导入到数据库
                synchronized (ResourceManager.dbLock) {
                    SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
                    for (int i = 0; i < arrayList.size(); i++) {
                        ThemeRes themeRes = arrayList.get(i);
                        // Each bundled theme gets the fixed markers 1 and "filter" before it is
                        // merged, so the stored theme rows carry them.
                        themeRes.m_fromType = 1;
                        themeRes.m_themeType = "filter";
                        ThemeResDao.saveThemeMerged(db, themeRes);
                    }
                    // The handle is closed after the theme batch while the lock is still held. The
                    // filter batch below then fetches a fresh database from ResDbManager.
                    ResDbManager.getInstance(context).close();
                }
            }
        }
        // This list holds only filters whose zip copied and unpacked without an exception. A
        // theme's m_filterIDArr can therefore name ids that get no row here.
        if (map.containsKey("filters")) {
            ArrayList<FilterRes> arrayList = (ArrayList<FilterRes>) map.get("filters");
            if (arrayList != null && arrayList.size() > 0) {
                // 读取文件成功，导入到数据库
                synchronized (ResourceManager.dbLock) {
                    SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
                    for (int i = 0; i < arrayList.size(); i++) {
                        FilterRes filterRes = arrayList.get(i);
                        // insertFilter replaces on conflict, so running the import again
                        // overwrites the bundled rows instead of failing.
                        insertFilter(db, filterRes);
                    }
                    ResDbManager.getInstance(context).close();
                }
            }
        }
    }

    /**
     * 批量删除数据
     */
    public static void deleteRowsByIds(Context context, int[] ids) {
        synchronized (ResourceManager.dbLock) {
            SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
            if (db != null) {
                // Null or empty ids issue no statement. Example: ids {3,7,9} builds "delete from
                // filter where id in(3,7,9)".
                if (ids != null && ids.length > 0) {
                    StringBuilder sql = new StringBuilder();
                    sql.append("delete from filter where id in(");
                    int size = ids.length;
                    for (int i = 0; i < size; i++) {
                        sql.append(ids[i]);
                        if (i != size - 1) {
                            sql.append(",");
                        }
                    }
                    sql.append(")");
                    db.execSQL(sql.toString());
                }
            }
        }
    }

    /**
     * 根据ids查找滤镜资源列表
     */
    public static ArrayList<FilterRes> getListByIds(Context context, int[] ids) {
        // The result follows the order of ids, and a repeated id yields repeated entries. Each
        // getById call takes the lock on its own, so rows can change between iterations.
        ArrayList<FilterRes> list = new ArrayList<>();
        if (ids != null) {
            FilterRes filterRes;
            for (int i = 0; i < ids.length; i++) {
                filterRes = getById(context, ids[i]);
                if (filterRes != null) {
                    list.add(filterRes);
                }
            }
        }
        return list;
    }

    /**
     * 从assets目录读取json数据
     */
    public static Map<String, Object> parseAssetJson(Context context) {
        // The map stays empty when the asset is missing, is not a JSON array, or is an empty
        // array. Otherwise it holds both keys, even if a list is empty. The root is an array of
        // theme objects, and each may carry a "content" array of filter entries.
        Map<String, Object> result = new HashMap<>();
        String json = ResourceUtils.readAsset(context, "data_json/filter.json");
        if (json != null) {
            try {
                JSONArray root = new JSONArray(json);
                if (root.length() > 0) {
                    ThemeRes themeRes;
                    // 滤镜主题列表
                    ArrayList<ThemeRes> themes = new ArrayList<>();
                    result.put("themes", themes);
                    // 滤镜资源列表
                    ArrayList<FilterRes> filters = new ArrayList<>();
                    result.put("filters", filters);
                    // 滤镜主题数据
                    for (int i = 0; i < root.length(); i++) {
                        JSONObject object = root.getJSONObject(i);
                        themeRes = ThemeResDao.parseThemeJson(context, object, ResType.FILTER);
                        // The theme's order is its index in the asset array, so the first theme
                        // gets 0.
                        themeRes.m_order = i;
                        themes.add(themeRes);
                        // 主题下滤镜数据
                        if (object.has("content")) {
                            JSONArray content = object.getJSONArray("content");
                            if (content != null && content.length() > 0) {
                                // The array is sized to the number of content entries. An entry
                                // without "id" leaves 0 in its slot, so slots stay aligned with
                                // positions in content.
                                themeRes.m_filterIDArr = new int[content.length()];
                                for (int j = 0; j < content.length(); j++) {
                                    JSONObject contentItem = content.getJSONObject(j);
                                    FilterRes filterRes = new FilterRes();
                                    if (contentItem.has("id")) {
                                        // Ids are strings in the asset JSON and must be decimal
                                        // integers for parseInt.
                                        filterRes.m_id = Integer.parseInt(contentItem.getString("id"));
                                        themeRes.m_filterIDArr[j] = filterRes.m_id;
                                    }
                                    if (contentItem.has("zip")) {
                                        String zipName = contentItem.getString("zip");
                                        String src = "filter_zip/" + zipName;
                                        // The zip is copied from assets at filter_zip/<zip> to
                                        // <save parent>/<zip>. The unzip below reads that copied
                                        // file as its source.
                                        String dest = filterRes.GetSaveParentPath() + File.separator + zipName;
                                        boolean success = FileUtils2.copyAsset(context, src, dest, true);
                                        if (success) {
                                            // zip文件拷贝成功，解压
                                            filterRes.m_UnZipPath = filterRes.GetSaveParentPath() + File.separator + ".zip" + File.separator + zipName.replace(".zip", "");
                                            if (new File(filterRes.m_UnZipPath).exists()) {
                                                // An earlier unpack is removed first, so files left
                                                // over from an older package cannot mix with the new
                                                // one.
                                                FileUtils2.deleteFile(filterRes.m_UnZipPath, false);
                                            }
                                            // An exception from the unzip drops only this filter
                                            // from the list. readFilterJson catches its own
                                            // errors, so a bad filter.json still adds a partly
                                            // filled FilterRes.
                                            try {
                                                Zip.UnZipFolder(dest, filterRes.m_UnZipParentPath, false);
                                                String filterJson = filterRes.m_UnZipPath + File.separator + "filter.json";
                                                readFilterJson(filterJson, filterRes);
                                                filters.add(filterRes);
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
        return result;
    }

    /**
     * read the filter.json
     */

    public static FilterRes readFilterJson(String path, FilterRes filterRes) {
        // Fields are filled in place and the same object is returned. A file that reads as null
        // leaves the object unchanged. Image names are joined onto m_UnZipPath, so that field must
        // be set before the call.
        try {
            byte[] buffer = CommonUtils.ReadFile(path);
            if (buffer != null) {
                // The bytes are decoded with the platform default charset before JSON parsing.
                JSONObject jsonObject = new JSONObject(new String(buffer));
                try {
                    //读取id
                    if (jsonObject.has("id"))
                        filterRes.m_id = Integer.parseInt(jsonObject.getString("id"));

                    // The package's pushID feeds m_tjId, which insertFilter stores in the tj_id
                    // column.
                    if (jsonObject.has("pushID"))
                        filterRes.m_tjId = Integer.parseInt(jsonObject.getString("pushID"));
                    //读取名字
                    if (jsonObject.has("name"))
                        filterRes.m_name = jsonObject.getString("name");
                    //读取listthumb
                    if (jsonObject.has("listThumb")) {
                        String json_file = jsonObject.getString("listThumb");
                        if (!TextUtils.isEmpty(json_file))
                            filterRes.m_listThumbRes = filterRes.m_UnZipPath + File.separator + json_file;
                    }
                    //读取alpha
                    if (jsonObject.has("alpha")) {
                        // Numeric values arrive as strings. A NumberFormatException skips the
                        // inner JSONException catch and reaches the outer Throwable catch, so
                        // every key after the failing one stays unread.
                        filterRes.m_filterAlpha = Integer.parseInt(jsonObject.getString("alpha"));
                    }
                    //读取thumb图片
                    if (jsonObject.has("thumb")) {
                        String json_file = jsonObject.getString("thumb");
                        if (!TextUtils.isEmpty(json_file))
                            filterRes.m_thumb = filterRes.m_UnZipPath + File.separator + json_file;
                    }
                    //读取detail
                    if (jsonObject.has("detail")) {
                        filterRes.m_desc = jsonObject.getString("detail");
                    }
                    //读取resType
                    if (jsonObject.has("resType")) {
                        filterRes.m_filterType = Integer.parseInt(jsonObject.getString("resType"));
                    }
                    //读取camera
                    if (jsonObject.has("camera")) {
                        filterRes.m_isUpDateToCamera = jsonObject.getBoolean("camera");
                    }
                    //读取watermark
                    if (jsonObject.has("watermark")) {
                        filterRes.m_isWatermark = jsonObject.getBoolean("watermark");
                    }
                    //读取watermark_pic
                    if (jsonObject.has("watermark_pic")) {

                        String json_file = jsonObject.getString("watermark_pic");
                        if (!TextUtils.isEmpty(json_file))
                            filterRes.m_WaterMark_Pic = filterRes.m_UnZipPath + File.separator + json_file;

                    }
                    //读取vignette
                    if (jsonObject.has("vignette")) {
                        filterRes.m_isHasvignette = jsonObject.getBoolean("vignette");
                    }
                    // 读取skipface
                    if (jsonObject.has("skipFace")) {
                        filterRes.m_isSkipFace = jsonObject.getBoolean("skipFace");
                    }
                    //读取table_pic
                    if (jsonObject.has("table_pic")) {

                        String json_file = jsonObject.getString("table_pic");
                        if (!TextUtils.isEmpty(json_file))
                            filterRes.m_tablePic = filterRes.m_UnZipPath + File.separator + json_file;

                    }
                    //读取res
                    if (jsonObject.has("res")) {
                        // The raw "res" string is kept first. If "res" is not an array,
                        // getJSONArray throws and only that raw string remains.
                        filterRes.m_resDatas = jsonObject.getString("res");
                        JSONArray jsonArray = jsonObject.getJSONArray("res");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            filterRes.m_datas = new FilterRes.FilterData[jsonArray.length()];
                            FilterRes.FilterData data;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                data = new FilterRes.FilterData();
                                if (object.has("img")) {
                                    // Layer images become full paths here. Example: img "a.png"
                                    // gives <m_UnZipPath>/a.png.
                                    data.m_res = filterRes.m_UnZipPath + File.separator + object.get("img");
                                }
                                if (object.has("params")) {
                                    Object pObj = object.get("params");
                                    // Params are taken only when the value is a JSON array of
                                    // ints. Any other shape leaves m_params null for this layer.
                                    if (pObj instanceof JSONArray) {
                                        JSONArray params = object.getJSONArray("params");
                                        int len = params.length();
                                        int[] pArray = new int[len];
                                        // 注意这里应该用length
                                        for (int j = 0; j < len; j++) {
                                            pArray[j] = params.getInt(j);
                                        }
                                        data.m_params = pArray;
                                    }

                                }
                                if (object.has("skipFace")) {
                                    data.m_isSkipFace = object.getBoolean("skipFace");
                                }
                                filterRes.m_datas[i] = data;
                            }
                        }
                        // 写入res json
                        if (filterRes.m_datas != null) {
                            JSONArray array = new JSONArray();
                            for (int i = 0; i < filterRes.m_datas.length; i++) {
                                FilterRes.FilterData data = filterRes.m_datas[i];
                                if (data != null) {
                                    JSONObject object = new JSONObject();
                                    object.put("img", data.m_res.toString());
                                    // Params are written back as decimal ints, and a layer with no
                                    // params stores an empty array.
                                    object.put("params", toJsonArray(data.m_params, 10));
                                    object.put("skipFace", data.m_isSkipFace);
                                    array.put(object);
                                }
                            }
                            filterRes.m_resDatas = array.toString();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return filterRes;
    }

    /**
     * 将int数据转成JsonArray格式
     */
    private static JSONArray toJsonArray(int[] src, int radix) throws JSONException {
        // Example: {255,-3} gives the text "[255,-3]", which is then parsed into a JSONArray. Null
        // or empty input gives "[]".
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        if (src != null && src.length > 0) {
            for (int i = 0; i < src.length; i++) {
                if (i != 0) {
                    builder.append(",");
                }
                builder.append(Integer.toString(src[i], radix));
            }
        }
        builder.append("]");
        return new JSONArray(builder.toString());
    }

    /**
     * 插入滤镜数据
     */
    public static void insertFilter(SQLiteDatabase db, FilterRes filterRes) {
        // Nothing is written when the database or the object is null. This method neither locks
        // nor closes; importFromJson does both around its calls.
        if (db != null && filterRes != null) {
            ContentValues values = new ContentValues();
            values.put("id", filterRes.m_id);
            values.put("name", filterRes.m_name);
            values.put("tj_id", filterRes.m_tjId);
            values.put("listThumb", (String) filterRes.m_listThumbRes);
            values.put("alpha", filterRes.m_filterAlpha);
            values.put("thumb", (String) filterRes.m_thumb);
            values.put("detail", filterRes.m_desc);
            values.put("resType", filterRes.m_filterType);
            // Booleans are stored as 1/0, which matches fromCursor's "== 1" checks.
            values.put("camera", filterRes.m_isUpDateToCamera ? 1 : 0);
            values.put("watermark", filterRes.m_isWatermark ? 1 : 0);
            values.put("watermark_pic", filterRes.m_WaterMark_Pic);
            values.put("vignette", filterRes.m_isHasvignette ? 1 : 0);
            values.put("skipFace", filterRes.m_isSkipFace ? 1 : 0);
            // m_filterType fills both resType and filter_type, and fromCursor reads it back only
            // from resType.
            values.put("filter_type", filterRes.m_filterType);
            values.put("table_pic", filterRes.m_tablePic);
            values.put("res", filterRes.m_resDatas);
            values.put("res_zip_path", filterRes.m_download_url_zip);
            values.put("res_up_zip_path", filterRes.m_UnZipPath);
            values.put("title", filterRes.m_title);
            values.put("unlock_title", filterRes.m_unlock_title);
            values.put("unlock_url", filterRes.m_unlock_url);
            values.put("unlock_str", filterRes.m_unlock_str);
            values.put("unlock_img", filterRes.m_unlock_img);
            values.put("unlock", filterRes.m_unlock);
            values.put("share_title", filterRes.m_share_title);
            values.put("share_url", filterRes.m_share_url);
            values.put("share_str", filterRes.m_share_str);
            values.put("share_img", filterRes.m_share_img);
            values.put("cover", filterRes.m_cover);
            // The share stat id is stored from an int. fromCursor reads it as a string and parses
            // it again.
            values.put("stat_share_id", filterRes.m_share_tjId);
            try {
                // A row that conflicts on a unique constraint is replaced. Insert errors are
                // logged and swallowed, so callers cannot tell whether the write happened.
                db.insertWithOnConflict("filter", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新解锁数据
     */
    public static void updateUnlock(Context context, FilterRes filterRes) {
        // Only the unlock column changes, and m_unlock is bound as a string. The handle is closed
        // on every call, even when filterRes is null.
        synchronized (ResourceManager.dbLock) {
            SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
            if (filterRes != null) {
                db.execSQL("update filter set unlock = ? where id = " + filterRes.m_id, new Object[]{String.valueOf(filterRes.m_unlock)});
            }
            ResDbManager.getInstance(context).close();
        }
    }

    /**
     * 从游标中获取数据
     */
    protected static FilterRes fromCursor(Cursor cursor) {
        // Column names here mirror those written by insertFilter. Image paths inside res are taken
        // as stored, so they are full paths only if the writer stored them that way.
        FilterRes filterRes = new FilterRes();
        filterRes.m_id = cursor.getInt(cursor.getColumnIndex("id"));
        filterRes.m_name = cursor.getString(cursor.getColumnIndex("name"));
        filterRes.m_tjId = cursor.getInt(cursor.getColumnIndex("tj_id"));
        filterRes.m_listThumbRes = cursor.getString(cursor.getColumnIndex("listThumb"));
        filterRes.m_filterAlpha = cursor.getInt(cursor.getColumnIndex("alpha"));
        filterRes.m_thumb = cursor.getString(cursor.getColumnIndex("thumb"));
        filterRes.m_desc = cursor.getString(cursor.getColumnIndex("detail"));
        filterRes.m_filterType = cursor.getInt(cursor.getColumnIndex("resType"));
        filterRes.m_isUpDateToCamera = cursor.getInt(cursor.getColumnIndex("camera")) == 1;
        filterRes.m_isWatermark = cursor.getInt(cursor.getColumnIndex("watermark")) == 1;
        filterRes.m_WaterMark_Pic = cursor.getString(cursor.getColumnIndex("watermark_pic"));
        filterRes.m_isHasvignette = cursor.getInt(cursor.getColumnIndex("vignette")) == 1;
        filterRes.m_isSkipFace = cursor.getInt(cursor.getColumnIndex("skipFace")) == 1;
        filterRes.m_tablePic = cursor.getString(cursor.getColumnIndex("table_pic"));
        filterRes.m_resDatas = cursor.getString(cursor.getColumnIndex("res"));
        // An unparsable res column is logged and leaves m_datas null. The row is still returned
        // with its other fields.
        if (!TextUtils.isEmpty(filterRes.m_resDatas)) {
            try {
                JSONArray jsonArray = new JSONArray(filterRes.m_resDatas);
                if (jsonArray.length() > 0) {
                    filterRes.m_datas = new FilterRes.FilterData[jsonArray.length()];
                    FilterRes.FilterData data;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        data = new FilterRes.FilterData();
                        if (object.has("img")) {
                            data.m_res = object.get("img");
                        }
                        if (object.has("params")) {
                            Object pObj = object.get("params");
                            if (pObj instanceof JSONArray) {
                                JSONArray params = object.getJSONArray("params");
                                int len = params.length();
                                int[] pArray = new int[len];
                                // 注意这里应该用length
                                for (int j = 0; j < len; j++) {
                                    pArray[j] = params.getInt(j);
                                }
                                data.m_params = pArray;
                            }
                        }
                        if (object.has("skipFace")) {
                            data.m_isSkipFace = object.getBoolean("skipFace");
                        }
                        filterRes.m_datas[i] = data;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        filterRes.m_download_url_zip = cursor.getString(cursor.getColumnIndex("res_zip_path"));
        filterRes.m_UnZipPath = cursor.getString(cursor.getColumnIndex("res_up_zip_path"));
        filterRes.m_title = cursor.getString(cursor.getColumnIndex("title"));
        filterRes.m_unlock_title = cursor.getString(cursor.getColumnIndex("unlock_title"));
        filterRes.m_unlock_url = cursor.getString(cursor.getColumnIndex("unlock_url"));
        filterRes.m_unlock_str = cursor.getString(cursor.getColumnIndex("unlock_str"));
        filterRes.m_unlock_img = cursor.getString(cursor.getColumnIndex("unlock_img"));
        filterRes.m_unlock = cursor.getString(cursor.getColumnIndex("unlock"));
        filterRes.m_share_title = cursor.getString(cursor.getColumnIndex("share_title"));
        filterRes.m_share_url = cursor.getString(cursor.getColumnIndex("share_url"));
        filterRes.m_share_str = cursor.getString(cursor.getColumnIndex("share_str"));
        filterRes.m_share_img = cursor.getString(cursor.getColumnIndex("share_img"));
        filterRes.m_cover = cursor.getString(cursor.getColumnIndex("cover"));
        // stat_share_id is read as text. Empty text keeps the default, and unparsable text sets 0.
        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("stat_share_id")))) {
            try {
                filterRes.m_share_tjId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("stat_share_id")));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                filterRes.m_share_tjId = 0;
            }
        }
        return filterRes;
    }

    /**
     * 根据id获取滤镜资源信息
     */
    public static FilterRes getById(Context context, int id) {
        // Every matching row is read and the last survivor wins. Pruning builds the thumb plus one
        // path per layer, so two layers give an array of 3. If none of those assets exists, the
        // row is deleted through the reentrant lock and skipped. The cursor is closed in finally
        // on every path.
        synchronized (ResourceManager.dbLock) {
            SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
            FilterRes filterRes = null;
            Cursor result = null;
            try {
                result = db.rawQuery("select * from filter where id=?", new String[]{String.valueOf(id)});
                if (result != null) {
                    while (result.moveToNext()) {
                        FilterRes res = fromCursor(result);
                        if (res != null) {
                            // 如果资源对应的原图文件不存在，删除数据库及db文件对应数据
                            if (res.m_datas != null && res.m_datas.length > 0) {
                                String[] pathArray = new String[res.m_datas.length + 1];
                                pathArray[0] = (String) res.m_thumb;
                                for (int i = 0; i < res.m_datas.length; i++) {
                                    pathArray[i + 1] = (String) res.m_datas[i].m_res;
                                }
                                if (!AssetUtils.anyAssetExists(context, pathArray)) {
                                    // 删除数据
                                    deleteById(context, res.m_id);
                                    continue;
                                }
                            } else {
                                // A row without layer data is kept only if its thumb alone passes
                                // the asset check.
                                if (!AssetUtils.anyAssetExists(context, new String[]{(String) res.m_thumb})) {
                                    // 删除数据
                                    deleteById(context, res.m_id);
                                    continue;
                                }
                            }
                            filterRes = res;
                        }
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (result != null) {
                    result.close();
                }
            }
            return filterRes;
        }
    }

    /**
     * 根据id获取滤镜列表
     */
    public static ArrayList<FilterRes> queryByIds(Context context, int[] ids) {
        // This is the plain form, which passes false for the checked flag.
        return queryByIdsChecked(context, ids, false);
    }

    /**
     * 根据id获取滤镜列表
     */
    public static ArrayList<FilterRes> queryByIdsChecked(Context context, int[] ids, boolean checked) {
        // Null ids give null, not an empty list. The query uses one "?" per id, so ids {5,2}
        // become "select * from filter where id in(?,?)" with args "5","2".
        ArrayList<FilterRes> themes = null;
        if (ids != null) {
            ArrayList<FilterRes> list = new ArrayList<>();
            String[] selectionArgs = new String[ids.length];
            StringBuilder sql = new StringBuilder();
            sql.append("select * from filter");
            sql.append(" where id in(");
            for (int i = 0; i < ids.length; i++) {
                if (i > 0) {
                    sql.append(",");
                }
                sql.append("?");
                selectionArgs[i] = String.valueOf(ids[i]);
            }
            sql.append(")");
            synchronized (ResourceManager.dbLock) {
                SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
                Cursor cursor = null;
                try {
                    if (db != null) {
                        cursor = db.rawQuery(sql.toString(), selectionArgs);
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                FilterRes filterRes = fromCursor(cursor);
                                if (filterRes != null) {
                                    // 如果资源对应的原图文件不存在，删除数据库及db文件对应数据
                                    if (filterRes.m_datas != null && filterRes.m_datas.length > 0) {
                                        String[] pathArray = new String[filterRes.m_datas.length + 1];
                                        pathArray[0] = (String) filterRes.m_thumb;
                                        for (int i = 0; i < filterRes.m_datas.length; i++) {
                                            pathArray[i + 1] = (String) filterRes.m_datas[i].m_res;
                                        }
                                        // The same pruning as getById runs here. A row is added
                                        // only when at least one of its thumb or layer paths
                                        // passes the asset check; otherwise it is deleted.
                                        if (AssetUtils.anyAssetExists(context, pathArray)) {
                                            list.add(filterRes);
                                        } else {
                                            // 删除数据
                                            deleteById(context, filterRes.m_id);
                                        }
                                    } else {
                                        if (AssetUtils.anyAssetExists(context, new String[]{(String) filterRes.m_thumb})) {
                                            list.add(filterRes);
                                        } else {
                                            // 删除数据
                                            deleteById(context, filterRes.m_id);
                                        }
                                    }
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
            }
            // The result is reordered to match ids after the lock is released. Example: ids {5,2}
            // with rows read as 2 then 5 gives [5,2]. A repeated id adds the same object again,
            // and ids with no surviving row are absent.
            themes = new ArrayList<>();
            for (int i = 0; i < ids.length; i++) {
                for (FilterRes e : list) {
                    if (e.m_id == ids[i]) {
                        themes.add(e);
                    }
                }
            }
        }
        return themes;
    }

    /**
     * 导入默认资源数据
     */
    public static void loadDefaults(Context context) {
        // Loading defaults means a full asset import. Re-running it replaces existing filter rows
        // and merges the themes again.
        importFromJson(context);
    }

}
