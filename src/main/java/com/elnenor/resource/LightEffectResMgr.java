/*
 * Stores, looks up and deletes light-effect resources in the "effect" table of the shared resource
 * database, and seeds that table from a bundled asset list. Seeding runs through ReadLocalResArr:
 * it reads a JSON array of themes, copies each listed zip from assets to storage, unpacks it, lets
 * ReadResZipItem fill a LightEffectRes from the unpacked light.json, writes it with insertIntoDB,
 * then saves the theme through ThemeResMgr. parserDBData and insertIntoDB are the two halves of
 * the mapping between table columns and LightEffectRes fields. Database work is serialized on
 * ResourceMgr.DATABASE_THREAD_LOCK, and the static order_arr decides the row order of the
 * downloaded-resource list.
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

import com.elnenor.resource.database.ResourseDatabase;
import com.elnenor.resourceShop.entity.ThemeDetailsEntity;
import com.elnenor.utils.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LightEffectResMgr extends BaseResMgr
{
	private static final String LOCAL_REFRESH_DATABASE_VERSION = "1.3.2";

	/**
	 * Asset file read by ReadLocalResArr; it must hold a JSON array of theme objects, each with an
	 * optional "content" array of effect entries.
	 */
	public static final String LOCAL_PATH = "data_json/light_effect.json";
	/**
	 * Asset folder prefix joined to each entry's "zip" name to find the bundled archive to copy
	 * out.
	 */
	private static final String LIGHT_EFFECT_ZIP_PATH = "lighteffect_zip/";

	/**
	 * These storage paths are built once, when the class is first loaded, from DownloadMgr's
	 * LIGHT_EFFECT_PATH.
	 */
	public static final String SDCARD_PATH = DownloadMgr.getInstance().LIGHT_EFFECT_PATH + "/ress.xxxx";
	public static final String ORDER_PATH = DownloadMgr.getInstance().LIGHT_EFFECT_PATH + "/order.xxxx";
	/**
	 * Shared id list whose order GetLightEffectDownloadedResArr uses for both its id filter and
	 * its sort; nothing in this class adds to it.
	 */
	public static final ArrayList<Integer> order_arr = new ArrayList<Integer>();
	public static final String HIDE_PATH = DownloadMgr.getInstance().LIGHT_EFFECT_PATH + "/hide.xxxx";
	public static final HashMap<Integer, Boolean> hide_arr = new HashMap<Integer, Boolean>();
	public static final String CLOUD_CACHE_PATH = DownloadMgr.getInstance().LIGHT_EFFECT_PATH + "/cache.xxxx";
	public static String CLOUD_URL = "http://cdn.example/api/camera/light/android.php?version=";

	/**
	 * Returns true only when res is non-null and both its thumbnail and its main resource pass
	 * HasIntact; a null res yields false.
	 */
	public static boolean CheckIntact(LightEffectRes res) {
		boolean out = false;
		if(res != null)
		{
			if(HasIntact(res.m_thumb)
					&& HasIntact(res.m_res)) {
				out = true;
			}
		}
		return out;
	}
	/**
	 * Takes the lock and opens the shared database through ResourseDatabase, then reads every row
	 * with the given id. If several rows match, the last one read is returned; with no match or an
	 * SQLException the result is null.
	 */
	public static LightEffectRes GetLightEffect(Context context, int id, SQLiteDatabase database, boolean read_only)
	{
		synchronized(ResourceMgr.DATABASE_THREAD_LOCK)
		{
			LightEffectRes out = null;
			SQLiteDatabase db = ResourseDatabase.getInstance(context).openDatabase();
			String str = "select * from effect where id=" + id;

			Cursor cursor = null;
			try
			{
				cursor = db.rawQuery(str, null);
				while(cursor.moveToNext()) {
					out = parserDBData(cursor);
				}
			}
			catch(SQLException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(cursor != null)
				{
					cursor.close();
				}
			}
			return out;
		}
	}
	/**
	 * Returns null for a null id_arr; otherwise a list whose entries follow the order of id_arr
	 * instead of the order the query returns them in.
	 */
	public static ArrayList<LightEffectRes> GetLightEffectArr(Context context, int[] id_arr, boolean read_only)
	{
		synchronized(ResourceMgr.DATABASE_THREAD_LOCK)
		{
			ArrayList<LightEffectRes> out = null;
			SQLiteDatabase db = ResourseDatabase.getInstance(context).openDatabase();
			if(id_arr == null) return out;

			ArrayList<LightEffectRes>dbOut = new ArrayList<LightEffectRes>();
			StringBuilder builder = new StringBuilder();
			builder.append("select * from effect");
			builder.append(" where id in(");
			for(int i = 0; i < id_arr.length; i++)
			{
				if(i > 0) builder.append(",");
				builder.append(id_arr[i]);
			}
			builder.append(")");
			if(db != null)
			{
				Cursor cursor = null;
				try
				{
					cursor = db.rawQuery(builder.toString(), null);

					while(cursor.moveToNext())
					{
						dbOut.add(parserDBData(cursor));
					}
				}
				catch(SQLException e)
				{
					e.printStackTrace();
				}
				finally
				{
					if(cursor != null)
					{
						cursor.close();
					}
				}
			}
			// dbOut is always non-null here, so the reordering always runs. For id_arr [7, 30] and
			// rows read as [30, 7], the outer loop walks 7 then 30 and yields [7, 30]. Ids with no
			// row are skipped, and an id listed twice in id_arr gives the same row twice.
			if(dbOut != null)
			{
				out = new ArrayList<LightEffectRes>();
				for(int i = 0; i < id_arr.length; i++)
				{
					for(LightEffectRes res : dbOut)
					{
						if(res.m_id == id_arr[i])
						{
							out.add(res);
						}
					}
				}
			}
			return out;
		}
	}
	public static ArrayList<LightEffectRes> GetLightEffectArr(Context context, int[] id_arr)
	{
		return GetLightEffectArr(context, id_arr, false);
	}
	/**
	 * Runs on the caller's database and does not open one; a null database or a failed query gives
	 * an empty list. Rows are limited to the ids in order_arr and, unless show_all is set, to rows
	 * whose is_hide is 0.
	 */
	public static ArrayList<LightEffectRes> GetLightEffectDownloadedResArr(SQLiteDatabase database, boolean show_all)
	{
		synchronized(ResourceMgr.DATABASE_THREAD_LOCK)
		{
			ArrayList<LightEffectRes> out = new ArrayList<LightEffectRes>();
			StringBuilder builder = new StringBuilder();
			builder.append("select * from effect");
			builder.append(" where id in(");
			int size = order_arr.size();
			int i = 0;
			for(i = 0; i < size; i++)
			{
				if(i > 0) builder.append(",");
				builder.append(order_arr.get(i));
			}
			builder.append(")");
			if(!show_all)
			{
				builder.append(" and is_hide=0");
			}
			// The ids are joined into one text literal and each row is sorted by where its id
			// first appears in that text, so rows follow order_arr rather than table order. For
			// order_arr [30, 7] the literal is ',30,7,' and each id is looked up with commas around
			// it: id 30 sorts at 1 and id 7 at 4.
			builder.append(" order by instr(',");
			for(i = 0; i < size; i++)
			{
				if(i > 0) builder.append(",");
				builder.append(order_arr.get(i));
			}
			builder.append(",', ',' || id || ',')");
			if(database != null)
			{
				Cursor cursor = null;
				try
				{
					cursor = database.rawQuery(builder.toString(), null);

					while(cursor.moveToNext())
					{
						LightEffectRes res = parserDBData(cursor);
						out.add(res);
					}
				}
				catch(SQLException e)
				{
					e.printStackTrace();
				}
				finally
				{
					if(cursor != null)
					{
						cursor.close();
					}
				}
			}
			return out;
		}
	}
	/**
	 * Fills res2 in place and returns that same object. m_UnZipPath must already be set, because
	 * the cover, thumbnail and image file names are joined onto it: with m_UnZipPath "/a/glow" and
	 * thumb_120 "t.png", m_thumb becomes "/a/glow/t.png".
	 */
	public static LightEffectRes ReadResZipItem(String filePath, LightEffectRes res2){
		LightEffectRes lightRes = res2;
		try {
			byte[] buf = CommonUtils.ReadFile(filePath);
			if(buf != null)
			{
				JSONObject content = new JSONObject(new String(buf));
				if(content != null)
				{
					try
					{
						// Numeric fields arrive as JSON strings and are parsed here. A malformed
						// number throws past the JSONException handler to the outer Throwable
						// catch, so the fields set before it keep their new values and the rest
						// keep their old ones.
						if(content.has("id")) lightRes.m_id = Integer.parseInt(content.getString("id"));
						if(content.has("name")) lightRes.m_name = content.getString("name");
						if(content.has("cover_pic")) {
							if(!TextUtils.isEmpty(content.getString("cover_pic"))) {
								// An empty file name leaves the previous path in place rather than
								// pointing at the folder itself.
								lightRes.m_cover = lightRes.m_UnZipPath + File.separator + content.getString("cover_pic");
							}
						}
						if(content.has("thumb_120")) {
							if(!TextUtils.isEmpty(content.getString("thumb_120"))) {
								lightRes.m_thumb = lightRes.m_UnZipPath + File.separator + content.getString("thumb_120");
							}
						}
						if(content.has("type")) lightRes.m_type = Integer.parseInt(content.getString("type"));
						// The JSON key "tracking_code" feeds m_tjId, which insertIntoDB writes to
						// the tj_id column.
						if(content.has("tracking_code")) lightRes.m_tjId = Integer.parseInt(content.getString("tracking_code"));
						if(content.has("location")) lightRes.m_location = content.getString("location");
						if(content.has("compose")) lightRes.m_compose = Integer.parseInt(content.getString("compose"));
						if(content.has("iamge_info")) {
							if(!TextUtils.isEmpty(content.getString("iamge_info"))) {
								lightRes.m_res = lightRes.m_UnZipPath + File.separator + content.getString("iamge_info");
							}
						}
						if(content.has("scale")) lightRes.m_scale = Float.parseFloat(content.getString("scale"));
						if(content.has("min_scale")) lightRes.m_minScale = Float.parseFloat(content.getString("min_scale"));
						if(content.has("max_scale")) lightRes.m_maxScale = Float.parseFloat(content.getString("max_scale"));
					}
					catch(JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		return lightRes;
	}
	/**
	 * Builds a fresh LightEffectRes from a shop entity, or returns null for a null entity. A
	 * missing or non-numeric id leaves m_id at its default, and the title fills both m_name and
	 * m_title.
	 */
	public static LightEffectRes translateToRes(ThemeDetailsEntity.ContentBean.Light_effect entity){
		LightEffectRes lightEffectRes = null;
		if(entity != null){
			lightEffectRes = new LightEffectRes();
			if(!TextUtils.isEmpty(entity.getId())) {
				try {
					lightEffectRes.m_id = Integer.parseInt(entity.getId());
				}catch (NumberFormatException e){
					e.printStackTrace();
				}
			}
			lightEffectRes.m_name = entity.getTitle();
			lightEffectRes.m_download_url_zip = entity.getDownloadUrl();
			lightEffectRes.m_unlock = entity.getUnlock();
			lightEffectRes.m_title = entity.getTitle();
			lightEffectRes.m_desc = entity.getDesc();
			lightEffectRes.m_unlock_title = entity.getUnlockTitle();
			lightEffectRes.m_unlock_url = entity.getUnlockUrl();
			lightEffectRes.m_unlock_str = entity.getUnlockStr();
			lightEffectRes.m_unlock_img = entity.getUnlockImg();
			lightEffectRes.m_share_title = entity.getShareTitle();
			lightEffectRes.m_share_url = entity.getShareUrl();
			lightEffectRes.m_share_str = entity.getShareStr();
			lightEffectRes.m_share_img = entity.getShareImg();
			lightEffectRes.m_stat_id = entity.getStatId();
			lightEffectRes.m_cover = entity.getCover();
			// Same parse pattern as the id: an empty or non-numeric share id leaves m_share_tjId
			// unchanged.
			if(!TextUtils.isEmpty(entity.getStat_share_id())) {
				try {
					lightEffectRes.m_share_tjId = Integer.parseInt(entity.getStat_share_id());
				}catch (NumberFormatException e){
					e.printStackTrace();
				}
			}
		}
		return lightEffectRes;
	}
	/**
	 * Reads the current cursor row into a new LightEffectRes; the cursor must already be
	 * positioned on a row and the column names must match the ones insertIntoDB writes.
	 */
	protected static LightEffectRes parserDBData(Cursor cursor){
		LightEffectRes out = new LightEffectRes();
		out.m_id = cursor.getInt(cursor.getColumnIndex("id"));
		out.m_name = cursor.getString(cursor.getColumnIndex("name"));
		out.m_cover = cursor.getString(cursor.getColumnIndex("cover_pic"));
		out.m_thumb = cursor.getString(cursor.getColumnIndex("thumb_120"));
		out.m_type = cursor.getInt(cursor.getColumnIndex("type"));
		out.m_tjId = cursor.getInt(cursor.getColumnIndex("tj_id"));
		out.m_location = cursor.getString(cursor.getColumnIndex("location"));
		out.m_compose = cursor.getInt(cursor.getColumnIndex("compose"));
		out.m_res = cursor.getString(cursor.getColumnIndex("iamge_info"));
		out.m_scale = cursor.getFloat(cursor.getColumnIndex("scale"));
		out.m_minScale = cursor.getFloat(cursor.getColumnIndex("min_scale"));
		out.m_maxScale = cursor.getFloat(cursor.getColumnIndex("max_scale"));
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
		// This second read replaces the value taken from cover_pic, so the returned m_cover always
		// comes from the "cover" column.
		out.m_cover = cursor.getString(cursor.getColumnIndex("cover"));
		// An empty or null stat_share_id keeps the default share id; a non-numeric value sets it
		// to 0.
		String tjId = cursor.getString(cursor.getColumnIndex("stat_share_id"));
		if(!TextUtils.isEmpty(tjId)) {
			try {
				out.m_share_tjId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("stat_share_id")));
			}catch (NumberFormatException e){
				e.printStackTrace();
				out.m_share_tjId = 0;
			}
		}
		return out;
	}
	/**
	 * Writes one row from the resource's fields and does nothing when either argument is null. It
	 * takes no lock, so the caller must hold DATABASE_THREAD_LOCK, as ReadLocalResArr does. On a
	 * constraint conflict the existing row is replaced, and any insert failure is only printed.
	 */
	public static void insertIntoDB(SQLiteDatabase database, LightEffectRes lightEffectRes){
		if(database != null && lightEffectRes != null)
		{
			ContentValues tmpValue = new ContentValues();
			tmpValue.put("id", lightEffectRes.m_id);
			tmpValue.put("name", lightEffectRes.m_name);
			// m_cover is written to both cover_pic and cover, so parserDBData reads the same value
			// back whichever column ends up winning.
			tmpValue.put("cover_pic", lightEffectRes.m_cover);
			// m_thumb and m_res are stored only when they are Strings; null or any other type is
			// stored as an empty string.
			tmpValue.put("thumb_120", lightEffectRes.m_thumb instanceof String ? (String) lightEffectRes.m_thumb : "");
			tmpValue.put("type", lightEffectRes.m_type);
			tmpValue.put("tj_id", lightEffectRes.m_tjId);
			tmpValue.put("location", lightEffectRes.m_location);
			tmpValue.put("compose", lightEffectRes.m_compose);
			tmpValue.put("iamge_info", lightEffectRes.m_res instanceof String ? (String) lightEffectRes.m_res : "");
			tmpValue.put("scale", lightEffectRes.m_scale);
			tmpValue.put("min_scale", lightEffectRes.m_minScale);
			tmpValue.put("max_scale", lightEffectRes.m_maxScale);
			tmpValue.put("res_zip_path", lightEffectRes.m_download_url_zip);
			tmpValue.put("res_up_zip_path", lightEffectRes.m_UnZipPath);

			tmpValue.put("title", lightEffectRes.m_title);
			tmpValue.put("unlock_title", lightEffectRes.m_unlock_title);
			tmpValue.put("unlock_url", lightEffectRes.m_unlock_url);
			tmpValue.put("unlock_str", lightEffectRes.m_unlock_str);
			tmpValue.put("unlock_img", lightEffectRes.m_unlock_img);
			tmpValue.put("unlock", lightEffectRes.m_unlock);
			tmpValue.put("share_title", lightEffectRes.m_share_title);
			tmpValue.put("share_url", lightEffectRes.m_share_url);
			tmpValue.put("share_str", lightEffectRes.m_share_str);
			tmpValue.put("share_img", lightEffectRes.m_share_img);
			tmpValue.put("cover", lightEffectRes.m_cover);
			tmpValue.put("stat_share_id", lightEffectRes.m_share_tjId);
			try {
				database.insertWithOnConflict("effect", null, tmpValue, SQLiteDatabase.CONFLICT_REPLACE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Changes only the unlock column of the row whose id matches m_id. The database is closed
	 * after the lock is released, and it is opened and closed even when lightEffectRes is null.
	 */
	public static void updateUnlockState(Context context, LightEffectRes lightEffectRes){
		synchronized(ResourceMgr.DATABASE_THREAD_LOCK)
		{
			SQLiteDatabase database = ResourseDatabase.getInstance(context).openDatabase();

			if (lightEffectRes != null) {
				String str = "update effect set unlock = ? where id = ?";
				database.execSQL(str, new Object[]{lightEffectRes.m_unlock, lightEffectRes.m_id});
			}
		}
		ResourseDatabase.getInstance(context).closeDatabase();
	}
	/**
	 * Empties the effect table; unpacked folders and zip files on storage stay in place.
	 */
	public static void deleteTableRes(Context context){
		synchronized(ResourceMgr.DATABASE_THREAD_LOCK)
		{
			SQLiteDatabase database = ResourseDatabase.getInstance(context).openDatabase();
			String str = "delete from effect";
			database.execSQL(str);
		}
	}
	/**
	 * Files go first because deleteSDCRes looks up their paths in the row; deleting the row first
	 * would leave the files behind with nothing pointing to them.
	 */
	public static void deleteRes(Context context, int id)
	{
		deleteSDCRes(context,id);
		deleteDbRes(context,id);
	}
	public static void deleteRes(Context context, int[] id_arr)
	{
		deleteSDCRes(context,id_arr);
		deleteDbRes(context,id_arr);
	}
	/**
	 * GetLightEffect takes the same lock again, which works because Java monitors are reentrant.
	 * The unpacked folder and the zip are each removed only when their path is non-empty and
	 * exists on storage.
	 */
	public static void deleteSDCRes(Context context, int id) {
		synchronized(ResourceMgr.DATABASE_THREAD_LOCK)
		{
			SQLiteDatabase database = ResourseDatabase.getInstance(context).openDatabase();
			LightEffectRes lightEffectRes = GetLightEffect(context, id, database, false);
			if(lightEffectRes != null)
			{
				if (!TextUtils.isEmpty(lightEffectRes.m_UnZipPath)) {
					File file1 = new File(lightEffectRes.m_UnZipPath);
					if (file1.exists()) {
						FileUtil.deleteSDFile(lightEffectRes.m_UnZipPath, false);
					}
				}
				if (!TextUtils.isEmpty(lightEffectRes.m_download_url_zip)) {
					File zipPathFile = new File(lightEffectRes.m_download_url_zip);
					if (zipPathFile.exists()) {
						FileUtil.deleteSDFile(lightEffectRes.m_download_url_zip, false);
					}
				}
			}
		}
	}
	/**
	 * Paths come from GetLightEffectArr, so ids with no row in the table are silently skipped.
	 */
	public static void deleteSDCRes(Context context, int[] id_arr) {
		synchronized(ResourceMgr.DATABASE_THREAD_LOCK)
		{
			ArrayList<LightEffectRes> lightEffectRess = GetLightEffectArr(context, id_arr);
			for (int i = 0; i < lightEffectRess.size(); i++) {
				LightEffectRes lightEffectRes = lightEffectRess.get(i);
				if(lightEffectRes != null)
				{
					if (!TextUtils.isEmpty(lightEffectRes.m_UnZipPath)) {
						File file1 = new File(lightEffectRes.m_UnZipPath);
						if (file1.exists()) {
							FileUtil.deleteSDFile(lightEffectRes.m_UnZipPath, true);
						}
					}
					if (!TextUtils.isEmpty(lightEffectRes.m_download_url_zip)) {
						File zipPathFile = new File(lightEffectRes.m_download_url_zip);
						if (zipPathFile.exists()) {
							FileUtil.deleteSDFile(lightEffectRes.m_download_url_zip, false);
						}
					}
				}
			}
		}
	}
	public static void deleteDbRes(Context context, int id){
		synchronized(ResourceMgr.DATABASE_THREAD_LOCK)
		{
			SQLiteDatabase database = ResourseDatabase.getInstance(context).openDatabase();
			if(database != null) {
				// The id is an int, so building the SQL by concatenation here only ever inserts
				// digits and an optional minus sign.
				String str = "delete from effect where id = " + id;
				database.execSQL(str);
			}
		}
	}
	/**
	 * Does nothing for a null or empty array; for [3, 5] it runs "delete from effect where id
	 * in(3,5)".
	 */
	public static void deleteDbRes(Context context, int[] id_arr){
		synchronized(ResourceMgr.DATABASE_THREAD_LOCK)
		{
			SQLiteDatabase database = ResourseDatabase.getInstance(context).openDatabase();

			if (database != null && id_arr != null && id_arr.length > 0) {
				StringBuilder builder = new StringBuilder();
				builder.append("delete from effect where id in(");
				int length = id_arr.length;
				for (int i = 0; i < length; i++) {
					builder.append(id_arr[i]);
					if (i != length - 1)
						builder.append(",");
				}
				builder.append(")");
				database.execSQL(builder.toString());
			}
		}
	}

	/**
	 * Runs the seeding for its database writes and discards the returned list.
	 */
	public static void InitLocalData(Context context) {
		ReadLocalResArr(context);
	}
	/**
	 * Seeds the effect and theme tables from the bundled asset. The return value is null when the
	 * asset is missing, cannot be parsed, or holds an empty array.
	 */
	public static ArrayList<ThemeRes> ReadLocalResArr(Context context)
	{
		ArrayList<ThemeRes> out = null;
		InputStreamReader inputReader = null;
		BufferedReader bufReader = null;
		try
		{
			InputStream input = context.getAssets().open(LOCAL_PATH);
			inputReader = new InputStreamReader(input);
			bufReader = new BufferedReader(inputReader);
			StringBuffer buffer = new StringBuffer();
			String line = "";
			while((line = bufReader.readLine()) != null)
			{
				buffer.append(line).append("\n");
			}
			bufReader.close();
			inputReader.close();
			String str = buffer.toString();
			if(str != null)
			{
				JSONArray archs = new JSONArray(str);
				if(archs != null && archs.length() > 0) {
					out = new ArrayList<ThemeRes>();
					for(int i = 0; i < archs.length(); i++)
					{
						JSONObject theme_item = archs.getJSONObject(i);
						ThemeRes theme_res = ThemeResMgr.parseJsonItem(theme_item);
						theme_res.m_order = i;//设置主题的顺序
						if(theme_item.has("content"))
						{
							JSONArray jsonArray = theme_item.getJSONArray("content");
							if(jsonArray != null && jsonArray.length() > 0)
							{
								// One slot per content entry; an entry without "id" leaves its
								// slot at 0.
								theme_res.m_light_effectIDArr = new int[jsonArray.length()];
								for(int j = 0; j < jsonArray.length(); j++)
								{
									JSONObject resobj_item = jsonArray.getJSONObject(j);
									LightEffectRes lightEffectRes = new LightEffectRes();
									if(resobj_item.has("id"))
									{
										lightEffectRes.m_id = Integer.parseInt(resobj_item.getString("id"));
										theme_res.m_light_effectIDArr[j] = lightEffectRes.m_id;
									}
									if(resobj_item.has("zip"))
									{
										//读取assets里面的zip
										String zip1Path = resobj_item.getString("zip");
										//assets内的zip路径
										String assetPath = LIGHT_EFFECT_ZIP_PATH + zip1Path;
										//SD卡内zip路径
										String sdczipPath = lightEffectRes.GetSaveParentPath()+File.separator+zip1Path;
										//把assets内的zip复制到sd卡
										Boolean isok = FileUtil.assets2SD(context,assetPath,lightEffectRes.GetSaveParentPath()+File.separator+zip1Path,true);
										if(isok){
											// For zip name "glow.zip", the archive is copied to
											// <parent>/glow.zip and its contents are expected
											// under <parent>/.zip/glow. The replace drops every
											// ".zip" substring, not only the suffix.
											lightEffectRes.m_UnZipPath = lightEffectRes.GetSaveParentPath()+ File.separator+".zip"+File.separator+zip1Path.replace(".zip","");
											File file1=new File(lightEffectRes.m_UnZipPath);
											// Any previous unpack at that path is removed first,
											// so files from an earlier version of the archive do
											// not mix with the new ones.
											if(file1.exists()){
												FileUtil.deleteSDFile(lightEffectRes.m_UnZipPath,false);
											}
											try {
												//解压该zip
												Zip.UnZipFolder(sdczipPath,lightEffectRes.m_UnZipParentPath,false);
												//解析json
												lightEffectRes = ReadResZipItem(lightEffectRes.m_UnZipPath+File.separator+"light.json",lightEffectRes);
												//插入数据库
												synchronized(ResourceMgr.DATABASE_THREAD_LOCK)
												{
													// The database is closed after each effect insert,
													// so every item opens its own connection.
													SQLiteDatabase database = ResourseDatabase.getInstance(context).openDatabase();
													if(database != null) {
														insertIntoDB(database,lightEffectRes);
														ResourseDatabase.getInstance(context).closeDatabase();
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}
							}
						}
						//保存到Theme表中
						synchronized(ResourceMgr.DATABASE_THREAD_LOCK)
						{
							SQLiteDatabase database = ResourseDatabase.getInstance(context).openDatabase();
							if(database != null) {
								// Every theme read from the asset is saved, even one whose effects
								// all failed, and is tagged as a light-effect theme with
								// m_fromType 1.
								theme_res.m_themeType = "light_effect";
								theme_res.m_fromType = 1;
								ThemeResMgr.insertIntoDB(database,theme_res);
								ResourseDatabase.getInstance(context).closeDatabase();
							}
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			// Themes and effects saved before the exception stay in the database; here the readers
			// are only closed.
			e.printStackTrace();
			try
			{
				if(bufReader != null)
				{
					bufReader.close();
				}
				if(inputReader != null)
				{
					inputReader.close();
				}
			}
			catch(IOException e1){}
		}
		return out;
	}
	/**
	 * For each src entry whose id HasItem finds in dst, copies type, thumbnail, head image, cover
	 * image and share thumbnail onto the dst entry. Neither list gains or loses entries, and src
	 * ids that are not in dst are ignored.
	 */
	protected static void BuildEffectArr(ArrayList<LightEffectRes> dst, ArrayList<LightEffectRes> src)
	{
		if(dst != null && src != null)
		{
			LightEffectRes srcTemp;
			LightEffectRes dstTemp;
			int len = src.size();
			for(int i = 0; i < len; i++)
			{
				srcTemp = src.get(i);
				int index = HasItem(dst, srcTemp.m_id);
				if(index >= 0)
				{
					dstTemp = dst.get(index);
					dstTemp.m_type = srcTemp.m_type;
					dstTemp.m_thumb = srcTemp.m_thumb;
					dstTemp.m_headImg = srcTemp.m_headImg;
					dstTemp.m_coverImg = srcTemp.m_coverImg;
					dstTemp.m_shareThumb = srcTemp.m_shareThumb;
				}
			}
		}
	}
	/**
	 * Holds the listener built by InitEventListener so that the listener can remove itself later.
	 */
	protected static EventCenter.OnEventListener s_lst;
	/**
	 * On event id 6 the listener unregisters itself from EventCenter and clears s_lst, so it
	 * reacts to that event at most once; every other event id is ignored.
	 */
	protected static void InitEventListener()
	{
		s_lst = new EventCenter.OnEventListener()
		{
			@Override
			public void onEvent(int event_id, Object[] params)
			{
				if(6 == event_id)
				{
					EventCenter.removeListener(s_lst);
					s_lst = null;
				}
			}
		};
	}
}
