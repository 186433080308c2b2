/*
 * Keeps the local "theme" SQLite table in step with cloud theme lists, local asset JSON and theme
 * detail responses, and turns its rows back into ThemeRes objects. Cloud group lists come in
 * through three asynchronous requests: on success the stored group rows for that type are deleted,
 * the response entities are converted by translatToRes and handed to DownloadMgr. Rows are written
 * by insertIntoDB or updateDbRes and read back through parserDBData, which all query methods
 * share. The filter, light-effect and text id arrays are stored as comma-separated decimal
 * strings, so MakeStr and ParseIds must stay inverse to each other. Each method that opens the
 * database from a Context does its work inside ResourceMgr.DATABASE_THREAD_LOCK; the methods that
 * take a SQLiteDatabase leave locking to their caller.
 */
package com.elnenor.resource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.garmevio.materialcenter.api.listener.ReqListener;
import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.IDownload;

import com.elnenor.framework.MyFramework2App;
import com.elnenor.resource.database.ResourseDatabase;
import com.elnenor.resourceShop.entity.ThemeDetailsEntity;
import com.elnenor.resourceShop.entity.ThemeResEntity;
import com.elnenor.resourceShop.entity.ThemeResEntityList;
import com.elnenor.resourceShop.api.ResourceShopApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class ThemeResMgr extends BaseResMgr{

	/**
	 * Values written to and matched in the theme_type column; the queries below compare against
	 * the same literals, so renaming one means updating the SQL strings too.
	 */
	public static final String THEME_TYPE_TEXT = "text";
	public static final String THEME_TYPE_FILTER = "filter";
	public static final String THEME_TYPE_LIGHT_EFFECT = "light_effect";
	/**
	 * Prefix that parseJsonItem puts in front of the thumb and icon names read from local JSON, so
	 * those images are loaded from the asset theme_images folder.
	 */
	private static final String LOCAL_MAGE_PATH = "file:///android_asset/theme_images/";

	/**
	 * Maps the row the cursor is currently on to a new ThemeRes by column name, so the cursor must
	 * already be positioned on a row from the theme table. Every query method in this class goes
	 * through here, so a new column needs reading here as well as writing in insertIntoDB and
	 * updateDbRes.
	 */
	protected static ThemeRes parserDBData(Cursor cursor)
	{
		ThemeRes out = new ThemeRes();
		out.m_id = cursor.getInt(cursor.getColumnIndex("id"));
		out.m_name = cursor.getString(cursor.getColumnIndex("name"));
		out.m_tjId = cursor.getInt(cursor.getColumnIndex("stat_id"));
		out.m_cover = cursor.getString(cursor.getColumnIndex("cover"));
		out.m_icon = cursor.getString(cursor.getColumnIndex("icon"));
		out.m_group = cursor.getString(cursor.getColumnIndex("gro"));
		out.m_search_key = cursor.getString(cursor.getColumnIndex("search_key"));
		out.m_detail = cursor.getString(cursor.getColumnIndex("desc"));

		out.m_tag_color = cursor.getInt(cursor.getColumnIndex("tag_color"));
		out.m_themeType = cursor.getString(cursor.getColumnIndex("theme_type"));
		out.m_unlock_type = cursor.getString(cursor.getColumnIndex("unlock"));
		out.m_Isunlock = cursor.getInt(cursor.getColumnIndex("is_unlock"));
		out.m_unlock_title = cursor.getString(cursor.getColumnIndex("unlock_title"));
		out.m_unlock_url = cursor.getString(cursor.getColumnIndex("unlock_url"));
		out.m_unlock_str = cursor.getString(cursor.getColumnIndex("unlock_str"));
		out.m_unlock_img = cursor.getString(cursor.getColumnIndex("unlock_img"));
		out.m_shareUrl = cursor.getString(cursor.getColumnIndex("share_url"));
		out.m_shareTitle = cursor.getString(cursor.getColumnIndex("share_title"));
		out.m_share_str = cursor.getString(cursor.getColumnIndex("share_str"));
		out.m_share_img = cursor.getString(cursor.getColumnIndex("share_img"));
		String str = cursor.getString(cursor.getColumnIndex("text"));
		// The id columns hold comma-separated decimal ids as written by MakeStr, e.g. "3,12"
		// becomes {3, 12}; a NULL column leaves the array null.
		out.m_textIDArr = ParseIds(str, 10);
		out.m_filterIDArr = ParseIds(cursor.getString(cursor.getColumnIndex("filter")), 10);
		out.m_light_effectIDArr = ParseIds(cursor.getString(cursor.getColumnIndex("light_effect")), 10);

		out.m_type = cursor.getInt(cursor.getColumnIndex("store_type"));
		out.m_order = cursor.getInt(cursor.getColumnIndex("show_order"));
		out.m_downTime = cursor.getLong(cursor.getColumnIndex("down_time"));
		out.m_fromType = cursor.getInt(cursor.getColumnIndex("from_type"));
		// Stored as 1 or 0 by the writers below, so any other value reads back as false.
		out.m_HasNew_TeachLine = cursor.getInt(cursor.getColumnIndex("has_new_theachline")) == 1;
		String stat_share_id = cursor.getString(cursor.getColumnIndex("stat_share_id"));
		// A null or empty stat_share_id leaves m_share_tjId at its default; a non-numeric one sets
		// it to 0 rather than failing the whole row.
		if(!TextUtils.isEmpty(stat_share_id))
		{
			try {
				out.m_share_tjId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("stat_share_id")));
			}catch (NumberFormatException e)
			{
				e.printStackTrace();
				out.m_share_tjId = 0;
			}
		}
		return out;
	}

	//====================================================获取分组======================================================================
	public static void InitCloudGroup(final Context context)
	{
		//滤镜分组
		InitFilterThemeGroup(context);
		//灯光分组
		InitLight_EffectThemeGroup(context);
		//装饰文字分组
		InitTextThemeGroup(context);
	}
	/**
	 * Requests the filter theme list and, on success, replaces the stored filter group with the
	 * response. The request and its callbacks run asynchronously, so this returns before anything
	 * is written; all failure callbacks are empty, so on any error the stored group stays as it
	 * was.
	 */
	public static void InitFilterThemeGroup(final Context context)
	{
		ResourceShopApi.initApiConfig(context);
		ResourceShopApi.getTemplateList(context, 1, "-1", 1, 10, new ReqListener<ThemeResEntityList>() {

			@Override
			public void onPreRequest() {

			}

			@Override
			public void onSuccess(ThemeResEntityList themeResEntityList) {
				// The old group rows (theme_type filter, gro -1) are deleted before the response
				// is checked, so a successful reply with a null or empty list still leaves the
				// group empty.
				ArrayList<ThemeRes> his_themeRes = GetDbGroupResArr(context, ResType.FILTER);
				if(his_themeRes != null && his_themeRes.size() > 0)
				{
					for(int i = 0; i < his_themeRes.size(); i ++)
					{
						ThemeRes res = his_themeRes.get(i);
						deleteById(context, res.m_id);
					}
				}
				if(themeResEntityList != null){
					List<ThemeResEntity> themeResEntitys = themeResEntityList.getList();
					if(themeResEntitys != null)
					{
						ArrayList<ThemeRes> themeResArr = new ArrayList<>();
						for (int i = 0; i < themeResEntitys.size(); i ++)
						{
							ThemeRes themeRes = translatToRes(themeResEntitys.get(i));
							// translatToRes does not set the theme type for list entities, so it
							// is assigned here from the request being handled.
							themeRes.m_themeType = "filter";
							// Position in the server response becomes the display order, e.g. the
							// third entity gets show_order 2.
							themeRes.m_order = i;
							themeResArr.add(themeRes);
						}
						BaseRes[] res = themeResArr.toArray(new BaseRes[themeResArr.size()]);
						// The converted themes are passed on to DownloadMgr; every callback is
						// empty, so this method neither waits for nor reports download progress or
						// failure.
						DownloadMgr.getInstance().DownloadRes(res, true, new AbsDownloadMgr.Callback2() {
							@Override
							public void OnGroupProgress(int downloadId, IDownload[] resArr, int progress) {

							}

							@Override
							public void OnGroupComplete(int downloadId, IDownload[] resArr) {

							}

							@Override
							public void OnGroupFail(int downloadId, IDownload[] resArr) {

							}

							@Override
							public void OnProgress(int downloadId, IDownload download, int progress) {

							}

							@Override
							public void OnComplete(int downloadId, IDownload download) {

							}

							@Override
							public void OnFail(int downloadId, IDownload download) {

							}
						});
					}
				}
			}

			@Override
			public void onExpire() {

			}

			@Override
			public void onFailure(Call call, Throwable t) {

			}

			@Override
			public void onException(int statusCode, String errMsg) {

			}

			@Override
			public void networkInvalid() {

			}
		}, ThemeResEntityList.class);
	}
	/**
	 * Same flow as InitFilterThemeGroup, but for the light-effect list: requested with 2 as the
	 * first numeric argument, its stored light_effect rows with gro -1 are removed, and new items
	 * are tagged light_effect.
	 */
	public static void InitLight_EffectThemeGroup(final Context context)
	{
		ResourceShopApi.initApiConfig(context);
		ResourceShopApi.getTemplateList(context, 2, "-1", 1, 10, new ReqListener<ThemeResEntityList>() {

			@Override
			public void onPreRequest() {

			}

			@Override
			public void onSuccess(ThemeResEntityList themeResEntityList) {
				// Old rows go before the null checks, so a null response list also clears this
				// group.
				ArrayList<ThemeRes> his_themeRes = GetDbGroupResArr(context, ResType.LIGHT_EFFECT);
				if(his_themeRes != null && his_themeRes.size() > 0)
				{
					for(int i = 0; i < his_themeRes.size(); i ++)
					{
						ThemeRes res = his_themeRes.get(i);
						deleteById(context, res.m_id);
					}
				}
				if (themeResEntityList != null) {
					List<ThemeResEntity> themeResEntitys = themeResEntityList.getList();
					if(themeResEntitys != null)
					{
						ArrayList<ThemeRes> themeResArr = new ArrayList<>();
						for (int i = 0; i < themeResEntitys.size(); i ++)
						{
							ThemeRes themeRes = translatToRes(themeResEntitys.get(i));
							themeRes.m_themeType = "light_effect";
							themeRes.m_order = i;
							themeResArr.add(themeRes);
						}
						BaseRes[] res = themeResArr.toArray(new BaseRes[themeResArr.size()]);
						DownloadMgr.getInstance().DownloadRes(res, true, new AbsDownloadMgr.Callback2() {
							@Override
							public void OnGroupProgress(int downloadId, IDownload[] resArr, int progress) {

							}

							@Override
							public void OnGroupComplete(int downloadId, IDownload[] resArr) {

							}

							@Override
							public void OnGroupFail(int downloadId, IDownload[] resArr) {

							}

							@Override
							public void OnProgress(int downloadId, IDownload download, int progress) {

							}

							@Override
							public void OnComplete(int downloadId, IDownload download) {

							}

							@Override
							public void OnFail(int downloadId, IDownload download) {

							}
						});
					}
				}
			}

			@Override
			public void onExpire() {

			}

			@Override
			public void onFailure(Call call, Throwable t) {

			}

			@Override
			public void onException(int statusCode, String errMsg) {

			}

			@Override
			public void networkInvalid() {

			}
		}, ThemeResEntityList.class);
	}

	/**
	 * Same flow as the two methods above for the text list: requested with 3, clears stored text
	 * rows with gro -1 and tags new items as text.
	 */
	public static void InitTextThemeGroup(final Context context)
	{
		ResourceShopApi.initApiConfig(context);
		ResourceShopApi.getTemplateList(context, 3, "-1", 1, 10, new ReqListener<ThemeResEntityList>() {

			@Override
			public void onPreRequest() {

			}

			@Override
			public void onSuccess(ThemeResEntityList themeResEntityList) {
				// As in the other two loaders, deletion happens first and does not depend on the
				// response holding any entities.
				ArrayList<ThemeRes> his_themeRes = GetDbGroupResArr(context, ResType.TEXT);
				if(his_themeRes != null && his_themeRes.size() > 0)
				{
					for(int i = 0; i < his_themeRes.size(); i ++)
					{
						ThemeRes res = his_themeRes.get(i);
						deleteById(context, res.m_id);
					}
				}
				if (themeResEntityList != null) {
					List<ThemeResEntity> themeResEntitys = themeResEntityList.getList();
					if(themeResEntitys != null)
					{
						ArrayList<ThemeRes> themeResArr = new ArrayList<>();
						for (int i = 0; i < themeResEntitys.size(); i ++)
						{
							ThemeRes themeRes = translatToRes(themeResEntitys.get(i));
							themeRes.m_themeType = "text";
							themeRes.m_order = i;
							themeResArr.add(themeRes);
						}
						BaseRes[] res = themeResArr.toArray(new BaseRes[themeResArr.size()]);
						DownloadMgr.getInstance().DownloadRes(res, true, new AbsDownloadMgr.Callback2() {
							@Override
							public void OnGroupProgress(int downloadId, IDownload[] resArr, int progress) {

							}

							@Override
							public void OnGroupComplete(int downloadId, IDownload[] resArr) {

							}

							@Override
							public void OnGroupFail(int downloadId, IDownload[] resArr) {

							}

							@Override
							public void OnProgress(int downloadId, IDownload download, int progress) {

							}

							@Override
							public void OnComplete(int downloadId, IDownload download) {

							}

							@Override
							public void OnFail(int downloadId, IDownload download) {

							}
						});
					}
				}
			}

			@Override
			public void onExpire() {

			}

			@Override
			public void onFailure(Call call, Throwable t) {

			}

			@Override
			public void onException(int statusCode, String errMsg) {

			}

			@Override
			public void networkInvalid() {

			}
		}, ThemeResEntityList.class);
	}

	/**
	 * Reads the stored cloud group for one theme type, meaning rows of that type whose gro is -1,
	 * ordered by show_order ascending. A null type returns every row of the table with no filter
	 * or ordering.
	 */
	public static ArrayList<ThemeRes> GetDbGroupResArr(Context context, ResType type)
	{
		// Held for the whole query so no other database method of this class can open, write or
		// close the database midway.
		synchronized (ResourceMgr.DATABASE_THREAD_LOCK)
		{
			ArrayList<ThemeRes> out = new ArrayList<ThemeRes>();

			SQLiteDatabase db = ResourseDatabase.getInstance(context).openDatabase();

			if(db != null)
			{
				String sql = "";
				if(type != null)
				{
					switch (type)
					{
						case FILTER:
							sql = "select * from theme where theme_type = 'filter' and gro = -1 order by show_order asc";
							break;
						case TEXT:
							sql = "select * from theme where theme_type = 'text' and gro = -1 order by show_order asc";
							break;
						case LIGHT_EFFECT:
							sql = "select * from theme where theme_type = 'light_effect'and gro = -1 order by show_order asc";
							break;
					}
				}else{
					sql = "select * from theme";
				}

				Cursor cursor = null;
				try {
					cursor = db.rawQuery(sql, null);

					// Each row is mapped through parserDBData; an SQLException is printed and the
					// rows read so far are still returned, so the result is never null.
					while (cursor.moveToNext())
					{
						out.add(parserDBData(cursor));
					}
				} catch (SQLException e){
					e.printStackTrace();
				}
				finally {
					if(cursor != null)
					{
						cursor.close();
					}
				}
				// Closed here after reading; the delete methods that the cloud loaders call next
				// open it again themselves.
				ResourseDatabase.getInstance(context).closeDatabase();
			}
			return out;
		}
	}

	/**
	 * Returns the stored themes whose ids are in the given array, in the order of that array
	 * rather than database order. A null array returns null; ids with no row are skipped.
	 */
	public static ArrayList<ThemeRes> GetThemeResArr(Context context, int[] ids)
	{
		synchronized (ResourceMgr.DATABASE_THREAD_LOCK)
		{
			SQLiteDatabase db = ResourseDatabase.getInstance(context).openDatabase();
			ArrayList<ThemeRes> dbOut = new ArrayList<ThemeRes>();
			ArrayList<ThemeRes> out = null;
			if(ids != null)
			{
				// Builds the id list inline, e.g. ids {9, 3} give "select * from theme where id
				// in(9,3)".
				StringBuilder builder = new StringBuilder("select * from theme");
				builder.append(" where id in(");
				for(int i = 0; i < ids.length; ++i)
				{
					if(i > 0) builder.append(",");
					builder.append(ids[i]);
				}
				builder.append(")");
				if(db != null)
				{
					Cursor cursor = null;
					try {
						cursor = db.rawQuery(builder.toString(), null);
						while (cursor.moveToNext())
						{
							dbOut.add(parserDBData(cursor));
						}
					} catch (SQLException e){
						e.printStackTrace();
					}
					finally {
						if(cursor != null)
						{
							cursor.close();
						}
					}
				}
				// dbOut is never null here, so out is always created when ids is non-null. Rows
				// are picked per requested id: if the rows come back as 3, 9 and ids is {9, 3},
				// out becomes [9-row, 3-row]; an id listed twice adds the same object twice.
				if(dbOut != null)
				{
					out = new ArrayList<ThemeRes>();
					for(int i = 0; i < ids.length; ++i)
					{
						int id = ids[i];
						Iterator<ThemeRes> iterator = dbOut.iterator();
						while (iterator.hasNext())
						{
							ThemeRes tempRes = iterator.next();
							if(tempRes.m_id == id) out.add(tempRes);
						}
					}
				}
			}
			return out;
		}
	}

	//====================================================对本地相关类型的主题相关操作===================================================
	private static void deleteLocalRes(SQLiteDatabase db)
	{
		// Removes every row whose store_type is 1; the caller supplies the database and any
		// locking.
		String sql = "delete from theme where store_type = 1";
		if(db != null)
		{
			db.execSQL(sql);
		}
	}

	/**
	 * Collects the m_id of each theme and deletes those rows. With a null context or a null or
	 * empty list, ids stays null and the inner delete does nothing.
	 */
	public static void deleteByIds(Context context, ArrayList<ThemeRes> themeRess)
	{
		ArrayList<Integer> ids = null;
		if(context != null && themeRess != null && themeRess.size() > 0)
		{
			ids = new ArrayList<>();
			for(int i = 0; i < themeRess.size(); i++)
			{
				ids.add(themeRess.get(i).m_id);
			}
		}

		synchronized (ResourceMgr.DATABASE_THREAD_LOCK)
		{
			SQLiteDatabase db = ResourseDatabase.getInstance(context).openDatabase();
			deleteByIds(db, ids);
		}
	}

	public static void deleteByIds(Context context, List<Integer> ids)
	{
		synchronized (ResourceMgr.DATABASE_THREAD_LOCK)
		{
			SQLiteDatabase db = ResourseDatabase.getInstance(context).openDatabase();
			deleteByIds(db, ids);
		}
	}

	/**
	 * Shared by both public overloads; does nothing for a null database or a null or empty id
	 * list.
	 */
	private static void deleteByIds(SQLiteDatabase db, List<Integer> ids)
	{
		if(db != null && ids != null && ids.size() > 0)
		{
			// Builds a single statement, e.g. ids [4, 5] give "delete from theme where id
			// in(4,5)"; the comma is left off after the last id.
			StringBuilder builder = new StringBuilder("delete from theme where id in(");
			for(int i = 0, size = ids.size(); i < size; ++i)
			{
				builder.append(ids.get(i));
				if(i != size - 1) builder.append(",");
			}
			builder.append(")");

			db.execSQL(builder.toString());
		}
	}

	/**
	 * Empties the whole theme table inside the database lock.
	 */
	public static void deleteTableRes(Context context)
	{
		synchronized (ResourceMgr.DATABASE_THREAD_LOCK)
		{
			SQLiteDatabase db = ResourseDatabase.getInstance(context).openDatabase();
			String sqlStr = "delete from theme";
			db.execSQL(sqlStr);
		}
	}

	/**
	 * Returns the stored theme with this id or null when there is none. insertIntoDB and
	 * updateDbRes call it to decide how to write a row.
	 */
	public static ThemeRes getDbRes(final Context context, int id) {
		ThemeRes out = null;
		synchronized (ResourceMgr.DATABASE_THREAD_LOCK)
		{
			SQLiteDatabase db = ResourseDatabase.getInstance(context).openDatabase();
			String sqlStr = "select * from theme where id="+id;
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sqlStr, null);
				// Each matching row overwrites out, so if several rows shared an id the last one
				// read would win.
				while (cursor.moveToNext())
				{
					out = parserDBData(cursor);
				}
			} catch (SQLException e){
				e.printStackTrace();
			}
			finally {
				if(cursor != null)
				{
					cursor.close();
				}
			}
			return out;
		}
	}

	/**
	 * Reads the stored themes of one type, sorted by show_order and, among equal orders, by the
	 * latest down_time first. A null type returns all rows unfiltered.
	 */
	public static ArrayList<ThemeRes> GetDbResArr(Context context, ResType type)
	{
		synchronized (ResourceMgr.DATABASE_THREAD_LOCK)
		{
			ArrayList<ThemeRes> out = new ArrayList<ThemeRes>();

			SQLiteDatabase db = ResourseDatabase.getInstance(context).openDatabase();

			if(db != null)
			{
				String sql = "";
				if(type != null)
				{
					switch (type)
					{
						case FILTER:
							// The not-null test on the id column drops themes with no content ids,
							// which the writers store as NULL for empty arrays.
							sql = "select * from theme where theme_type = 'filter' and filter is not null order by show_order asc,down_time desc";
							break;
						case TEXT:
							sql = "select * from theme where theme_type = 'text' and text is not null order by show_order asc,down_time desc";
							break;
						case LIGHT_EFFECT:
							sql = "select * from theme where theme_type = 'light_effect'and light_effect is not null order by show_order asc,down_time desc";
							break;
						case TEACH_LINE:
							// Teach-line rows have no content id column to test, so every
							// teach_line row is returned.
							sql = "select * from theme where theme_type = 'teach_line' order by show_order asc,down_time desc";
							break;
					}
				}else{
					sql = "select * from theme";
				}

				Cursor cursor = null;
				try {
					cursor = db.rawQuery(sql, null);

					while (cursor.moveToNext())
					{
						out.add(parserDBData(cursor));
					}
				} catch (SQLException e){
					e.printStackTrace();
				}
				finally {
					if(cursor != null)
					{
						cursor.close();
					}
				}
				ResourseDatabase.getInstance(context).closeDatabase();
			}
			return out;
		}
	}

	/**
	 * Writes one theme into the given database, first merging in values from its stored row so
	 * that cloud refreshes keep local state. The stored row is read through getDbRes with the
	 * application context, which takes the database lock; a caller already holding it on the same
	 * thread re-enters it.
	 */
	public static void insertIntoDB(SQLiteDatabase db, ThemeRes item) {
		if(db != null && item != null)
		{
			ThemeRes dbRes = getDbRes(MyFramework2App.getInstance().getApplicationContext(), item.m_id);
			if(dbRes != null){
				// For teach_line themes only the new-teach-line flag is carried over; everything
				// else comes from the incoming item.
				if("teach_line".equals(item.m_themeType))
				{
					item.m_HasNew_TeachLine = dbRes.m_HasNew_TeachLine;
				}else{
					// Order merge: an incoming group -1 keeps the stored order when the stored
					// group is -1, and also keeps the stored group when that was -2 and the theme
					// has a non-zero down_time. E.g. incoming group -1 order 3 against stored
					// group -2, down_time 5, order 0 gives group -2 and order 0. Any other
					// incoming group always keeps the stored order.
					if(!TextUtils.isEmpty(item.m_group) && item.m_group.equals("-1")){
						if(!TextUtils.isEmpty(dbRes.m_group) && dbRes.m_group.equals("-2")){

							if(dbRes.m_downTime !=0){
								item.m_order   = dbRes.m_order;
								item.m_group = dbRes.m_group;
							}

						}else if(!TextUtils.isEmpty(dbRes.m_group) && dbRes.m_group.equals("-1")) {
							item.m_order = dbRes.m_order;
						}
					}else{
						item.m_order = dbRes.m_order;
					}

					// Download time, content id lists and unlock state always come from the stored
					// row, so a cloud refresh never resets them.
					item.m_downTime = dbRes.m_downTime;
					item.m_filterIDArr = dbRes.m_filterIDArr;
					item.m_light_effectIDArr = dbRes.m_light_effectIDArr;
					item.m_textIDArr = dbRes.m_textIDArr;
					item.m_Isunlock = dbRes.m_Isunlock;

					//1、保持非APP内部主题（即有下载，下载时间>0）图片以已下载的为准
					//2、云端的group=-1默认也为内置主题（云端会有group>0的不是内置主题）
					if( dbRes.m_downTime!=0 ||
							(!TextUtils.isEmpty(dbRes.m_group)&&dbRes.m_group.equals("-1")))
					{
						item.m_cover   = dbRes.m_cover;
						item.m_unlock_img = dbRes.m_unlock_img;
						item.m_share_img = dbRes.m_share_img;
						item.m_thumb = dbRes.m_thumb;
						item.m_icon = dbRes.m_icon;
					}
				}
			}
			// Every column is written from the merged item; parserDBData reads the same column
			// names back.
			ContentValues values = new ContentValues();
			values.put("id", item.m_id);
			values.put("name", item.m_name);
			values.put("stat_id", item.m_tjId);
			values.put("cover", item.m_cover);
			values.put("icon", item.m_icon);
			values.put("gro", item.m_group);
			values.put("search_key", item.m_search_key);
			values.put("desc", item.m_detail);
			values.put("tag_color", item.m_tag_color);
			values.put("theme_type", item.m_themeType);
			values.put("unlock", item.m_unlock_type+"");
			values.put("is_unlock", item.m_Isunlock);
			values.put("unlock_title", item.m_unlock_title);
			values.put("unlock_url", item.m_unlock_url);
			values.put("unlock_str", item.m_unlock_str);
			values.put("unlock_img", item.m_unlock_img);
			values.put("share_title", item.m_shareTitle);
			values.put("share_url", item.m_shareUrl);
			values.put("share_str", item.m_share_str);
			values.put("share_img", item.m_share_img);
			values.put("stat_share_id", item.m_share_tjId);

			// An empty or null id array is stored as NULL rather than an empty string, which keeps
			// the not-null filters in GetDbResArr working.
			values.put("text", TextUtils.isEmpty(MakeStr(item.m_textIDArr, 10)) ? null : MakeStr(item.m_textIDArr, 10));
			values.put("filter", TextUtils.isEmpty(MakeStr(item.m_filterIDArr, 10)) ? null : MakeStr(item.m_filterIDArr, 10));
			values.put("light_effect", TextUtils.isEmpty(MakeStr(item.m_light_effectIDArr, 10)) ? null : MakeStr(item.m_light_effectIDArr, 10));
			values.put("store_type", item.m_type);
			values.put("show_order", item.m_order);
			values.put("down_time",item.m_downTime);
			values.put("from_type", item.m_fromType);
			values.put("has_new_theachline", item.m_HasNew_TeachLine ? 1 : 0);
			try {
				// Conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE, so a row with the same
				// key is replaced; any exception is printed and the write is dropped.
				db.insertWithOnConflict("theme", null, values, 5);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes one row by id on a database the caller has opened; a null database does nothing.
	 */
	private static void deleteById(SQLiteDatabase db, int id)
	{
		if(db != null)
		{
			String sql = "delete from theme where id = "+id;
			db.execSQL(sql);
		}
	}
	/**
	 * Locked wrapper used by the cloud group loaders to clear their old rows one id at a time.
	 */
	public static void deleteById(Context context, int id)
	{
		synchronized (ResourceMgr.DATABASE_THREAD_LOCK)
		{
			SQLiteDatabase db = ResourseDatabase.getInstance(context).openDatabase();
			deleteById(db, id);
		}
	}
	//====================================================相关工具类=====================================================================
	public static int[] ParseIds(String str, int radix) {
		// Splits a comma-separated list into ints in the given radix, e.g. "3,12" in radix 10
		// gives {3, 12}. A null or empty string returns null; a non-numeric element throws
		// NumberFormatException to the caller.
		int[] out = null;
		if(str != null && str.length() > 0)
		{
			String[] strIds = str.split(",");
			out = new int[strIds.length];
			for(int i = 0; i < strIds.length; ++i)
			{
				// Parsed as long and then cast, so values beyond int range wrap instead of
				// failing.
				out[i] = (int) Long.parseLong(strIds[i], radix);
			}
		}
		return out;
	}

	/**
	 * Inverse of ParseIds: {3, 12} in radix 10 gives "3,12", with commas only between elements. A
	 * null or empty array returns null, which the writers store as NULL.
	 */
	public static String MakeStr(int[] arr, int radix) {
		String out = null;
		if(arr != null && arr.length > 0)
		{
			out = "";
			for(int i = 0; i < arr.length; ++i)
			{
				if(i != 0) {
					out += ("," + Integer.toString(arr[i], radix));
				}else {
					out += Integer.toString(arr[i], radix);
				}
			}
		}
		return out;
	}

	//====================================================解析Json数据===================================================================
	public static ThemeRes parseJsonItem(JSONObject itemJson)
	{
		// Builds a ThemeRes from one locally bundled JSON item, setting only the fields whose keys
		// are present. A JSONException is printed and the partly filled object is still returned;
		// a null item returns null.
		ThemeRes out = null;
		if(itemJson != null)
		{
			try{
				out = new ThemeRes();
				if(itemJson.has("thumb")&&!TextUtils.isEmpty(itemJson.getString("thumb"))) {
					// Image names become asset paths, e.g. "a.png" is loaded from the theme_images
					// asset folder; a missing or empty name leaves the field unset.
					out.m_cover = LOCAL_MAGE_PATH + itemJson.getString("thumb");
				}
				if(itemJson.has("icon")&&!TextUtils.isEmpty(itemJson.getString("icon"))) {
				    out.m_icon = LOCAL_MAGE_PATH+itemJson.getString("icon");
				}
				if(itemJson.has("art_id")) {
					// parseInt is not inside a NumberFormatException handler, so a non-numeric
					// art_id or stat_id throws out of this method.
					out.m_id = Integer.parseInt(itemJson.getString("art_id"));
				}
				if(itemJson.has("group")) {
					out.m_group = itemJson.getString("group");
				}
				if(itemJson.has("search_key")) {
					out.m_search_key = itemJson.getString("search_key");
				}
				if(itemJson.has("stat_id")) {
					out.m_tjId = Integer.parseInt(itemJson.getString("stat_id"));
				}
				if(itemJson.has("tag_color")) {
					// The hex colour is forced opaque: "ff8800" parses to 0xff8800 and ORing
					// 0xff000000 gives 0xffff8800.
					out.m_tag_color = (int)Long.parseLong(itemJson.getString("tag_color"), 16) | 0xff000000;
				}
				if(itemJson.has("name")) {
					out.m_name = itemJson.getString("name");
				}
				if(itemJson.has("desc")) {
					out.m_detail = itemJson.getString("desc");
				}
				if(itemJson.has("unlock_title")) {
					out.m_unlock_title = itemJson.getString("unlock_title");
				}
				if(itemJson.has("unlock_url")) {
					out.m_unlock_url = itemJson.getString("unlock_url");
				}
				if(itemJson.has("unlock_url")) {
					out.m_unlock_url = itemJson.getString("unlock_url");
				}
				if(itemJson.has("unlock_str")) {
					out.m_unlock_str = itemJson.getString("unlock_str");
				}
				if(itemJson.has("unlock_img")) {
					out.m_unlock_img = itemJson.getString("unlock_img");
				}
				if(itemJson.has("share_title")) {
					out.m_shareTitle = itemJson.getString("share_title");
				}
				if(itemJson.has("share_url")) {
					out.m_shareUrl = itemJson.getString("share_url");
				}
				if(itemJson.has("share_str")) {
					out.m_share_str = itemJson.getString("share_str");
				}
				if(itemJson.has("share_img")&&!TextUtils.isEmpty(itemJson.getString("share_img"))) {
					out.m_share_img = itemJson.getString("share_img");
				}
				if(itemJson.has("unlock")) {
					out.m_unlock_type = itemJson.getString("unlock");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return out;
	}

	/**
	 * For each theme in src whose id is already in dst, copies its m_type and m_thumb onto the dst
	 * entry; src items not in dst are ignored and dst is never grown.
	 */
	protected static void BuildThemeArr(ArrayList<ThemeRes> dst, ArrayList<ThemeRes> src)
	{
		if(dst != null && src != null)
		{
			int len = src.size();
			for(int i = 0; i < len; i ++)
			{
				ThemeRes srcTemp = src.get(i);
				int index;
				if((index = HasItem(dst, srcTemp.m_id)) >= 0)
				{
					ThemeRes dstTemp = dst.get(index);
					dstTemp.m_type = srcTemp.m_type;
					dstTemp.m_thumb = srcTemp.m_thumb;
				}
			}
		}
	}

	/**
	 * In-place selection sort by m_order ascending, e.g. orders [5, 2, 9] become [2, 5, 9] after
	 * one swap. Equal orders may change relative position, since a later minimum is swapped past
	 * them.
	 */
	public static void SelectSort(ArrayList<ThemeRes> args)
	{
		if(args != null)
		{
			int len = args.size();
			for(int i = 0; i < len - 1; i ++)
			{
				int min = i;
				for(int j = i + 1; j < len; j ++)
				{
					if(args.get(min).m_order > args.get(j).m_order)
					{
						min = j;
					}
				}
				if(min != i)
				{
					ThemeRes temp = args.get(i);
					args.set(i, args.get(min));
					args.set(min, temp);
				}
			}
		}
	}


	//========================================================更新排序，是否解锁，云端主题的排序信息===========================================
	public static void updateOrder(Context context,ArrayList<ThemeRes> themeRess){
		// Rewrites show_order as each theme's position in the list, e.g. a list [id 7, id 3] gives
		// id 7 order 0 and id 3 order 1.
		synchronized (ResourceMgr.DATABASE_THREAD_LOCK)
		{
			SQLiteDatabase db = ResourseDatabase.getInstance(context).openDatabase();

			if(context != null && themeRess != null){
				for(int i = 0;i<themeRess.size();i++){
					ThemeRes themeRes = themeRess.get(i);
					// A null entry writes nothing but still uses up its index, so the entries
					// after it keep their list positions as orders.
					if(themeRes!=null){
						String sql = "update theme set show_order = "+i+ " where id = "+themeRes.m_id;
						db.execSQL(sql);
					}
				}
			}
			ResourseDatabase.getInstance(context).closeDatabase();
		}
	}

	/**
	 * Writes only the is_unlock column of this theme's row; a null theme leaves the table
	 * unchanged.
	 */
	public static void updateThemeUnlock(Context context,ThemeRes themeRes){
		synchronized (ResourceMgr.DATABASE_THREAD_LOCK)
		{
			SQLiteDatabase db = ResourseDatabase.getInstance(context).openDatabase();
			if(themeRes!=null){
				String sql = "update theme set is_unlock = "+themeRes.m_Isunlock+ " where id = "+themeRes.m_id;
				db.execSQL(sql);
			}
			ResourseDatabase.getInstance(context).closeDatabase();
		}
	}

	/**
	 * Writes every column from the item as given, with none of the merging insertIntoDB does, so
	 * stored download time, order and content ids are overwritten.
	 */
	public static void updateDbRes(Context context, ThemeRes item) {
		synchronized (ResourceMgr.DATABASE_THREAD_LOCK)
		{
			SQLiteDatabase db = ResourseDatabase.getInstance(context).openDatabase();
			if(db != null && item != null)
			{
				ContentValues values = new ContentValues();
				values.put("id", item.m_id);
				values.put("name", item.m_name);
				values.put("stat_id", item.m_tjId);
				values.put("cover", item.m_cover);
				values.put("icon", item.m_icon);
				values.put("gro", item.m_group);
				values.put("search_key", item.m_search_key);
				values.put("desc", item.m_detail);
				values.put("tag_color", item.m_tag_color);
				values.put("theme_type", item.m_themeType);
				values.put("unlock", item.m_unlock_type+"");
				values.put("is_unlock", item.m_Isunlock);
				values.put("unlock_title", item.m_unlock_title);
				values.put("unlock_url", item.m_unlock_url);
				values.put("unlock_str", item.m_unlock_str);
				values.put("unlock_img", item.m_unlock_img);
				values.put("share_title", item.m_shareTitle);
				values.put("share_url", item.m_shareUrl);
				values.put("share_str", item.m_share_str);
				values.put("share_img", item.m_share_img);
				values.put("stat_share_id", item.m_share_tjId);

				values.put("text", TextUtils.isEmpty(MakeStr(item.m_textIDArr, 10)) ? null : MakeStr(item.m_textIDArr, 10));
				values.put("filter", TextUtils.isEmpty(MakeStr(item.m_filterIDArr, 10)) ? null : MakeStr(item.m_filterIDArr, 10));
				values.put("light_effect", TextUtils.isEmpty(MakeStr(item.m_light_effectIDArr, 10)) ? null : MakeStr(item.m_light_effectIDArr, 10));
				values.put("store_type", item.m_type);
				values.put("show_order", item.m_order);
				values.put("down_time",item.m_downTime);
				values.put("from_type", item.m_fromType);
				values.put("has_new_theachline", item.m_HasNew_TeachLine ? 1 : 0);
				// Chooses insert or update by whether a row with this id exists; both use conflict
				// algorithm 5, SQLiteDatabase.CONFLICT_REPLACE.
				ThemeRes dbRes = getDbRes(context, item.m_id);
				if(dbRes == null){
					db.insertWithOnConflict("theme", null, values, 5);
				}else {
					db.updateWithOnConflict("theme", values, "id =?",new String[]{String.valueOf(item.m_id)},5);
				}
			}
			ResourseDatabase.getInstance(context).closeDatabase();
		}
	}


	/**
	 * Reads all rows ordered by show_order using the caller's database, without taking the lock or
	 * closing it; a null database returns an empty list.
	 */
	public static ArrayList<ThemeRes> GetAllThemeResArr(SQLiteDatabase db) {
		ArrayList<ThemeRes> out = new ArrayList<>();

		String sqlStr = "select * from theme order by show_order asc";
		if(db != null)
		{
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sqlStr, null);
				while (cursor.moveToNext())
				{
					out.add(parserDBData(cursor));
				}
			} catch (SQLException e){
				e.printStackTrace();
			}
			finally {
				if(cursor != null)
				{
					cursor.close();
				}
			}
		}
		return out;
	}

	/**
	 * 根据云端的data解析res
	 * @param entity
	 */
	public static ThemeRes translatToRes(ThemeResEntity entity){
		// Converts one cloud list entity; the theme type and order are left for the caller to set.
		// A null entity returns null.
		ThemeRes out = null;
		if(entity != null){
			out = new ThemeRes();
			if(!TextUtils.isEmpty(entity.getArt_id())){
				try{
					// A non-numeric art_id is printed and leaves m_id at its default.
					out.m_id = Integer.parseInt(entity.getArt_id());
				}catch (NumberFormatException e){
					e.printStackTrace();
				}
			}

			out.m_name = entity.getName();
			// The list entity's thumb becomes the cover image here, while the detail overload
			// takes its cover separately.
			out.m_cover = entity.getThumb();
			out.m_icon = entity.getIcon();
			out.m_group = entity.getGroup();
			out.m_search_key = entity.getSearch_key();
			out.m_detail = entity.getDesc();

			if(!TextUtils.isEmpty(entity.getTag_color())){
				// Same opaque-colour rule as parseJsonItem: "336699" gives 0xff336699.
				out.m_tag_color = 0xff000000 | (int) Long.parseLong(entity.getTag_color(), 16);
			}
			out.m_unlock_title = entity.getUnlock_title();
			out.m_unlock_url = entity.getUnlock_url();
			out.m_unlock_str = entity.getUnlock_str();
			out.m_unlock_img = entity.getUnlock_img();
			out.m_unlock_type = entity.getUnlock();
			out.m_shareTitle = entity.getShare_title();
			out.m_shareUrl = entity.getShare_url();
			out.m_share_str = entity.getShare_str();
			out.m_share_img = entity.getShare_img();
		}
		return out;
	}

	/**
	 * Converts a theme detail response, including the content objects for each type through the
	 * per-type managers. parseInt calls here are not inside a handler, so a non-numeric id throws
	 * to the caller.
	 */
	public static ThemeRes translatToRes(ThemeDetailsEntity themeDetailsEntity){
		ThemeRes out = null;
		if(themeDetailsEntity != null){
			out = new ThemeRes();
			if(!TextUtils.isEmpty(themeDetailsEntity.getArtId())){
				out.m_id = Integer.parseInt(themeDetailsEntity.getArtId());
			}
			out.m_cover = themeDetailsEntity.getCover();
			out.m_name = themeDetailsEntity.getName();
			out.m_detail = themeDetailsEntity.getDesc();
			out.m_unlock_type = themeDetailsEntity.getUnlock();
			out.m_unlock_title = themeDetailsEntity.getUnlockTitle();
			out.m_unlock_url = themeDetailsEntity.getUnlockUrl();
			out.m_unlock_str = themeDetailsEntity.getUnlockStr();
			out.m_unlock_img = themeDetailsEntity.getUnlockImg();

			out.m_shareTitle = themeDetailsEntity.getShareTitle();
			out.m_shareUrl = themeDetailsEntity.getShareUrl();
			out.m_share_str = themeDetailsEntity.getShareStr();
			out.m_share_img = themeDetailsEntity.getShareImg();
			// In the detail response the thumb is used as the icon, with the cover taken from its
			// own field.
			out.m_icon = themeDetailsEntity.getThumb();
			if(!TextUtils.isEmpty(themeDetailsEntity.getTagColor())){
				out.m_tag_color = 0xff000000 | (int) Long.parseLong(themeDetailsEntity.getTagColor(), 16);
			}
			out.m_subTitle = themeDetailsEntity.getSubtitle();
			// Server type names map to local ones: filter stays filter, light becomes
			// light_effect, attitude becomes text; any other value leaves m_themeType unset.
			if(!TextUtils.isEmpty(themeDetailsEntity.getThemeType()) && themeDetailsEntity.getThemeType().equals("filter")){
				out.m_themeType = THEME_TYPE_FILTER;
			}
			if(!TextUtils.isEmpty(themeDetailsEntity.getThemeType()) && themeDetailsEntity.getThemeType().equals("light")){
				out.m_themeType = THEME_TYPE_LIGHT_EFFECT;
			}
			if(!TextUtils.isEmpty(themeDetailsEntity.getThemeType()) && themeDetailsEntity.getThemeType().equals("attitude")){
				out.m_themeType = THEME_TYPE_TEXT;
			}

			if(!TextUtils.isEmpty(themeDetailsEntity.getStatId())){
				out.m_tjId = Integer.parseInt(themeDetailsEntity.getStatId());
			}
			if(!TextUtils.isEmpty(themeDetailsEntity.getStat_share_id()))
			{
				out.m_share_tjId = Integer.parseInt(themeDetailsEntity.getStat_share_id());
			}
			if(themeDetailsEntity.getContent() != null){
				if(themeDetailsEntity.getContent().getFilter() != null){
					out.m_filterArr = new ArrayList<>();
					List<ThemeDetailsEntity.ContentBean.FilterBean> filters = themeDetailsEntity.getContent().getFilter();
					FilterRes filterRes;
					List<Integer> filter_list = new ArrayList<Integer>();
					// The id array is sized to the content list, and an entry with an empty id
					// leaves 0 at that index, so both lists stay aligned by position.
					int[] filter_arr = new int[themeDetailsEntity.getContent().getFilter().size()];
					for(int i = 0;i < filters.size();i++){
						filterRes = FilterResMgr.translateToRes(filters.get(i));
						out.m_filterArr.add(filterRes);
						if(!TextUtils.isEmpty(filters.get(i).getId())) {
							filter_arr[i] = Integer.parseInt(filters.get(i).getId());
						}
					}
					out.m_filterIDArr = filter_arr;
				}
				if(themeDetailsEntity.getContent().getLight_effect() != null){
					out.m_light_effectArr = new ArrayList<>();
					List<ThemeDetailsEntity.ContentBean.Light_effect> light_effects = themeDetailsEntity.getContent().getLight_effect();
					LightEffectRes lightEffectRes;
					// Same layout as the filter case: object list and id array are filled in step,
					// with 0 for entries that have no id.
					int[] light_array = new int[themeDetailsEntity.getContent().getLight_effect().size()];
					for(int i = 0;i < light_effects.size();i++){
						lightEffectRes = LightEffectResMgr.translateToRes(light_effects.get(i));
						out.m_light_effectArr.add(lightEffectRes);
						if(!TextUtils.isEmpty(light_effects.get(i).getId())) {
							light_array[i] = Integer.parseInt(light_effects.get(i).getId());
						}
					}
					out.m_light_effectIDArr = light_array;
				}
				if(themeDetailsEntity.getContent().getAttitude() != null){
					out.m_textArr = new ArrayList<>();
					List<ThemeDetailsEntity.ContentBean.Attitude> attitude = themeDetailsEntity.getContent().getAttitude();
					TextRes textRes;
					// Text content arrives under the attitude key; ids fill text_array by position
					// in the same way as the other two types.
					int[] text_array = new int[themeDetailsEntity.getContent().getAttitude().size()];
					for(int i = 0; i < attitude.size(); i++){
						textRes = TextResMgr.translateToRes(attitude.get(i));
						out.m_textArr.add(textRes);
						if(!TextUtils.isEmpty(attitude.get(i).getId())) {
							text_array[i] = Integer.parseInt(attitude.get(i).getId());
						}
					}
					out.m_textIDArr = text_array;
				}
			}
		}
		return out;
	}
}
