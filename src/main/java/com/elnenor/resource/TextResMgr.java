/*
 * Loads the bundled text themes listed in an asset JSON array and writes them to SQLite. For each
 * listed item it copies its zip out of the assets, unzips it and reads the item's attitude.json,
 * then stores a row in the "text" table. It also stores one theme row per entry through
 * ThemeResMgr. The rest are static helpers for that table: reading rows back as TextRes,
 * inserting, updating the unlock state, deleting rows and the files they point to, and merging two
 * TextRes lists by id. Most database work runs inside synchronized blocks on the shared
 * ResourceMgr.DATABASE_THREAD_LOCK, so these calls do not interleave with other holders of that
 * lock.
 */
package com.elnenor.resource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.garmevio.framework.EventCenter;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.zip.Zip;

import com.elnenor.edit.widget.Text.Painter;
import com.elnenor.resource.database.ResourseDatabase;
import com.elnenor.resourceShop.entity.ThemeDetailsEntity;
import com.elnenor.utils.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members; no instance state is kept, so every method works from its arguments,
 * the assets and the database.
 */
public class TextResMgr extends BaseResMgr {
    /**
     * Asset path read by ReadLocalResArr; its content must parse as a JSON array of theme objects,
     * each with an optional "content" array.
     */
    public static final String LOCAL_PATH = "data_json/text.json";
    public static String CLOUD_URL = "http://resource.example/api/font/android.php?version=";
    /**
     * Folder prefix inside the assets; a "zip" value such as "a.zip" is opened as
     * "text_zip/a.zip".
     */
    private static final String TEXT_ZIP_PATH = "text_zip/";

    /**
     * Shared listener slot, filled by InitEventListener and reset to null by the listener itself
     * once event 4 arrives.
     */
    protected static EventCenter.OnEventListener s_lst;

