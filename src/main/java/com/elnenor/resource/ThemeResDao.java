/*
 * Keeps theme records in the SQLite table "theme" and converts them between server entities, asset
 * JSON, cursor rows and ThemeRes objects. The request methods fetch a template list from
 * ResourceShopApi. On success, cacheAndDownloadThemes runs on a new thread: it deletes rows that
 * are not unlocked, converts the entities and hands them to ResourceDownloadMgr. Methods that get
 * the database from ResDbManager do so inside ResourceManager.dbLock. The readers delete any
 * non-teach_line row whose cover or icon asset is missing. Child id arrays are stored as
 * comma-joined text by joinIntArray and read back by parseIntArray.
 */
package com.elnenor.resource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.garmevio.materialcenter.api.listener.ReqListener;
import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.IDownload;

import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.camera.util.ResourceLimitRecord;
import com.elnenor.framework.AppHolder;
import com.elnenor.pay.PayApiCore;
import com.elnenor.resource.db.ResDbManager;
import com.elnenor.resource.order.ThemeOrderComparator;
import com.elnenor.resourceShop.api.ResourceShopApi;
import com.elnenor.resourceShop.entity.ThemeDetailsEntity;
import com.elnenor.resourceShop.entity.ThemeResEntity;
import com.elnenor.resourceShop.entity.ThemeResEntityList;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.FileUtils2;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Theme资源存储
 * 
 * 1. 通过接口获取Theme主题
 * 2. 从数据库取之前就存储的Theme主题
 * 3. 判断资源是否存在
 * 4. 根据条件返回Theme-filter列表
 * 5. 根据条件返回Theme-text列表
 * 
 */
public class ThemeResDao extends ResourceUtils
{
	/**
	 * 获取滤镜主题模板
	 */
	public static void requestFilterThemes(@NonNull final Context context)
	{
		// 从接口获取
		requestThemes(context, 1, ResType.FILTER);
	}

	/**
	 * 获取文字主题模板
	 */
	public static void requestTextThemes(@NonNull final Context context)
	{
		// 从接口获取
		requestThemes(context, 3, ResType.TEXT);
	}

	/**
	 * Follows the same flow as the filter and text requests, using factory id 2 and the
	 * LIGHT_EFFECT type, so cacheAndDownloadThemes tags the entities "light_effect".
	 */
	public static void requestLightEffectThemes(@NonNull final Context context)
	{
		// 从接口获取
		requestThemes(context, 2, ResType.LIGHT_EFFECT);
	}

	/**
	 * 获取保存的主题资源，并按显示规则排序
	 */
	public static ArrayList<ThemeRes> getSortedThemes(final Context context, final ResType type)
	{
		// The lock spans the query, the row pruning and the display sort, so the returned list
		// comes from one pass over the table.
		synchronized (ResourceManager.dbLock) {
			ArrayList<ThemeRes> themes = new ArrayList<ThemeRes>();

			SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
			// A null handle skips the query, so the caller gets an empty list.
			if (db != null) {
				String sql = "";
				String[] args = null;
				if (type != null) {
					switch (type) {
						case FILTER:
							// Only rows in group "-1" are listed, in ascending show_order. The
							// three cases differ only in the theme_type bound to the first
							// placeholder.
							sql = "select * from theme where theme_type = ? and gro = ? order by show_order asc";
							args = new String[] { "filter", String.valueOf(-1) };
							break;
						case TEXT:
							sql = "select * from theme where theme_type = ? and gro = ? order by show_order asc";
							args = new String[] { "text", String.valueOf(-1) };
							break;
						case LIGHT_EFFECT:
							sql = "select * from theme where theme_type = ? and gro = ? order by show_order asc";
							args = new String[] { "light_effect", String.valueOf(-1) };
							break;
					}
				}

				Cursor cursor = null;
				try {
					cursor = db.rawQuery(sql, args);
					if (cursor != null) {
						while (cursor.moveToNext()) {
							// 从游标读取资源
							ThemeRes theme = cursorToTheme(cursor);

							// TEACH_LINE rows are kept as read. For every other type a row is kept
							// only if its cover or icon asset exists; otherwise it is deleted in
							// the same pass, so later reads no longer see it.
							switch (type) {
								case TEACH_LINE:
									themes.add(theme);
									break;
								default: {
									// 判断资源是否存在
									if (AssetUtils.anyAssetExists(context, theme.m_cover, theme.m_icon)) {
										themes.add(theme);
									} else {
										executeRawSql(db, theme.m_id);
									}
								}
							}
						}
					}
				} catch (SQLException e) {
					// SQL errors are printed and sent to the crash reporter. The themes collected
					// before the failure are still sorted and returned.
					e.printStackTrace();
					CrashReport.postCatchedException(e);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					// Closes the handle through ResDbManager even when the query throws, after the
					// cursor is closed.
					ResDbManager.getInstance(context).close();
				}
			}

			// Sorts the filtered list. Non-limitFree themes come first, and at most one limitFree
			// theme is appended after them.
			return sortThemesForDisplay(context, themes, type);
		}
	}