    /* 初始化 */
    //初始化本地部分的文字
    public static void InitLocalData(Context context){
        // The returned list is dropped; what matters here is the rows that ReadLocalResArr writes
        // into the database.
        ReadLocalResArr(context);
    }
    //从本地读取Arr
    public static ArrayList<ThemeRes> ReadLocalResArr(Context ctx)
    {
        // Returns the parsed ThemeRes list, or null when the asset cannot be read, is not valid
        // JSON or is an empty array; any exception ends the loop, but rows already inserted for
        // earlier entries stay in the database.
        ArrayList<ThemeRes> out = null;
        InputStream in = null;
        InputStreamReader inReader = null;
        BufferedReader bufReader = null;
        try
        {
            in = ctx.getAssets().open(LOCAL_PATH);
            inReader = new InputStreamReader(in);
            bufReader = new BufferedReader(inReader);
            String str = null;
            StringBuffer buffer = new StringBuffer();
            // readLine strips line endings, so one newline is added back per line to keep the text
            // as it was in the file.
            while ((str = bufReader.readLine()) != null) {
                buffer.append(str).append("\n");
            }
            // Closing the buffered reader also closes the reader and asset stream under it; the
            // later block closes them again for the paths where an exception skipped this.
            bufReader.close();
            inReader.close();

            str = buffer.toString();
            if(str != null)
            {
                JSONArray jsonObjArr = new JSONArray(str);
                if(jsonObjArr != null && jsonObjArr.length() > 0)
                {
                    out = new ArrayList<ThemeRes>();
                    for(int i = 0; i < jsonObjArr.length(); i++)
                    {
                        JSONObject jsonObj = jsonObjArr.getJSONObject(i);
                        ThemeRes themeRes = ThemeResMgr.parseJsonItem(jsonObj);
                        // The position in the asset array becomes the order, e.g. the third entry
                        // gets m_order 2.
                        themeRes.m_order = i;
                        if(jsonObj.has("content"))
                        {
                            JSONArray resArr = jsonObj.getJSONArray("content");
                            if(resArr != null && resArr.length() > 0)
                            {
                                // One slot per content entry; an entry without "id" leaves its
                                // slot at 0.
                                themeRes.m_textIDArr = new int[resArr.length()];
                                for(int j = 0; j < resArr.length(); j++)
                                {
                                    JSONObject temp = resArr.getJSONObject(j);
                                    TextRes res = new TextRes();
                                    if(temp.has("id"))
                                    {
                                        // The id is stored as a string in the JSON; a non-numeric
                                        // value throws NumberFormatException, which the outer
                                        // catch turns into an end of the whole load.
                                        res.m_id = Integer.parseInt(temp.getString("id"));
                                        themeRes.m_textIDArr[j] = res.m_id;
                                    }
                                    if (temp.has("zip")) {
                                        String path = temp.getString("zip");
                                        String assetfile = TEXT_ZIP_PATH + path;
                                        String dst = res.GetSaveParentPath() + File.separator + path;
                                        // Unzipping and reading the item only happen when the
                                        // asset copy reports success; otherwise the item gets no
                                        // "text" row, but its theme entry is still written below.
                                        if (FileUtil.assets2SD(ctx, assetfile, res.GetSaveParentPath() + File.separator + path, true)) {
                                            // The unzip folder is derived from the zip name, e.g.
                                            // "a.zip" gives <save parent>/.zip/a.
                                            res.m_UnZipPath = res.GetSaveParentPath() + File.separator + ".zip" + File.separator + path.replace(".zip", "");
                                            // An earlier extraction is removed first, so files
                                            // from an old copy do not mix with the new one.
                                            if (new File(res.m_UnZipPath).exists()) {
                                                //文件已经存在就删除再创建
                                                FileUtil.deleteSDFile(res.m_UnZipPath, false);
                                            }
                                            try {
                                                // The zip copied to dst is extracted into
                                                // res.m_UnZipParentPath; the next step expects
                                                // attitude.json directly inside m_UnZipPath.
                                                Zip.UnZipFolder(dst, res.m_UnZipParentPath, false);
                                                //然后把ZIP里面的数据添加进来
                                                String str2 = res.m_UnZipPath + File.separator + "attitude.json";
                                                // ReadResZipItem fills and returns the same object,
                                                // so the id from attitude.json, when present,
                                                // replaces the one taken from the asset entry.
                                                res = ReadResZipItem(str2, res);
                                                // Each item opens and closes the database under the
                                                // shared lock, so the lock is held for one insert at
                                                // a time rather than for the whole load.
                                                synchronized (ResourceMgr.DATABASE_THREAD_LOCK) {
                                                    SQLiteDatabase db = ResourseDatabase.getInstance(ctx).openDatabase();
                                                    if (db != null) {
                                                        TextResMgr.insertIntoDB(db, res);
                                                        ResourseDatabase.getInstance(ctx).closeDatabase();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                // A failed unzip, read or insert only loses this
                                                // item's row; the loop goes on with the next item
                                                // and the theme row below.
                                                e.printStackTrace();
                                            }
                                            //只有assets文件拷贝成功的才往下走解压和遍历解压文件的流程
                                        }
                                    }
                                }
                            }
                        }
                        // Runs for every array entry, whether or not it had content items or their
                        // zips were copied.
                        synchronized (ResourceMgr.DATABASE_THREAD_LOCK) {
                            SQLiteDatabase db = ResourseDatabase.getInstance(ctx).openDatabase();
                            if(db != null)
                            {
                                // The theme row is tagged with type "text" and a from-type of 1
                                // before the insert.
                                themeRes.m_themeType = "text";
                                themeRes.m_fromType = 1;
                                ThemeResMgr.insertIntoDB(db,themeRes);
                                ResourseDatabase.getInstance(ctx).closeDatabase();
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Second close pass for the streams; an IOException here is ignored so the method can
        // still return its list.
        try {
            if (bufReader != null) {
                bufReader.close();
            }
            if (inReader != null) {
                inReader.close();
            }
        } catch (IOException e) {
        }
        // The list holds only ThemeRes objects; the TextRes items are reachable only through the
        // database.
        return out;
    }
    //检测当前资源是否完整
    public static boolean CheckIntact(TextRes res, Context context)
    {
        // True only when res is non-null, both the image zip and thumb pass HasIntact, and Painter
        // reports that the fonts in m_resArr exist; the && chain stops at the first failing check.
        boolean out = false;
        if(res != null)
        {
            if(HasIntact(res.m_imageZip)
                    && HasIntact(res.m_thumb)
                    && Painter.isFontExists(context,res.m_resArr))
            {
                out = true;
            }
        }
        return out;
    }
    //从zip的文件列表中读取数据
    public static TextRes ReadResZipItem(String path, TextRes res)
    {
        try
        {
            // Reads the whole attitude.json; a null result skips parsing and leaves res untouched.
            byte[] datas = CommonUtils.ReadFile(path);
            if(datas != null)
            {
                // Decodes with the platform default charset.
                String str = new String(datas);
                JSONObject jsonObj = new JSONObject(str);
                if(jsonObj != null) try
                {
                    // Only keys present in the JSON overwrite fields, so values already set on res
                    // survive when a key is absent.
                    if(jsonObj.has("id"))
                    {
                        res.m_id = Integer.parseInt(jsonObj.getString("id"));
                    }
                    if(jsonObj.has("tracking_code"))
                    {
                        // tracking_code is read as a JSON int, unlike id, which is parsed from a
                        // string.
                        res.m_tjId = jsonObj.getInt("tracking_code");
                    }
                    if(jsonObj.has("name"))
                    {
                        res.m_name = jsonObj.getString("name");
                    }
                    // Empty strings are skipped; a non-empty relative name is joined to
                    // m_UnZipPath, e.g. "cover.png" with m_UnZipPath "/x/.zip/a" gives
                    // "/x/.zip/a/cover.png", so m_UnZipPath must be set before this call.
                    if(jsonObj.has("cover_img_url") && !TextUtils.isEmpty(jsonObj.getString("cover_img_url")))
                    {
                        res.m_cover = res.m_UnZipPath + File.separator + jsonObj.getString("cover_img_url");
                    }
                    if(jsonObj.has("thumb_120") && !TextUtils.isEmpty(jsonObj.getString("thumb_120")))
                    {
                        res.m_thumb = res.m_UnZipPath + File.separator + jsonObj.getString("thumb_120");
                    }
                    if(jsonObj.has("image_zip") && !TextUtils.isEmpty(jsonObj.getString("image_zip")))
                    {
                        res.m_imageZip = res.m_UnZipPath + File.separator + jsonObj.getString("image_zip");
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return res;
    }

    /* 工具转化函数 */
    public static TextRes translateToRes(ThemeDetailsEntity.ContentBean.Attitude model)
    {
        // A null model gives null; otherwise every mapped field comes from the model, and both
        // m_name and m_title take its title.
        TextRes textRes = null;
        if (model != null)
        {
            textRes = new TextRes();
            if (!TextUtils.isEmpty(model.getId()))
            {
                try
                {
                    // A non-numeric id is logged and m_id keeps its default value.
                    textRes.m_id = Integer.parseInt(model.getId());
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
            }
            textRes.m_name = model.getTitle();
            // Holds the remote download URL here, while rows written by ReadLocalResArr leave this
            // field as it was and fill m_UnZipPath instead.
            textRes.m_download_url_zip = model.getDownloadUrl();

            textRes.m_unlock = model.getUnlock();
            textRes.m_title = model.getTitle();
            textRes.m_desc = model.getDesc();
            textRes.m_unlock_title = model.getUnlockTitle();
            textRes.m_unlock_url = model.getUnlockUrl();
            textRes.m_unlock_str = model.getUnlockStr();
            textRes.m_unlock_img = model.getUnlockImg();
            textRes.m_share_title = model.getShareTitle();
            textRes.m_share_url = model.getShareUrl();
            textRes.m_share_str = model.getShareStr();
            textRes.m_share_img = model.getShareImg();
            textRes.m_stat_id = model.getStatId();
            textRes.m_cover = model.getCover();

            // The share statistic id arrives as a string; an empty or non-numeric value leaves
            // m_share_tjId at its default.
            if (!TextUtils.isEmpty(model.getStat_share_id()))
            {
                try
                {
                    textRes.m_share_tjId = Integer.parseInt(model.getStat_share_id());
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return textRes;
    }

    /* 从数据库 取资源 */
    public static TextRes GetText(Context context, int id)
    {
        // Returns null when no row has this id; if several rows matched, the last one read would
        // win.
        TextRes res = null;
        synchronized (ResourceMgr.DATABASE_THREAD_LOCK)
        {
            SQLiteDatabase db = ResourseDatabase.getInstance(context).openDatabase();
            String sql = "select * from text" + " where id=" + id;
            Cursor cursor = null;
            try
            {
                cursor = db.rawQuery(sql, null);
                while(cursor.moveToNext())
                {
                    res = parserDBData(cursor);
                }
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }finally
            {
                if(cursor != null)
                {
                    cursor.close();
                }
            }
        }
        return res;
    }
    /**
     * Builds an IN list from the ids, e.g. {5,2,9} gives "select * from text where id in(5,2,9)",
     * then returns the rows in the order of the given ids; a null id array returns null.
     */
    public static ArrayList<TextRes> GetTextArr(Context context, int[] nativeIDArr, boolean onlyLocal)
    {
        synchronized (ResourceMgr.DATABASE_THREAD_LOCK)
        {
            ArrayList<TextRes> arr = null;
            SQLiteDatabase db = ResourseDatabase.getInstance(context).openDatabase();
            if(nativeIDArr != null)
            {
                ArrayList<TextRes> arr2 = new ArrayList<TextRes>();
                StringBuilder sb = new StringBuilder();
                sb.append("select * from text");
                sb.append(" where id in(");
                for(int i = 0; i < nativeIDArr.length; i++)
                {
                    if(i > 0)
                    {
                        sb.append(",");
                    }
                    sb.append(nativeIDArr[i]);
                }
                sb.append(")");

                if(db != null)
                {
                    Cursor cursor = null;
                    try
                    {
                        cursor = db.rawQuery(sb.toString(), null);
                        while(cursor.moveToNext())
                        {
                            arr2.add(parserDBData(cursor));
                        }
                    }
                    catch (SQLException e)
                    {
                        e.printStackTrace();
                    }finally
                    {
                        if(cursor != null)
                        {
                            cursor.close();
                        }
                    }
                }
                // arr2 is created above and is never null, so a non-null id array always yields a
                // list, empty when nothing matched.
                if(arr2 != null)
                {
                    //按照传入的id顺序排列
                    arr = new ArrayList<TextRes>();
                    // Re-sorts by scanning the fetched rows once per requested id: ids with no row
                    // are skipped, and a repeated id adds the same row object again, e.g. {2,2}
                    // gives that row twice.
                    for(int i = 0; i < nativeIDArr.length; i++)
                    {
                        Iterator<TextRes> iterator = arr2.iterator();
                        while (iterator.hasNext()) {
                            TextRes res = iterator.next();
                            if(res.m_id == nativeIDArr[i])
                            {
                                arr.add(res);
                            }
                        }
                    }
                }
            }
            return arr;
        }
    }
    /**
     * Same as the three-argument form with onlyLocal set to false.
     */
    public static ArrayList<TextRes> GetTextArr(Context context, int[] nativeIDArr)
    {
        return GetTextArr(context, nativeIDArr, false);
    }
    public static ArrayList<TextRes> GetTextDownloadedArr(SQLiteDatabase db, int typeID, boolean hidden)
    {
        // The caller supplies the database, so this method neither opens nor closes it; it only
        // holds the shared lock while querying.
        synchronized (ResourceMgr.DATABASE_THREAD_LOCK)
        {
            ArrayList<TextRes> out = null;
            StringBuilder sb = new StringBuilder();
            sb.append("select * from text");
            ArrayList<Integer> idArr = null;
            // A positive typeID adds a restype_id filter with an id list, and that clause begins
            // the WHERE part used by the hidden filter below.
            if(typeID > 0)
            {
                idArr = new ArrayList<Integer>();
                sb.append(" where restype_id=" + typeID + " and id in(");
                for(int i = 0; i < idArr.size(); i++)
                {
                    if(i > 0)
                    {
                        sb.append(",");
                    }
                    sb.append(idArr.get(i));
                }
                sb.append(")");
            }
            if(!hidden)
            {
                // When hidden rows are excluded, "is_hide=0" joins with "and" if a WHERE clause
                // already exists and starts one with "where" otherwise.
                sb.append(typeID > 0 ? " and is_hide=0" : " where is_hide=0");
            }
            //添加根据idArr顺序读取结果集
            if(idArr != null) {
                // The ids are joined into one text and each row sorts by where its id first
                // appears in that text, found with instr.
                sb.append(" order by instr('");
                for(int i = 0; i < idArr.size(); i++){
                    if(i > 0){
                        sb.append(",");
                    }
                    sb.append(idArr.get(i));
                }
                sb.append("', id)");
            }

            Cursor cursor = null;
            // The list is created before the database check, so a null db gives an empty list
            // rather than null.
            out = new ArrayList<TextRes>();
            if(db != null) {
                try{
                    cursor = db.rawQuery(sb.toString(), null);
                    while(cursor.moveToNext()) {
                        out.add(parserDBData(cursor));
                    }
                }catch (SQLException e){
                    e.printStackTrace();
                }finally{
                    if(cursor != null){
                        cursor.close();
                    }
                }
            }
            return out;
        }
    }
    protected static TextRes parserDBData(Cursor cursor){
        // Reads by column name, using the same names insertIntoDB writes, so each field read here
        // matches a column stored there.
        TextRes res = new TextRes();
        res.m_id = cursor.getInt(cursor.getColumnIndex("id"));
        res.m_name = cursor.getString(cursor.getColumnIndex("name"));
        res.m_tjId = cursor.getInt(cursor.getColumnIndex("tj_id"));
        res.m_coverImg = cursor.getString(cursor.getColumnIndex("cover_img"));
        res.m_thumb = cursor.getString(cursor.getColumnIndex("thumb_120"));
        res.m_imageZip = cursor.getString(cursor.getColumnIndex("image_zip"));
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
        res.m_cover = cursor.getString(cursor.getColumnIndex("cover"));
        String share_id = cursor.getString(cursor.getColumnIndex("stat_share_id"));
        // An empty value leaves m_share_tjId at its default; a non-numeric one is logged and set
        // to 0.
        if (!TextUtils.isEmpty(share_id)) {
            try {
                res.m_share_tjId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("stat_share_id")));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                res.m_share_tjId = 0;
            }
        }
        return res;
    }

    //往DB数据库中插入数据
    public static void insertIntoDB(SQLiteDatabase db, TextRes res)
    {
        // Does nothing when db or res is null; the caller owns the database handle and any
        // locking.
        if(db != null && res != null)
        {
            ContentValues values = new ContentValues();
            values.put("id", res.m_id);
            values.put("name", res.m_name);
            values.put("tj_id", res.m_tjId);
            values.put("cover_img", res.m_coverImg);
            // The cast picks the String form of put; a thumb that holds another type would throw
            // ClassCastException outside the try below.
            values.put("thumb_120", (String) res.m_thumb);
            values.put("image_zip", res.m_imageZip);
            values.put("res_zip_path", res.m_download_url_zip);
            values.put("res_up_zip_path", res.m_UnZipPath);
            values.put("title", res.m_title);
            values.put("unlock_title", res.m_unlock_title);
            values.put("unlock_url", res.m_unlock_url);
            values.put("unlock_str", res.m_unlock_str);
            values.put("unlock_img", res.m_unlock_img);
            values.put("unlock", res.m_unlock);
            values.put("share_title", res.m_share_title);
            values.put("share_url", res.m_share_url);
            values.put("share_str", res.m_share_str);
            values.put("share_img", res.m_share_img);
            values.put("cover", res.m_cover);
            // Stored from an int; SQLite returns it as text through getString, so parserDBData
            // parses it back, e.g. 12 goes in and "12" comes back as 12.
            values.put("stat_share_id", res.m_share_tjId);

            try{
                // CONFLICT_REPLACE means re-inserting an id already in the table replaces the
                // whole row instead of failing.
                db.insertWithOnConflict("text", null, values,SQLiteDatabase.CONFLICT_REPLACE);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    //刷新本地数据库数据
    public static void updateUnlockState(Context context,TextRes res)
    {
        synchronized (ResourceMgr.DATABASE_THREAD_LOCK)
        {
            // The update runs only for a non-null res, but the close after the block runs either
            // way.
            SQLiteDatabase db = ResourseDatabase.getInstance(context).openDatabase();
            if (res != null)
            {
                String sql = "update text set unlock = ? where id = ?";
                // String.valueOf turns a null m_unlock into the text "null" rather than SQL NULL.
                db.execSQL(sql, new Object[]{String.valueOf(res.m_unlock), res.m_id});
            }
        }
        ResourseDatabase.getInstance(context).closeDatabase();
    }
    //删除对应id的资源
    public static void deleteRes(Context context, int id)
    {
        // Files go first because deleteSDCRes looks up their paths from the row; deleting the row
        // first would leave it nothing to find, and the files would stay.
        deleteSDCRes(context, id);
        deleteDbRes(context, id);
    }
    //清空数据表
    public static void deleteTableRes(Context context)
    {
        // Removes every row but leaves the files on storage in place.
        SQLiteDatabase db = ResourseDatabase.getInstance(context).openDatabase();
        //数据库操作要清空数据库
        String sql = "delete from text";
        db.execSQL(sql);
    }
    //删除对应id集合的资源
    public static void deleteRes(Context context, int[] idArr)
    {
        deleteSDCRes(context, idArr);
        deleteDbRes(context, idArr);
    }
    //直接删除SDCard中的资源文件，不用删除DB资源
    public static void deleteSDCRes(Context context, int id)
    {
        // Only paths from the stored row are used; a row that is missing or has empty paths
        // deletes nothing, and the row itself is kept.
        TextRes res = GetText(context, id);
        if(res != null)
        {
            if(!TextUtils.isEmpty(res.m_UnZipPath))
            {
                File file = new File(res.m_UnZipPath);
                if(file.exists())
                {
                    FileUtil.deleteSDFile(res.m_UnZipPath, false);
                }
            }
            if(!TextUtils.isEmpty(res.m_download_url_zip))
            {
                // For a row whose m_download_url_zip holds a URL rather than a path, exists() is
                // false and nothing is deleted.
                File file = new File(res.m_download_url_zip);
                if(file.exists())
                {
                    FileUtil.deleteSDFile(res.m_download_url_zip, false);
                }
            }
        }
    }
    public static void deleteSDCRes(Context context, int[] idArr)
    {
        synchronized (ResourceMgr.DATABASE_THREAD_LOCK)
        {
            // Same lookup as the single-id form, but for a whole array, with the unzip folder
            // deleted using true as the second argument where the single-id form passes false.
            ArrayList<TextRes> resArr = GetTextArr(context, idArr);
            for(int i = 0; i < resArr.size(); i++)
            {
                TextRes res = resArr.get(i);
                if(res != null)
                {
                    if(!TextUtils.isEmpty(res.m_UnZipPath))
                    {
                        File file = new File(res.m_UnZipPath);
                        if(file.exists())
                        {
                            FileUtil.deleteSDFile(res.m_UnZipPath, true);
                        }
                    }
                    if(!TextUtils.isEmpty(res.m_download_url_zip))
                    {
                        File file = new File(res.m_download_url_zip);
                        if(file.exists())
                        {
                            FileUtil.deleteSDFile(res.m_download_url_zip, false);
                        }
                    }
                }
            }
        }
    }
    public static void deleteDbRes(Context context, int id)
    {
        synchronized (ResourceMgr.DATABASE_THREAD_LOCK)
        {
            SQLiteDatabase db = ResourseDatabase.getInstance(context).openDatabase();
            String sql = null;
            if(db != null)
            {
                // The int id is joined straight into the statement; a missing row simply deletes
                // nothing.
                sql = "delete from text" + " where id = " + id;
                db.execSQL(sql);
            }
        }
    }
    public static void deleteDbRes(Context context, int[] idArr)
    {
        synchronized (ResourceMgr.DATABASE_THREAD_LOCK)
        {
            String sql = null;
            SQLiteDatabase db = ResourseDatabase.getInstance(context).openDatabase();
            if(db != null)
            {
                // A null or empty array sends no statement; e.g. {3,7} gives "delete from text
                // where id in(3,7)".
                if(idArr != null && idArr.length > 0)
                {
                    StringBuilder sb = new StringBuilder();
                    sb.append("delete from text");
                    sb.append(" where id in(");
                    int size = idArr.length;
                    for(int i = 0; i < size; i++)
                    {
                        sb.append(idArr[i]);
                        if(i != size-1)
                        {
                            sb.append(",");
                        }
                    }
                    sb.append(")");
                    sql = sb.toString();
                    db.execSQL(sql);
                }
            }
        }
    }

    /* 数据组装 */
    protected static void BuildTextArr(ArrayList<TextRes> dstArr, ArrayList<TextRes> srcArr) //数据融合（把src数据与dst数据整合）
    {
        // Only items already in dstArr are changed; src items with no matching id in dst are
        // ignored, and dst keeps its order.
        if(dstArr != null && srcArr != null)
        {
            int srcSize = srcArr.size();
            for(int i = 0; i < srcSize; i++)
            {
                TextRes srcTemp = srcArr.get(i);
                int index = HasItem(dstArr, srcTemp.m_id);
                if(index >= 0)
                {
                    TextRes dstTemp = dstArr.get(index);
                    dstTemp.m_type = srcTemp.m_type;
                    dstTemp.m_thumb = srcTemp.m_thumb;
                    // An empty source cover leaves dst's m_coverImg as it is and instead copies
                    // dst's url_coverImg onto the source item; a non-empty one replaces dst's
                    // m_coverImg.
                    if(TextUtils.isEmpty(srcTemp.m_coverImg))
                    {
                        srcTemp.url_coverImg = dstTemp.url_coverImg;
                    }
                    else
                    {
                        dstTemp.m_coverImg = srcTemp.m_coverImg;
                    }
                }
            }
        }
    }
    protected static void BuildNetArr(ArrayList<TextRes> dstArr, ArrayList<TextRes> srcArr)
    {
        // For each dst item with a match in srcArr, the visual fields are first copied from src to
        // dst, then every field declared in TextRes is copied back from dst to src, and src takes
        // dst's place in the list.
        if(dstArr != null && srcArr != null)
        {
            Class<TextRes> cls = TextRes.class;
            // getDeclaredFields returns only TextRes's own fields, so fields inherited from a
            // superclass keep the src item's values.
            Field[] fields = cls.getDeclaredFields();
            int dstSize = dstArr.size();
            for(int i = 0; i < dstSize; i++)
            {
                TextRes dstTemp = dstArr.get(i);
                int index = HasItem(srcArr, dstTemp.m_id);
                if(index >= 0)
                {
                    TextRes srcTemp = srcArr.get(index);
                    dstTemp.m_type = srcTemp.m_type;
                    dstTemp.m_thumb = srcTemp.m_thumb;
                    dstTemp.m_coverImg = srcTemp.m_coverImg;
                    dstTemp.m_pic = srcTemp.m_pic;
                    dstTemp.m_imageZip = srcTemp.m_imageZip;
                    //把dst的声明字段值复制到src上，再用src替换dst
                    for(int k = 0; k < fields.length; k++)
                    {
                        try
                        {
                            Object o = fields[k].get(dstTemp);
                            fields[k].set(srcTemp, o);
                        }
                        catch (Exception e)
                        {
                        }
                    }
                    dstArr.set(i, srcTemp);
                }
            }
        }
    }

    /**
     * Only creates the listener and stores it in s_lst; this method does not register it with
     * EventCenter.
     */
    protected static void InitEventListener(){
        s_lst = new EventCenter.OnEventListener() {
            @Override
            public void onEvent(int id, Object[] params) {
                // Only event 4 is handled: the listener removes itself and clears the slot, and
                // every other event id is ignored.
                if(4 == id){
                    EventCenter.removeListener(s_lst);
                    s_lst = null;
                }
            }
        };
    }
}