	/**
	 * 获取保存的主题资源，付费/限免主题只保留用户有权益的
	 */
	public static ArrayList<ThemeRes> getThemesByType(final Context context, final ResType type)
	{
		synchronized (ResourceManager.dbLock) {
			ArrayList<ThemeRes> themes = new ArrayList<ThemeRes>();

			SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
			if (db != null) {
				String sql = "";
				String[] args = null;
				if (type != null) {
					switch (type) {
						case FILTER:
							// Unlike getSortedThemes, this accepts rows of any group. Each type
							// requires its own id column to be non-null. Ties in show_order go to
							// the latest down_time first.
							sql = "select * from theme where theme_type = ? and filter is not null order by show_order asc,down_time desc";
							args = new String[] { "filter" };
							break;
						case TEXT:
							sql = "select * from theme where theme_type = ? and text is not null order by show_order asc,down_time desc";
							args = new String[] { "text" };
							break;
						case LIGHT_EFFECT:
							sql = "select * from theme where theme_type = ? and light_effect is not null order by show_order asc,down_time desc";
							args = new String[] { "light_effect" };
							break;
						case TEACH_LINE:
							sql = "select * from theme where theme_type = ? order by show_order asc,down_time desc";
							args = new String[] { "teach_line" };
							break;
						case MUSIC:
							sql = "select * from theme where theme_type = ? order by show_order asc,down_time desc";
							args = new String[] { "music" };
							break;
						case VIDEO_TEXT:
							// VIDEO_TEXT matches any theme_type that has a non-null video_text_ids
							// column, so it binds no arguments.
							sql = "select * from theme where video_text_ids is not null order by show_order asc,down_time desc";
							args = null;
							break;
					}
				}

				Cursor cursor = null;
				try {
					cursor = db.rawQuery(sql, args);
					if (cursor != null) {
						while (cursor.moveToNext()) {
							// 从游标读取资源
							ThemeRes theme = cursorToTheme(cursor);

							// TEACH_LINE and MUSIC rows skip both the asset check and the purchase
							// check.
							switch (type) {
								case TEACH_LINE:
								case MUSIC:
									themes.add(theme);
									break;
								default: {
									// 判断资源是否存在
									if (AssetUtils.anyAssetExists(context, theme.m_cover, theme.m_icon)) {
										// 付费/限免主题：仅保留用户有权益的
										if (theme != null && (theme.m_unlock_type.equals("pay") || theme.m_unlock_type.equals("limitFree"))) {
											// A "pay" or "limitFree" theme is kept only if it has
											// goodsInfo and PayApiCore reports access to its
											// goodsId. Such a theme without goodsInfo is dropped.
											if (theme.goodsInfo != null) {
												// Access is checked against the stored user_id. When
												// that value is empty, the device's phone id from
												// BitmapUtils2.getPhoneId is used instead.
												String userId = UserInfoStorage.getUserInfo(AppHolder.getInstance().getApplicationContext(), "user_id");
												if (TextUtils.isEmpty(userId)) {
													userId = BitmapUtils2.getPhoneId(AppHolder.getInstance().getApplicationContext());
												}
												if (PayApiCore.hasGoodsAccess(userId, theme.goodsInfo.goodsId)) {
													themes.add(theme);
												}
											}
										} else {
											themes.add(theme);
										}
									} else {
										// A row with neither a cover nor an icon asset is deleted
										// here, including paid ones, before any purchase check
										// happens.
										executeRawSql(db, theme.m_id);
									}
								}
							}
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
					CrashReport.postCatchedException(e);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					ResDbManager.getInstance(context).close();
				}
			}

			// Rows come back in SQL order, because this method does not call sortThemesForDisplay.
			return themes;
		}
	}

	/**
	 * 根据id返回主题资源
	 */
	public static ThemeRes getThemeById(Context context, int id)
	{
		synchronized (ResourceManager.dbLock) {
			ThemeRes theme = null;

			// The handle is left open here, unlike in getSortedThemes and getThemesByType.
			SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
			String sql = "select * from theme where id=?";
			String[] args = new String[] { String.valueOf(id) };

			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql, args);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						// 从游标读取资源
						ThemeRes themeTmp = cursorToTheme(cursor);

						// 判断资源是否存在
						if (themeTmp != null) {
							// Precedence groups this as (type is teach_line) OR (an asset exists).
							// Teach_line rows are returned without any asset check. Other rows
							// need a cover or icon asset, or they are deleted.
							if (!TextUtils.isEmpty(themeTmp.m_themeType) && themeTmp.m_themeType.equals("teach_line") || AssetUtils.anyAssetExists(context, themeTmp.m_cover, themeTmp.m_icon)) {
								theme = themeTmp;
							} else {
								executeRawSql(db, themeTmp.m_id);
							}
						}
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
				CrashReport.postCatchedException(e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// Returns null when no row has this id, or when the matching row was just deleted for
			// missing assets.
			return theme;
		}
	}

	//
	// 工具
	//

	/**
	 * 删除多个资源项
	 */
	public static void deleteRes(final Context context, ArrayList<ThemeRes> themes)
	{
		// ids stays null for a null context, a null list or an empty list. deleteThemesByIds then
		// does nothing, although the lock and the database are still taken.
		ArrayList<Integer> ids = null;
		if (context != null && themes != null && themes.size() > 0) {
			ids = new ArrayList<>();
			for (int i = 0; i < themes.size(); i++) {
				ids.add(themes.get(i).m_id);
			}
		}

		synchronized (ResourceManager.dbLock) {
			// 删除指定资源
			SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
			deleteThemesByIds(db, ids);
		}
	}

	/**
	 * 根据指定的ID删除列表中的数据
	 */
	private static void deleteThemesByIds(SQLiteDatabase db, List<Integer> ids)
	{
		if (db != null && ids != null && ids.size() > 0) {
			// Builds a single statement; for ids [3, 7, 12] it reads "delete from theme where id
			// in(3,7,12)". The values are ints, so they are appended directly instead of being
			// bound.
			StringBuilder sbSql = new StringBuilder("delete from theme");
			sbSql.append(" where id in(");
			int len = ids.size();
			for (int i = 0; i < len; i++) {
				sbSql.append(ids.get(i));
				if (i != len - 1) {
					sbSql.append(",");
				}
			}
			sbSql.append(")");
			db.execSQL(sbSql.toString());
		}
	}

	/**
	 * Writes res into the theme table with CONFLICT_REPLACE, after copying selected fields from
	 * the stored row with the same id so those fields keep their stored values. The caller
	 * supplies the handle and no lock is taken here. The lookup goes through getThemeById, which
	 * takes ResourceManager.dbLock and may delete the stored row if its assets are gone; res is
	 * then written without merging.
	 */
	public static void saveThemeMerged(SQLiteDatabase db, ThemeRes res)
	{
		if (db != null && res != null) {
			// 先查找（信息，是否已下载的标识）是否存在，存在再覆盖
			ThemeRes old = ThemeResDao.getThemeById(AppHolder.getInstance().getApplicationContext(), res.m_id);
			if (old != null) {
				// 教学线在数据库中存在时采用数据库中的红点信息
				if (res.m_themeType.equals("teach_line")) {
					// For a teach_line theme, only the new-content flag comes from the stored row;
					// every other field comes from res.
					res.m_HasNew_TeachLine = old.m_HasNew_TeachLine;
				} else {
					// 新数据分组为-1时的特殊处理
					if (!TextUtils.isEmpty(res.m_group) && res.m_group.equals("-1")) {
						// With an incoming group of "-1": a stored "-2" row with a non-zero
						// download time keeps both its order and its "-2" group, and a stored "-1"
						// row keeps its order. Example: stored {gro -2, downTime 42, order 5} and
						// incoming {gro -1, order 0} are saved as gro -2, order 5.
						if (!TextUtils.isEmpty(old.m_group) && old.m_group.equals("-2")) {
							// 数据库中分组为-2且已下载时才沿用位置信息
							if (old.m_downTime != 0) {
								res.m_order = old.m_order;
								res.m_group = old.m_group;
							}
						} else if (!TextUtils.isEmpty(old.m_group) && old.m_group.equals("-1")) {
							res.m_order = old.m_order;
						}
					}

					// Unless m_fromType is 1, the stored row keeps its download time, its four
					// child id arrays and its unlock state, plus its order when its group is "-2".
					// m_musicIDArr is not among them, so the incoming music ids are written.
					if (res.m_fromType != 1) {
						// 数据库中分组为-2时沿用原位置
						if (!TextUtils.isEmpty(old.m_group) && old.m_group.equals("-2")) {
							res.m_order = old.m_order;
						}

						// 不覆盖下载时间
						res.m_downTime = old.m_downTime;

						// 不覆盖子下载项目信息
						res.m_filterIDArr = old.m_filterIDArr;
						res.m_light_effectIDArr = old.m_light_effectIDArr;
						res.m_textIDArr = old.m_textIDArr;
						res.m_videoTextIDArr = old.m_videoTextIDArr;

						// 不覆盖解锁状态
						res.m_Isunlock = old.m_Isunlock;
					}

					// Precedence reads as (downTime != 0) OR (stored group is "-1"). In either
					// case the stored local paths for cover, unlock image, share image, thumb and
					// icon replace the incoming ones.
					if (old.m_downTime != 0 || !TextUtils.isEmpty(old.m_group) && old.m_group.equals("-1")) {
						// 不覆盖文件路径
						res.m_cover = old.m_cover;
						res.m_unlock_img = old.m_unlock_img;
						res.m_share_img = old.m_share_img;
						res.m_thumb = old.m_thumb;
						res.m_icon = old.m_icon;
					}


				}
			}

			// 主要内容项
			ContentValues values = new ContentValues();
			// Unlike saveThemeToDb and saveTheme, this write also stores goods_info as JSON and
			// free_limit_time_start. cursorToTheme reads both back only when those columns exist.
			values.put("id", res.m_id);
			values.put("name", res.m_name);
			values.put("stat_id", res.m_tjId);// 统计id
			values.put("cover", res.m_cover);
			values.put("icon", res.m_icon);
			values.put("gro", res.m_group);
			values.put("search_key", res.m_search_key);
			values.put("desc", res.m_detail);
			values.put("tag_color", res.m_tag_color);
			values.put("theme_type", res.m_themeType);
			values.put("unlock", res.m_unlock_type + "");
			values.put("is_unlock", res.m_Isunlock);
			values.put("unlock_title", res.m_unlock_title);
			values.put("unlock_url", res.m_unlock_url);
			values.put("unlock_str", res.m_unlock_str);
			values.put("unlock_img", res.m_unlock_img);
			values.put("share_title", res.m_shareTitle);
			values.put("share_url", res.m_shareUrl);
			values.put("share_str", res.m_share_str);
			values.put("share_img", res.m_share_img);
			values.put("stat_share_id", res.m_share_tjId);// 分享统计id
			// Each id array is stored as a base-10 comma list, or as SQL NULL when the array is
			// null or empty. Example: [5, 12] becomes "5,12". The NULL is what the "is not null"
			// filters in getThemesByType test.
			values.put("text", TextUtils.isEmpty(joinIntArray(res.m_textIDArr, 10)) ? null : joinIntArray(res.m_textIDArr, 10));
			values.put("filter", TextUtils.isEmpty(joinIntArray(res.m_filterIDArr, 10)) ? null : joinIntArray(res.m_filterIDArr, 10));
			values.put("light_effect", TextUtils.isEmpty(joinIntArray(res.m_light_effectIDArr, 10)) ? null : joinIntArray(res.m_light_effectIDArr, 10));
			values.put("music_ids", TextUtils.isEmpty(joinIntArray(res.m_musicIDArr, 10)) ? null : joinIntArray(res.m_musicIDArr, 10));
			values.put("video_text_ids", TextUtils.isEmpty(joinIntArray(res.m_videoTextIDArr, 10)) ? null : joinIntArray(res.m_videoTextIDArr, 10));
			values.put("free_limit_time_start", res.freeLimitTimeStart);
			values.put("goods_info", goodsInfoToJson(res.goodsInfo));
			values.put("store_type", res.m_type);
			values.put("show_order", res.m_order);
			values.put("down_time", res.m_downTime);
			values.put("from_type", res.m_fromType);
			values.put("has_new_theachline", res.m_HasNew_TeachLine ? 1 : 0);

			try {
				// CONFLICT_REPLACE makes this an insert-or-replace of the whole row. Any failure
				// is reported to the crash reporter and swallowed.
				db.insertWithOnConflict("theme", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			} catch (Exception e) {
				e.printStackTrace();
				CrashReport.postCatchedException(e);
			}
		}
	}

	/**
	 * 按列表顺序更新显示顺序
	 */
	public static void saveOrder(Context context, ArrayList<ThemeRes> themes)
	{
		synchronized (ResourceManager.dbLock) {
			SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
			if (context != null && themes != null) {
				for (int i = 0; i < themes.size(); i++) {
					ThemeRes theme = themes.get(i);
					if (theme != null) {
						// show_order becomes the list index. For [A, null, B], A gets 0 and B gets
						// 2, because a null entry still uses up an index. The handle is closed
						// even when context or themes is null.
						db.execSQL("update theme set show_order = " + i + " where id = " + theme.m_id);
					}
				}
			}
			ResDbManager.getInstance(context).close();
		}
	}

	/**
	 * 更新解锁状态
	 */
	public static void updateUnlockState(Context context, ThemeRes theme)
	{
		synchronized (ResourceManager.dbLock) {
			SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
			if (theme != null) {
				// is_unlock is written from the int field m_Isunlock, with both the value and the
				// id concatenated into the SQL.
				db.execSQL("update theme set is_unlock = " + theme.m_Isunlock + " where id = " + theme.m_id);
			}
			ResDbManager.getInstance(context).close();
		}
	}

	/**
	 * 保存一个数据到指定数据库（不存在则插入，存在则更新）
	 */
	public static void saveThemeToDb(SQLiteDatabase db, ThemeRes theme)
	{
		if (db != null && theme != null) {
			ContentValues values = new ContentValues();
			values.put("id", theme.m_id);
			values.put("name", theme.m_name);
			values.put("stat_id", theme.m_tjId);// 统计id
			values.put("cover", theme.m_cover);
			values.put("icon", theme.m_icon);
			values.put("gro", theme.m_group);
			values.put("search_key", theme.m_search_key);
			values.put("desc", theme.m_detail);
			values.put("tag_color", theme.m_tag_color);
			values.put("theme_type", theme.m_themeType);
			values.put("unlock", "" + theme.m_unlock_type);
			values.put("is_unlock", theme.m_Isunlock);
			values.put("unlock_title", theme.m_unlock_title);
			values.put("unlock_url", theme.m_unlock_url);
			values.put("unlock_str", theme.m_unlock_str);
			values.put("unlock_img", theme.m_unlock_img);
			values.put("share_title", theme.m_shareTitle);
			values.put("share_url", theme.m_shareUrl);
			values.put("share_str", theme.m_share_str);
			values.put("share_img", theme.m_share_img);
			values.put("stat_share_id", theme.m_share_tjId);// 分享统计id
			values.put("text", TextUtils.isEmpty(joinIntArray(theme.m_textIDArr, 10)) ? null : joinIntArray(theme.m_textIDArr, 10));
			values.put("filter", TextUtils.isEmpty(joinIntArray(theme.m_filterIDArr, 10)) ? null : joinIntArray(theme.m_filterIDArr, 10));
			values.put("light_effect", TextUtils.isEmpty(joinIntArray(theme.m_light_effectIDArr, 10)) ? null : joinIntArray(theme.m_light_effectIDArr, 10));
			values.put("music_ids", TextUtils.isEmpty(joinIntArray(theme.m_musicIDArr, 10)) ? null : joinIntArray(theme.m_musicIDArr, 10));
			values.put("video_text_ids", TextUtils.isEmpty(joinIntArray(theme.m_videoTextIDArr, 10)) ? null : joinIntArray(theme.m_videoTextIDArr, 10));
			values.put("store_type", theme.m_type);
			values.put("show_order", theme.m_order);
			values.put("down_time", theme.m_downTime);
			values.put("from_type", theme.m_fromType);
			values.put("has_new_theachline", theme.m_HasNew_TeachLine ? 1 : 0);

			// goods_info and free_limit_time_start are not in these values, so an update leaves
			// them as stored. The existence check can itself delete a row whose assets are
			// missing, which sends this down the insert branch.
			if (getThemeByIdFromDb(db, theme.m_id) == null) {
				db.insertWithOnConflict("theme", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			} else {
				db.updateWithOnConflict("theme", values, "id=?", new String[] { String.valueOf(theme.m_id) }, SQLiteDatabase.CONFLICT_REPLACE);
			}
		}
	}

	/**
	 * 从指定数据库中根据id获取主题资源（不加锁）
	 */
	public static ThemeRes getThemeByIdFromDb(SQLiteDatabase db, int id)
	{
		// Does the same lookup as getThemeById, but on a caller-supplied handle and without
		// locking. Returns null for a null or closed handle. It still deletes a non-teach_line row
		// that has no cover or icon asset.
		ThemeRes theme = null;

		if (db != null && db.isOpen()) {
			String sql = "select * from theme where id=?";
			String[] args = new String[] { String.valueOf(id) };

			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql, args);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						// 从游标读取资源
						ThemeRes themeTmp = cursorToTheme(cursor);

						// 判断资源是否存在
						if (themeTmp != null) {
							if (!TextUtils.isEmpty(themeTmp.m_themeType) && themeTmp.m_themeType.equals("teach_line") || AssetUtils.anyAssetExists(AppHolder.getInstance().getApplicationContext(), themeTmp.m_cover, themeTmp.m_icon)) {

								theme = themeTmp;
							} else {
								executeRawSql(db, themeTmp.m_id);
							}
						}
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
				CrashReport.postCatchedException(e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return theme;
	}

	/**
	 * 根据id数组获取主题，按传入id的顺序返回
	 */
	public static ArrayList<ThemeRes> getThemesByIds(Context context, int[] idArr)
	{
		synchronized (ResourceManager.dbLock) {
			SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
			ArrayList<ThemeRes> dbThemes = new ArrayList<>();

			ArrayList<ThemeRes> customtemplate = null;

			if (idArr != null) {
				// Builds one placeholder per id. Example: [4, 9] gives "select * from theme where
				// id in(?,?)" with args {"4", "9"}.
				StringBuilder sbSql = new StringBuilder("select * from theme");
				sbSql.append(" where id in(");
				String args[] = new String[idArr.length];
				for (int i = 0; i < idArr.length; i++) {
					args[i] = String.valueOf(idArr[i]);

					if (i > 0) {
						sbSql.append(",");
					}
					sbSql.append("?");
				}
				sbSql.append(")");

				if (db != null) {
					Cursor cursor = null;
					try {
						cursor = db.rawQuery(sbSql.toString(), args);
						if (cursor != null) {
							while (cursor.moveToNext()) {
								// 从游标读取资源
								ThemeRes theme = cursorToTheme(cursor);

								// Teach_line rows are kept directly. Other rows need a cover or
								// icon asset, or they are deleted from the table.
								if (theme != null) {
									// 判断资源是否存在
									if (!TextUtils.isEmpty(theme.m_themeType) && theme.m_themeType.equals("teach_line")) {
										dbThemes.add(theme);
									} else if (AssetUtils.anyAssetExists(context, theme.m_cover, theme.m_icon)) {
										dbThemes.add(theme);
									} else {
										executeRawSql(db, theme.m_id);
									}
								}
							}
						}
					} catch (SQLException e) {
						e.printStackTrace();
						CrashReport.postCatchedException(e);
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}

				// 按照传入id的顺序排列
				customtemplate = new ArrayList<>();
				// Reorders by idArr instead of row order, so idArr [9, 4] returns [theme 9, theme
				// 4]. Ids with no kept row are skipped, and an id listed twice yields the same
				// theme twice. A null idArr returns null, not an empty list.
				for (int info = 0; info < idArr.length; info++) {
					for (int i = 0; i < dbThemes.size(); i++) {
						if (dbThemes.get(i).m_id == (idArr[info])) {
							customtemplate.add(dbThemes.get(i));
						}
					}
				}
			}

			return customtemplate;
		}
	}

	/**
	 * 对指定id执行资源SQL
	 */
	public static void executeSqlForId(Context context, int templateId)
	{
		synchronized (ResourceManager.dbLock) {
			SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
			// Deletes the theme row with this id while holding the lock. The handle is not closed
			// afterwards.
			executeRawSql(db, (templateId));
		}
	}

	/**
	 * 删除所有主题资源
	 */
	public static void deleteAllThemes(final Context context)
	{
		synchronized (ResourceManager.dbLock) {
			// 删除所有资源
			SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
			String sql;
			// Removes every theme row. SQL errors are reported and swallowed, and the handle stays
			// open.
			sql = "delete from theme";
			try {
				db.execSQL(sql);
			} catch (SQLException e) {
				e.printStackTrace();
				CrashReport.postCatchedException(e);
			}
		}
	}

	/**
	 * 保存一个数据
	 */
	public static void saveTheme(Context context, ThemeRes theme)
	{
		if (theme != null) {
			// The values are built outside the lock; only the lookup and the write hold
			// ResourceManager.dbLock. music_ids, goods_info and free_limit_time_start are not
			// written, so an update keeps their stored values.
			ContentValues values = new ContentValues();
			values.put("id", theme.m_id);
			values.put("name", theme.m_name);
			values.put("stat_id", theme.m_tjId);// 统计id
			values.put("cover", theme.m_cover);
			values.put("icon", theme.m_icon);
			values.put("gro", theme.m_group);
			values.put("search_key", theme.m_search_key);
			values.put("desc", theme.m_detail);
			values.put("tag_color", theme.m_tag_color);
			values.put("theme_type", theme.m_themeType);
			values.put("unlock", theme.m_unlock_type + "");
			values.put("is_unlock", theme.m_Isunlock);
			values.put("unlock_title", theme.m_unlock_title);
			values.put("unlock_url", theme.m_unlock_url);
			values.put("unlock_str", theme.m_unlock_str);
			values.put("unlock_img", theme.m_unlock_img);
			values.put("share_title", theme.m_shareTitle);
			values.put("share_url", theme.m_shareUrl);
			values.put("share_str", theme.m_share_str);
			values.put("share_img", theme.m_share_img);
			values.put("stat_share_id", theme.m_share_tjId);// 分享统计id
			values.put("text", TextUtils.isEmpty(joinIntArray(theme.m_textIDArr, 10)) ? null : joinIntArray(theme.m_textIDArr, 10));
			values.put("filter", TextUtils.isEmpty(joinIntArray(theme.m_filterIDArr, 10)) ? null : joinIntArray(theme.m_filterIDArr, 10));
			values.put("light_effect", TextUtils.isEmpty(joinIntArray(theme.m_light_effectIDArr, 10)) ? null : joinIntArray(theme.m_light_effectIDArr, 10));
			values.put("video_text_ids", TextUtils.isEmpty(joinIntArray(theme.m_videoTextIDArr, 10)) ? null : joinIntArray(theme.m_videoTextIDArr, 10));
			values.put("store_type", theme.m_type);
			values.put("show_order", theme.m_order);
			values.put("down_time", theme.m_downTime);
			values.put("from_type", theme.m_fromType);

			values.put("has_new_theachline", theme.m_HasNew_TeachLine ? 1 : 0);


			synchronized (ResourceManager.dbLock) {
				SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
				// The lookup can delete an existing row whose assets are missing; the theme is
				// then inserted fresh.
				ThemeRes res = getThemeByIdFromDb(db, theme.m_id);
				if (res == null) {
					db.insertWithOnConflict("theme", null, values, SQLiteDatabase.CONFLICT_REPLACE);
				} else {
					String temp[] = { String.valueOf(theme.m_id) };
					db.updateWithOnConflict("theme", values, "id=?", temp, SQLiteDatabase.CONFLICT_REPLACE);
				}
				ResDbManager.getInstance(context).close();
			}
		}
	}

	/**
	 * 将Cursor转成主题对象
	 */
	protected static ThemeRes cursorToTheme(Cursor cursor)
	{
		ThemeRes info = new ThemeRes();
		// 主要内容项
		info.m_id = cursor.getInt(cursor.getColumnIndex("id"));
		info.m_name = cursor.getString(cursor.getColumnIndex("name"));
		info.m_tjId = cursor.getInt(cursor.getColumnIndex("stat_id"));
		info.m_cover = cursor.getString(cursor.getColumnIndex("cover"));
		info.m_icon = cursor.getString(cursor.getColumnIndex("icon"));
		info.m_group = cursor.getString(cursor.getColumnIndex("gro"));
		info.m_search_key = cursor.getString(cursor.getColumnIndex("search_key"));
		info.m_detail = cursor.getString(cursor.getColumnIndex("desc"));
		info.m_tag_color = cursor.getInt(cursor.getColumnIndex("tag_color"));
		info.m_themeType = cursor.getString(cursor.getColumnIndex("theme_type"));
		info.m_unlock_type = cursor.getString(cursor.getColumnIndex("unlock"));
		info.m_Isunlock = cursor.getInt(cursor.getColumnIndex("is_unlock"));
		info.m_unlock_title = cursor.getString(cursor.getColumnIndex("unlock_title"));
		info.m_unlock_url = cursor.getString(cursor.getColumnIndex("unlock_url"));
		info.m_unlock_str = cursor.getString(cursor.getColumnIndex("unlock_str"));
		info.m_unlock_img = cursor.getString(cursor.getColumnIndex("unlock_img"));
		info.m_shareUrl = cursor.getString(cursor.getColumnIndex("share_url"));
		info.m_shareTitle = cursor.getString(cursor.getColumnIndex("share_title"));
		info.m_share_str = cursor.getString(cursor.getColumnIndex("share_str"));
		info.m_share_img = cursor.getString(cursor.getColumnIndex("share_img"));
		info.m_textIDArr = parseIntArray(cursor.getString(cursor.getColumnIndex("text")), 10);
		info.m_filterIDArr = parseIntArray(cursor.getString(cursor.getColumnIndex("filter")), 10);
		info.m_light_effectIDArr = parseIntArray(cursor.getString(cursor.getColumnIndex("light_effect")), 10);
		info.m_musicIDArr = parseIntArray(cursor.getString(cursor.getColumnIndex("music_ids")), 10);
		info.m_videoTextIDArr = parseIntArray(cursor.getString(cursor.getColumnIndex("video_text_ids")), 10);
		info.m_type = cursor.getInt(cursor.getColumnIndex("store_type"));
		info.m_order = cursor.getInt(cursor.getColumnIndex("show_order"));
		info.m_downTime = cursor.getLong(cursor.getColumnIndex("down_time"));
		info.m_fromType = cursor.getInt(cursor.getColumnIndex("from_type"));
		// These two columns are read only when the cursor has them, since getColumnIndex returns
		// -1 for a missing column. A missing column leaves the field unset.
		if (cursor.getColumnIndex("free_limit_time_start") != -1) {
			info.freeLimitTimeStart = cursor.getLong(cursor.getColumnIndex("free_limit_time_start"));
		}
		if (cursor.getColumnIndex("goods_info") != -1) {
			info.goodsInfo = jsonToGoodsInfo(cursor.getString(cursor.getColumnIndex("goods_info")));
		}
		// The save methods store 1 or 0 here; any other stored value reads as false.
		info.m_HasNew_TeachLine = cursor.getInt(cursor.getColumnIndex("has_new_theachline")) == 1;

		// stat_share_id is read as text and then parsed. A non-numeric value is reported and
		// becomes 0; a null or empty one leaves the field unset.
		String tmp = cursor.getString(cursor.getColumnIndex("stat_share_id"));
		if (!TextUtils.isEmpty(tmp)) {
			try {
				info.m_share_tjId = Integer.parseInt(tmp);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				CrashReport.postCatchedException(e);
				info.m_share_tjId = 0;
			}
		}

		return info;
	}

	/**
	 * 请求模板信息
	 */
	private static void requestThemes(final Context context, final int factoryId, final ResType type)
	{

		// Configures the shop API before every request. factoryId picks the list: the callers
		// above pass 1 for filter, 2 for light effect and 3 for text. Only onSuccess acts, so any
		// failed request leaves the stored themes unchanged.
		ResourceShopApi.initApiConfig(context);
		ResourceShopApi.getTemplateList(context, factoryId, "", 1, 10, new ReqListener<ThemeResEntityList>() {

			@Override
			public void onPreRequest()
			{
			}

			@Override
			public void onSuccess(ThemeResEntityList themeListInfo)
			{
				// 缓存主题资源
				cacheAndDownloadThemes(context, type, themeListInfo);
			}

			@Override
			public void onFailure(Call call, Throwable error)
			{
			}

			@Override
			public void onException(int error, String message)
			{
			}

			@Override
			public void networkInvalid()
			{
			}

			@Override
			public void onExpire()
			{
			}
		}, ThemeResEntityList.class);
	}

	/**
	 * 缓存主题资源
	 */
	private static void cacheAndDownloadThemes(final Context context, final ResType type, final ThemeResEntityList themeListInfo)
	{
		// The work runs on a new thread so onSuccess returns at once. Each database call inside
		// takes ResourceManager.dbLock on its own.
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				// First, the row of every theme returned by getSortedThemes whose m_Isunlock is
				// not 1 is deleted. That list only holds group "-1" rows and at most one limitFree
				// theme.
				ArrayList<ThemeRes> themes = getSortedThemes(context, type);
				if (themes != null && themes.size() > 0) {
					for (int i = 0; i < themes.size(); i++) {
						ThemeRes theme = themes.get(i);
						// 处理未解锁的主题资源
						if (theme.m_Isunlock != 1) {
							executeSqlForId(context, theme.m_id);
						}
					}
				}

				if (themeListInfo != null) {
					List<ThemeResEntity> themeInfoList = themeListInfo.getList();
					if (themeInfoList != null) {
						// 模板资源存储
						ArrayList<ThemeRes> newThemes = new ArrayList<>();
						for (int i = 0; i < themeInfoList.size(); i++) {
							// themeFromEntity sets no theme type, so it is taken from the
							// requested type; other types leave it null. m_order takes the server
							// position, so the third entity gets order 2.
							ThemeRes theme = ThemeResDao.themeFromEntity(themeInfoList.get(i));
							switch (type) {
								case FILTER:
									theme.m_themeType = "filter";
									break;
								case TEXT:
									theme.m_themeType = "text";
									break;
								case LIGHT_EFFECT:
									theme.m_themeType = "light_effect";
									break;
							}
							theme.m_order = i;
							newThemes.add(theme);
						}

						// The converted themes are not saved to the table here; they go to
						// ResourceDownloadMgr as one batch.
						BaseRes[] res = newThemes.toArray(new BaseRes[newThemes.size()]);
						// 下载模板资源
						ResourceDownloadMgr.getInstance().DownloadRes(res, true,
								new AbsDownloadMgr.Callback2() {

									@Override
									public void OnProgress(int index, IDownload item, int progress)
									{
									}

									@Override
									public void OnGroupProgress(int itemType, IDownload[] items, int progress)
									{
									}

									@Override
									public void OnFail(int index, IDownload item)
									{
									}

									@Override
									public void OnGroupFail(int itemType, IDownload[] items)
									{
									}

									@Override
									public void OnComplete(int index, IDownload item)
									{
									}

									@Override
									public void OnGroupComplete(int itemType, IDownload[] items)
									{
									}
								});
					}
				}
			}
		}).start();

	}

	private static void executeRawSql(SQLiteDatabase db, int id)
	{
		if (db != null) {
			try {
				// Deletes the single row with this id, binding the id as a parameter. SQL errors
				// are reported and swallowed. The readers call this to drop rows whose assets are
				// missing.
				db.execSQL("delete from theme where id = ?", new Object[] { id });
			} catch (SQLException e) {
				e.printStackTrace();
				CrashReport.postCatchedException(e);
			}
		}
	}

	/**
	 * 将json解析为ThemeRes
	 */
	public static ThemeRes parseThemeJson(Context context, JSONObject json, ResType type)
	{
		String assetPath = null;
		String cacheDir = null;

		// Each type copies into its own directory, formed from a manager directory plus a
		// separator plus ".zip". assetPath is empty, so asset names are used as given. Any other
		// type leaves both null.
		switch (type) {
			case FILTER:
				assetPath = "";
				cacheDir = ResourceDownloadMgr.getInstance().bannerDir + File.separator + ".zip";
				break;
			case TEXT:
				assetPath = "";
				cacheDir = ResourceDownloadMgr.getInstance().cacheDir + File.separator + ".zip";
				break;
			case LIGHT_EFFECT:
				assetPath = "";
				cacheDir = ResourceDownloadMgr.getInstance().fontDir + File.separator + ".zip";
				break;
			case VIDEO_TEXT:
				assetPath = "";
				cacheDir = ResourceDownloadMgr.getInstance().tempDir + File.separator + ".zip";
				break;
			default:
		}

		ThemeRes theme = null;
		if (json != null) {
			theme = new ThemeRes();

			// thumb
			try {
				// Each image name is copied from assets to cacheDir/name. The field gets the
				// target path only when the copy reports success, so a missing asset leaves it
				// null.
				if (json.has("thumb") && !TextUtils.isEmpty(json.getString("thumb"))) {
					String thumbName = json.getString("thumb");
					String assetFile = assetPath + thumbName;
					String targetFile = cacheDir + File.separator + thumbName;

					// assets资源文件不存在不解析
					if (FileUtils2.copyFile(context, assetFile, targetFile, true)) {
						theme.m_cover = targetFile;
					}
				}

				// icon
				if (json.has("icon") && !TextUtils.isEmpty(json.getString("icon"))) {
					String iconName = json.getString("icon");
					String assetFile = assetPath + iconName;
					String targetFile = cacheDir + File.separator + iconName;

					// assets资源文件不存在不解析
					if (FileUtils2.copyFile(context, assetFile, targetFile, true)) {
						theme.m_icon = targetFile;
					}
				}

				// cover
				if (json.has("cover") && !TextUtils.isEmpty(json.getString("cover"))) {
					String coverName = json.getString("cover");
					String assetFile = assetPath + coverName;
					String targetFile = cacheDir + File.separator + coverName;

					// assets资源文件不存在不解析
					if (FileUtils2.copyFile(context, assetFile, targetFile, true)) {
						theme.m_icon = targetFile;
					}
				}

				// id
				if (json.has("id")) {
					// id and stat_id go through Integer.parseInt and only JSONException is caught,
					// so a non-numeric value throws out of this method.
					theme.m_id = Integer.parseInt(json.getString("id"));
				}

				// 分类id
				if (json.has("group")) {
					theme.m_group= json.getString("group");
				}

				if (json.has("search_key")) {
					theme.m_search_key = json.getString("search_key");
				}

				// tjId
				if (json.has("stat_id")) {
					theme.m_tjId = Integer.parseInt(json.getString("stat_id"));
				}

				// 标签颜色
				if (json.has("tag_color")) {
					// An empty tag_color gives 0. Otherwise the hex value is made opaque by OR-ing
					// 0xff into the top byte, so "336699" gives 0xFF336699.
					String strColor = json.getString("tag_color");
					if (TextUtils.isEmpty(strColor)) {
						theme.m_tag_color = 0x00000000;
					} else {
						long colorFlag = Long.parseLong(json.getString("tag_color"), 16);
						theme.m_tag_color = (0xff << 24) | ((int) colorFlag);
					}
				}

				// name
				if (json.has("name")) {
					theme.m_name = json.getString("name");
				}

				// desc
				if (json.has("desc")) {
					theme.m_detail = json.getString("desc");
				}

				// unlock_title
				if (json.has("unlock_title")) {
					theme.m_unlock_title = json.getString("unlock_title");
				}

				// unlock_url
				if (json.has("unlock_url")) {
					theme.m_unlock_url = json.getString("unlock_url");
				}

				// unlock_url
				if (json.has("unlock_url")) {
					theme.m_unlock_url = json.getString("unlock_url");
				}

				// unlock_str
				if (json.has("unlock_str")) {
					theme.m_unlock_str = json.getString("unlock_str");
				}

				// unlock_img
				if (json.has("unlock_img")) {
					theme.m_unlock_img = json.getString("unlock_img");
				}

				// tile  share_title
				if (json.has("share_title")) {
					theme.m_shareTitle = json.getString("share_title");
				}

				// url share_url
				if (json.has("share_url")) {
					theme.m_shareUrl = json.getString("share_url");
				}

				// str share_str
				if (json.has("share_str")) {
					theme.m_share_str = json.getString("share_str");
				}

				// image share_image
				if (json.has("share_img")) {
					String shareImage = "share_img";
					if (!TextUtils.isEmpty(shareImage)) {
						theme.m_share_img = json.getString("share_img");
					}
				}

				// unlockType
				if (json.has("unlock")) {
					// A JSONException stops parsing at that field. Fields read before it stay set,
					// and the partly filled theme is still returned.
					theme.m_unlock_type = json.getString("unlock");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CrashReport.postCatchedException(e);
			}
		}

		return theme;
	}

	/**
	 * 解析string为int数组
	 */
	public static int[] parseIntArray(String ids, int style)
	{
		int[] arr = null;
		if (ids != null && ids.length() > 0) {
			// Splits on commas and parses each part in the given radix; ("a,ff", 16) gives [10,
			// 255]. Parsing as long lets "ffffffff" wrap to -1. Null or empty input gives null,
			// and a malformed part throws NumberFormatException.
			String[] tmpArr = ids.split(",");
			arr = new int[tmpArr.length];
			for (int i = 0; i < arr.length; i++) {
				arr[i] = (int) Long.parseLong(tmpArr[i], style);
			}
		}
		return arr;
	}

	/**
	 * 将int数组中的Id串成 String
	 */
	public static String joinIntArray(int[] idArr, int style)
	{
		String ids = null;
		if (idArr != null && idArr.length > 0) {
			// Inverse of parseIntArray: [10, 255] gives "10,255" in radix 10 and "a,ff" in radix
			// 16. A null or empty array gives null, which the save methods turn into SQL NULL.
			ids = "";
			for (int i = 0; i < idArr.length; i++) {
				if (i != 0) {
					ids += "," + Integer.toString(idArr[i], style);
				} else {
					ids += Integer.toString(idArr[i], style);
				}
			}
		}
		return ids;
	}

	/**
	 * 将ThemeResEntity转换为ThemeRes
	 */
	public static ThemeRes themeFromEntity(ThemeResEntity themeInfo)
	{
		ThemeRes theme = null;
		if (themeInfo != null) {
			theme = new ThemeRes();

			// artid/id
			if (!TextUtils.isEmpty(themeInfo.getArt_id())) {
				// A non-numeric art id is reported and m_id keeps its default. The stat_id parse
				// below has no such catch.
				try {
					theme.m_id = Integer.parseInt(themeInfo.getArt_id());
				} catch (NumberFormatException e) {
					e.printStackTrace();
					CrashReport.postCatchedException(e);
				}
			}

			// 主题名称
			theme.m_name = themeInfo.getName();

			// 图标
			theme.m_cover = themeInfo.getThumb();
			// thumb maps to m_cover and icon to m_icon, the pair that the readers check with
			// AssetUtils.anyAssetExists.
			theme.m_icon = themeInfo.getIcon();

			// 分组id
			theme.m_group = themeInfo.getGroup();

			// 关键字
			theme.m_search_key = themeInfo.getSearch_key();

			// 描述
			theme.m_detail = themeInfo.getDesc();

			// 颜色
			if (!TextUtils.isEmpty(themeInfo.getTag_color())) {
				// Uses the same opaque-colour rule as parseThemeJson. An empty colour leaves
				// m_tag_color untouched.
				long colorFlag = Long.parseLong(themeInfo.getTag_color(), 16);
				theme.m_tag_color = (0xff << 24) | ((int) colorFlag);
			}

			// 解锁方式
			theme.m_unlock_title = themeInfo.getUnlock_title();
			theme.m_unlock_url = themeInfo.getUnlock_url();
			theme.m_unlock_str = themeInfo.getUnlock_str();
			theme.m_unlock_img = themeInfo.getUnlock_img();
			theme.m_unlock_type = themeInfo.getUnlock();

			// 分享内容
			theme.m_shareTitle = themeInfo.getShare_title();
			theme.m_shareUrl = themeInfo.getShare_url();
			theme.m_share_str = themeInfo.getShare_str();
			theme.m_share_img = themeInfo.getShare_img();

			// 统计id
			if (!TextUtils.isEmpty(themeInfo.getStat_id())) {
				theme.m_tjId = Integer.parseInt(themeInfo.getStat_id());
			}

			// 解析goods_info，付费主题的信息
			ThemeResEntity.GoodsInfoBean goodsInfoBean = themeInfo.getGoods_info();
			// Without goods_info the field is set to null, which makes getThemesByType drop a pay
			// or limitFree theme.
			if (goodsInfoBean != null) {
				ThemeRes.GoodsInfo goodsInfo = new ThemeRes.GoodsInfo();
				goodsInfo.goodsId = goodsInfoBean.getGoods_id();
				goodsInfo.price = goodsInfoBean.getPrice();
				goodsInfo.showPrice = goodsInfoBean.getShow_price();
				goodsInfo.freeTime = goodsInfoBean.getFree_time();
				goodsInfo.title = goodsInfoBean.getTitle();
				goodsInfo.coverImgUrl = goodsInfoBean.getCover_img_url();
				goodsInfo.description = goodsInfoBean.getDescription();
				theme.goodsInfo = goodsInfo;
			} else {
				theme.goodsInfo = null;
			}
		}

		return theme;
	}


	/**
	 * 将ThemeDetailsEntity转换为ThemeRes
	 */
	public static ThemeRes themeFromDetails(ThemeDetailsEntity themeInfo)
	{
		ThemeRes theme = null;
		if (themeInfo != null) {
			theme = new ThemeRes();

			// artid/id
			if (!TextUtils.isEmpty(themeInfo.getArtId())) {
				theme.m_id = Integer.parseInt(themeInfo.getArtId());
			}

			// 图标
			theme.m_cover = themeInfo.getCover();

			// 主题名称
			theme.m_name = themeInfo.getName();

			// 描述
			theme.m_detail = themeInfo.getDesc();

			// 解锁方式
			theme.m_unlock_type = themeInfo.getUnlock();
			// Here cover maps to m_cover and thumb to m_icon, while the entity's unlock type fills
			// m_unlock_type.
			theme.m_unlock_title = themeInfo.getUnlockTitle();
			theme.m_unlock_url = themeInfo.getUnlockUrl();
			theme.m_unlock_str = themeInfo.getUnlockStr();
			theme.m_unlock_img = themeInfo.getUnlockImg();

			// 分享内容
			theme.m_shareTitle = themeInfo.getShareTitle();
			theme.m_shareUrl = themeInfo.getShareUrl();
			theme.m_share_str = themeInfo.getShareStr();
			theme.m_share_img = themeInfo.getShareImg();

			// 磁贴图
			theme.m_icon = themeInfo.getThumb();

			theme.m_limit_Time_code = themeInfo.getPay_material_is_free_usable();
			theme.m_limit_Time = themeInfo.getPay_material_expire_time();

			// 颜色
			if (!TextUtils.isEmpty(themeInfo.getTagColor())) {
				long colorFlag = Long.parseLong(themeInfo.getTagColor(), 16);
				theme.m_tag_color = (0xff << 24) | ((int) colorFlag);
			}

			theme.m_subTitle = themeInfo.getSubtitle();

			// theme类型
			if (!TextUtils.isEmpty(themeInfo.getThemeType()) && themeInfo.getThemeType().equals("filter")) {
				theme.m_themeType = "filter";
			}
			if (!TextUtils.isEmpty(themeInfo.getThemeType()) && themeInfo.getThemeType().equals("light")) {
				theme.m_themeType = "light_effect";
			}
			if (!TextUtils.isEmpty(themeInfo.getThemeType()) && themeInfo.getThemeType().equals("attitude")) {
				theme.m_themeType = "text";
			}

			// 统计id
			if (!TextUtils.isEmpty(themeInfo.getStatId())) {
				theme.m_tjId = Integer.parseInt(themeInfo.getStatId());
			}

			// 分享统计id
			if (!TextUtils.isEmpty(themeInfo.getStat_share_id())) {
				theme.m_share_tjId = Integer.parseInt(themeInfo.getStat_share_id());
			}


			// Each content list is converted item by item through the matching DAO into the
			// theme's object lists. The stored id arrays such as m_filterIDArr are not set by this
			// method.
			if (themeInfo.getContent() != null) {


				if (themeInfo.getContent().getFilter() != null) {
					theme.m_filterArr = new ArrayList<>();
					List<ThemeDetailsEntity.ContentBean.FilterBean> filterList = themeInfo.getContent().getFilter();
					ArrayList<FilterRes> filterBasics = new ArrayList<>();
					int[] tempIDs = new int[themeInfo.getContent().getFilter().size()];
					for (int i = 0; i < filterList.size(); i++) {
						FilterRes filterBasic = FilterResDao.fromBean(filterList.get(i));
						theme.m_filterArr.add(filterBasic);
						if (!TextUtils.isEmpty(filterList.get(i).getId())) {
							tempIDs[i] = Integer.parseInt(filterList.get(i).getId());
						}
					}
				}


				// content
				if (themeInfo.getContent().getLight_effect() != null) {
					theme.m_light_effectArr = new ArrayList<>();

					// container
					List<ThemeDetailsEntity.ContentBean.Light_effect> lightList = themeInfo.getContent().getLight_effect();

					int[] tempIDs = new int[themeInfo.getContent().getLight_effect().size()];

					for (int i = 0; i < lightList.size(); i++) {
						LightEffectRes lightRes = LightEffectDao.fromEntity(lightList.get(i));
						theme.m_light_effectArr.add(lightRes);

						if (!TextUtils.isEmpty(lightList.get(i).getId())) {
							tempIDs[i] = Integer.parseInt(lightList.get(i).getId());
						}

					}
				}


				// attitude
				if (themeInfo.getContent().getAttitude() != null) {
					theme.m_textArr = new ArrayList<>();

					List<ThemeDetailsEntity.ContentBean.Attitude> attitudeList = themeInfo.getContent().getAttitude();

					int[] tempIDs = new int[themeInfo.getContent().getAttitude().size()];

					for (int i = 0; i < attitudeList.size(); i++) {
						TextRes textRes = TextResStore.fromAttitude(attitudeList.get(i));
						theme.m_textArr.add(textRes);

						if (!TextUtils.isEmpty(attitudeList.get(i).getId())) {
							tempIDs[i] = Integer.parseInt(attitudeList.get(i).getId());
						}
					}
				}

				// videotext
				if (themeInfo.getContent().getVideo_attitude() != null) {
					theme.m_videoTextArr = new ArrayList<>();

					List<ThemeDetailsEntity.ContentBean.Video_attitude> videoTextList = themeInfo.getContent().getVideo_attitude();

					int[] tempIDs = new int[themeInfo.getContent().getVideo_attitude().size()];

					for (int i = 0; i < videoTextList.size(); i++) {
						VideoTextRes videoTextRes = VideoTextDao.toVideoTextRes(videoTextList.get(i));
						theme.m_videoTextArr.add(videoTextRes);

						if (!TextUtils.isEmpty(videoTextList.get(i).getId())) {
							tempIDs[i] = Integer.parseInt(videoTextList.get(i).getId());
						}
					}
				}
			}

			// 解析goods_info，付费主题的信息
			ThemeDetailsEntity.GoodsInfoBean goodsInfoBean = themeInfo.getGoodsInfo();
			if (goodsInfoBean != null) {
				ThemeRes.GoodsInfo goodsInfo = new ThemeRes.GoodsInfo();
				goodsInfo.goodsId = goodsInfoBean.getGoods_id();
				goodsInfo.price = goodsInfoBean.getPrice();
				goodsInfo.showPrice = goodsInfoBean.getShow_price();
				goodsInfo.freeTime = goodsInfoBean.getFree_time();
				goodsInfo.title = goodsInfoBean.getTitle();
				goodsInfo.coverImgUrl = goodsInfoBean.getCover_img_url();
				goodsInfo.description = goodsInfoBean.getDescription();
				theme.goodsInfo = goodsInfo;
			}

		}

		return theme;
	}

	/**
	 * 排序，获取需要显示的模板列表：非限免全部保留，限免只保留第一个
	 */
	private static ArrayList<ThemeRes> sortThemesForDisplay(Context context, ArrayList<ThemeRes> themes, ResType type)
	{
		ArrayList<ThemeRes> themeList = new ArrayList<>();

		ArrayList<ThemeRes> limitList = new ArrayList<>();
		ArrayList<ThemeRes> unLimitedList = new ArrayList<>();
		// limitFree themes whose goodsId appears in ResourceLimitRecord's records are dropped;
		// limitFree themes without goodsInfo are kept. Example: [A normal, B limitFree and
		// recorded, C limitFree, D limitFree] gives unlimited [A] and limit [C, D], so the result
		// is A followed by one of C or D.
		if (themes != null && themes.size() != 0) {
			String[] records = ResourceLimitRecord.loadRecord(context);

			for (ThemeRes theme : themes) {

				if ("limitFree".equals(theme.m_unlock_type)) {
					if (theme.goodsInfo != null) {
						if (!contains(String.valueOf(theme.goodsInfo.goodsId), records)) {
							limitList.add(theme);
						}
					} else {
						limitList.add(theme);
					}
				} else {
					unLimitedList.add(theme);
				}

			}

			// Both lists are sorted with ThemeOrderComparator, and the limitFree theme kept is
			// whichever it puts first. Null or empty input returns an empty list.
			Collections.sort(limitList, new ThemeOrderComparator());
			Collections.sort(unLimitedList, new ThemeOrderComparator());

			if (unLimitedList.size() > 0) {// 正常的有序列表
				themeList.addAll(unLimitedList);
			}

			if (limitList.size() > 0) {// 限免列表，只加入第一个
				themeList.add(limitList.get(0));
			}

		}

		return themeList;
	}

	/**
	 * goodsInfo对象转成json字符串
	 */
	private static String goodsInfoToJson(ThemeRes.GoodsInfo goodsInfo)
	{
		JSONObject jsonObject = null;
		if (goodsInfo != null) {
			jsonObject = new JSONObject();
			try {
				// These keys match those read by jsonToGoodsInfo, so goodsInfo round-trips through
				// the goods_info column. A JSONException is only printed, and the partly filled
				// object is still serialized.
				jsonObject.put("goods_id", goodsInfo.goodsId);
				jsonObject.put("price", goodsInfo.price);
				jsonObject.put("show_price", goodsInfo.showPrice);
				jsonObject.put("free_time", goodsInfo.freeTime);
				jsonObject.put("title", goodsInfo.title);
				jsonObject.put("cover_img_url", goodsInfo.coverImgUrl);
				jsonObject.put("description", goodsInfo.description);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return jsonObject == null ? null : jsonObject.toString();
	}

	/**
	 * json字符串转成goodsinfo对象
	 */
	private static ThemeRes.GoodsInfo jsonToGoodsInfo(String goodsJson)
	{
		ThemeRes.GoodsInfo goodsInfo = null;
		// Null or empty text gives null, and each key is optional. Text that does not parse as
		// JSON gives null, but a failure after the object is created returns it partly filled.
		if (!TextUtils.isEmpty(goodsJson)) {
			try {
				JSONObject jsonObject = new JSONObject(goodsJson);
				goodsInfo = new ThemeRes.GoodsInfo();
				if (jsonObject.has("goods_id")) {
					goodsInfo.goodsId = jsonObject.getString("goods_id");
				}
				if (jsonObject.has("price")) {
					goodsInfo.price = jsonObject.getString("price");
				}
				if (jsonObject.has("show_price")) {
					goodsInfo.showPrice = jsonObject.getString("show_price");
				}
				if (jsonObject.has("free_time")) {
					goodsInfo.freeTime = jsonObject.getString("free_time");
				}
				if (jsonObject.has("title")) {
					goodsInfo.title = jsonObject.getString("title");
				}
				if (jsonObject.has("cover_img_url")) {
					goodsInfo.coverImgUrl = jsonObject.getString("cover_img_url");
				}
				if (jsonObject.has("description")) {
					goodsInfo.description = jsonObject.getString("description");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return goodsInfo;
	}
}
