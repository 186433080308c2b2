/*
 * Loads the bundled text resources and keeps them in the text table of the resource database.
 * parseTextJson reads an asset JSON list of themes, copies and unzips each text's zip from the
 * assets, and fills the text from the unzipped attitude.json; importFromJson then saves the themes
 * and texts. The other methods query, update and delete rows by id, and map rows to and from
 * TextRes through fromCursor and insertText. Every method here except clearTexts,
 * fillFromJsonFile, fromAttitude, fromCursor and insertText takes ResourceManager.dbLock before
 * touching the database.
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

public class TextResStore extends ResourceUtils
{
	/**
	 * Returns a map with a "themes" list and a "texts" list, or an empty map when the asset is
	 * missing or holds an empty array. Both lists go into the map before they are filled, so an
	 * exception part way through leaves them partly filled rather than absent.
	 */
	public static Map<String,Object> parseTextJson(Context context)
	{
		Map<String,Object> result = new HashMap<>();
		String jsonStr = readAsset(context, "data_json/text.json");
		if(jsonStr != null)
		{
			try
			{
				JSONArray jsonArr = new JSONArray(jsonStr);
				if(jsonArr.length() > 0)
				{
					ArrayList<ThemeRes> themes = new ArrayList<>();
					result.put("themes", themes);
					ArrayList<TextRes> texts = new ArrayList<>();
					result.put("texts", texts);
					for(int i = 0; i < jsonArr.length(); i++)
					{
						JSONObject themeJson = jsonArr.getJSONObject(i);
						ThemeRes theme = ThemeResDao.parseThemeJson(context, themeJson, ResType.TEXT);
						// The theme's order is its position in the file, so the first theme gets
						// 0.
						theme.m_order = i;
						themes.add(theme);
						if(themeJson.has("content"))
						{
							JSONArray textArr = themeJson.getJSONArray("content");
							if(textArr != null && textArr.length() > 0)
							{
								// The id array has one slot per content entry even if the text
								// later fails to copy or unzip, so it can list ids that have no
								// entry in texts; an entry without "id" leaves its slot at 0.
								theme.m_textIDArr = new int[textArr.length()];
								for(int j = 0; j < textArr.length(); j++)
								{
									JSONObject textJson = textArr.getJSONObject(j);
									TextRes text = new TextRes();
									if(textJson.has("id"))
									{
										text.m_id = Integer.parseInt(textJson.getString("id"));
										theme.m_textIDArr[j] = text.m_id;
									}
									if(textJson.has("zip"))
									{
										String assetFile = textJson.getString("zip");
										String zipPath = "text_zip/" + assetFile;
										String destFile = text.GetSaveParentPath() + File.separator + assetFile;
										if(FileUtils2.copyAssetFile(context, zipPath, text.GetSaveParentPath() + File.separator + assetFile, true))
										{
											// The unzip folder is the zip name with ".zip"
											// removed, under a ".zip" folder. For example,
											// "a1.zip" gives "<parent>/.zip/a1". Note that replace
											// removes every ".zip" in the name, not only the
											// suffix.
											text.m_UnZipPath = text.GetSaveParentPath() + File.separator + ".zip" + File.separator + assetFile.replace(".zip", "");
											File file = new File(text.m_UnZipPath);
											// Clearing the old folder first means files left over
											// from an earlier unzip cannot mix with the new
											// contents.
											if(file.exists())
											{
												FileUtils2.deletePath(text.m_UnZipPath, false);
											}
											try
											{
												// A text is added to the list only if both the unzip
												// and the read succeed. m_UnZipPath must already be
												// set at this point, because fillFromJsonFile builds
												// its image paths from it.
												Zip.UnZipFolder(destFile, text.m_UnZipParentPath, false);
												fillFromJsonFile(text.m_UnZipPath + File.separator + "attitude.json", text);
												texts.add(text);
											}
											catch(Exception e)
											{
												e.printStackTrace();
											}
										}
									}
								}
							}
						}
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Parsing, copying and unzipping happen outside the lock; only the database writes hold
	 * dbLock. Themes are saved before texts, each batch in its own locked block, and the database
	 * manager is closed after each batch.
	 */
	public static void importFromJson(Context context)
	{
		Map<String,Object> map = parseTextJson(context);
		if(map.containsKey("themes"))
		{
			ArrayList<ThemeRes> themes = (ArrayList<ThemeRes>)map.get("themes");
			if(themes != null && themes.size() > 0)
			{
				synchronized(ResourceManager.dbLock)
				{
					SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
					for(int i = 0; i < themes.size(); i++)
					{
						ThemeRes theme = themes.get(i);
						// Every imported theme is marked as a text theme from type 1 before it is
						// merged with any stored copy.
						theme.m_fromType = 1;
						theme.m_themeType = "text";
						ThemeResDao.saveThemeMerged(db, theme);
					}
					ResDbManager.getInstance(context).close();
				}
			}
		}
		if(map.containsKey("texts"))
		{
			ArrayList<TextRes> texts = (ArrayList<TextRes>)map.get("texts");
			if(texts != null && texts.size() > 0)
			{
				synchronized(ResourceManager.dbLock)
				{
					SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
					for(int i = 0; i < texts.size(); i++)
					{
						insertText(db, texts.get(i));
					}
					ResDbManager.getInstance(context).close();
				}
			}
		}
	}

	/**
	 * Removes every row of the text table. Unzipped folders and zip files on disk are not touched;
	 * use deleteResFiles for those.
	 */
	public static void clearTexts(Context context)
	{
		SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
		db.execSQL("delete from text");
	}

	/**
	 * Reads the paths from the stored rows, so the rows must still exist when this is called.
	 * getTextsByIds takes the same lock again, which works because Java monitors are reentrant.
	 */
	public static void deleteResFiles(Context context, int[] ids)
	{
		synchronized(ResourceManager.dbLock)
		{
			ArrayList<TextRes> texts = getTextsByIds(context, ids);
			for(int i = 0; i < texts.size(); i++)
			{
				TextRes text = texts.get(i);
				if(text != null)
				{
					if(!TextUtils.isEmpty(text.m_UnZipPath))
					{
						File file = new File(text.m_UnZipPath);
						if(file.exists())
						{
							FileUtils2.deletePath(text.m_UnZipPath, true);
						}
					}
					if(!TextUtils.isEmpty(text.m_download_url_zip))
					{
						File file = new File(text.m_download_url_zip);
						if(file.exists())
						{
							FileUtils2.deletePath(text.m_download_url_zip, false);
						}
					}
				}
			}
		}
	}

	/**
	 * Files go before rows, because deleteResFiles finds the paths through the rows that
	 * deleteTextsById removes.
	 */
	public static void deleteResByIds(Context context, int[] ids)
	{
		deleteResFiles(context, ids);
		deleteTextsById(context, ids);
	}

	/**
	 * Fills res in place and returns the same object. A read or parse failure leaves it unchanged,
	 * and a bad field stops the remaining fields but keeps those already set. Image paths are
	 * joined to m_UnZipPath; for example, "/x/.zip/a1" and cover_img_url "cover.png" give
	 * "/x/.zip/a1/cover.png". Empty values leave the field unchanged.
	 */
	public static TextRes fillFromJsonFile(String path, TextRes res)
	{
		try
		{
			byte[] buf = CommonUtils.ReadFile(path);
			if(buf != null)
			{
				// The bytes are decoded with the platform default charset.
				String str = new String(buf);
				JSONObject json = new JSONObject(str);
				try
				{
					if(json.has("id"))
					{
						res.m_id = Integer.parseInt(json.getString("id"));
					}
					if(json.has("tracking_code"))
					{
						res.m_tjId = json.getInt("tracking_code");
					}
					if(json.has("name"))
					{
						res.m_name = json.getString("name");
					}
					if(json.has("cover_img_url"))
					{
						if(!TextUtils.isEmpty(json.getString("cover_img_url")))
						{
							res.m_cover = res.m_UnZipPath + File.separator + json.getString("cover_img_url");
						}
					}
					if(json.has("thumb_120"))
					{
						if(!TextUtils.isEmpty(json.getString("thumb_120")))
						{
							res.m_thumb = res.m_UnZipPath + File.separator + json.getString("thumb_120");
						}
					}
					if(json.has("image_zip"))
					{
						if(!TextUtils.isEmpty(json.getString("image_zip")))
						{
							res.m_imageZip = res.m_UnZipPath + File.separator + json.getString("image_zip");
						}
					}
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Builds the id list straight into the SQL; for example, {3,7,9} gives "delete from text where
	 * id in(3,7,9)". Null or empty ids, or a null database, do nothing.
	 */
	public static void deleteTextsById(Context context, int[] ids)
	{
		synchronized(ResourceManager.dbLock)
		{
			SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
			if(db != null && ids != null && ids.length > 0)
			{
				StringBuilder sb = new StringBuilder();
				sb.append("delete from text where id in(");
				for(int i = 0; i < ids.length; i++)
				{
					sb.append(ids[i]);
					if(i != ids.length - 1)
					{
						sb.append(",");
					}
				}
				sb.append(")");
				db.execSQL(sb.toString());
			}
		}
	}

	/**
	 * A null entity gives null. An id or share stat id that is not a number logs the error and
	 * leaves the field at its default. The title fills both m_name and m_title.
	 */
	public static TextRes fromAttitude(ThemeDetailsEntity.ContentBean.Attitude attitudes)
	{
		TextRes res = null;
		if(attitudes != null)
		{
			res = new TextRes();
			if(!TextUtils.isEmpty(attitudes.getId()))
			{
				try
				{
					res.m_id = Integer.parseInt(attitudes.getId());
				}
				catch(NumberFormatException e)
				{
					e.printStackTrace();
				}
			}
			res.m_name = attitudes.getTitle();
			res.m_download_url_zip = attitudes.getDownloadUrl();
			res.m_unlock = attitudes.getUnlock();//是否解锁（0:锁定，1:解锁）
			res.m_title = attitudes.getTitle();//态度标题
			res.m_desc = attitudes.getDesc();//态度描述
			res.m_unlock_title = attitudes.getUnlockTitle();//解锁分享标题
			res.m_unlock_url = attitudes.getUnlockUrl();//解锁分享跳转链接
			res.m_unlock_str = attitudes.getUnlockStr();//解锁分享描述
			res.m_unlock_img = attitudes.getUnlockImg();//解锁分享图片链接
			res.m_share_title = attitudes.getShareTitle();//常规分享标题
			res.m_share_url = attitudes.getShareUrl();//常规分享跳转链接
			res.m_share_str = attitudes.getShareStr();//常规分享描述
			res.m_share_img = attitudes.getShareImg();//常规分享图片链接
			res.m_stat_id = attitudes.getStatId();//tjid
			res.m_cover = attitudes.getCover();
			if(!TextUtils.isEmpty(attitudes.getStat_share_id()))
			{
				try
				{
					res.m_share_tjId = Integer.parseInt(attitudes.getStat_share_id());
				}
				catch(NumberFormatException e)
				{
					e.printStackTrace();
				}
			}
		}
		return res;
	}

	/**
	 * Uses a bound parameter for the id. It returns null when no row matches or the query fails;
	 * if several rows match, the last one read wins.
	 */
	public static TextRes getTextById(Context context, int id)
	{
		TextRes text = null;
		synchronized(ResourceManager.dbLock)
		{
			SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
			String selection = "id=?";
			String[] selectionArgs = {String.valueOf(id)};
			Cursor cursor = null;
			try
			{
				cursor = db.rawQuery("select * from text where " + selection, selectionArgs);
				while(cursor != null && cursor.moveToNext())
				{
					text = fromCursor(cursor);
				}
			}
			catch(SQLException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(cursor != null)
					cursor.close();
			}
		}
		return text;
	}

	/**
	 * Returns null for null ids, and an empty list when the database is null or the query fails.
	 * Each id becomes its own "?" placeholder, so {4,8} gives "where id in(?,?)" with args
	 * "4","8".
	 */
	public static ArrayList<TextRes> queryTextsByIds(Context context, final int[] ids, final boolean sort)
	{
		ArrayList<TextRes> result = null;
		synchronized(ResourceManager.dbLock)
		{
			SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
			if(ids != null)
			{
				ArrayList<TextRes> temp = new ArrayList<>();
				String[] selectionArgs = new String[ids.length];
				StringBuilder sb = new StringBuilder();
				sb.append("select * from text");
				sb.append(" where id in(");
				for(int i = 0; i < ids.length; i++)
				{
					if(i > 0)
					{
						sb.append(",");
					}
					sb.append("?");
					selectionArgs[i] = String.valueOf(ids[i]);
				}
				sb.append(")");
				Cursor cursor = null;
				try
				{
					if(db != null)
					{
						cursor = db.rawQuery(sb.toString(), selectionArgs);
						while(cursor != null && cursor.moveToNext())
						{
							temp.add(fromCursor(cursor));
						}
					}
				}
				catch(SQLException e)
				{
					e.printStackTrace();
				}
				finally
				{
					if(cursor != null)
						cursor.close();
				}
				// keep the order of the requested ids
				result = new ArrayList<>();
				// Each requested id is matched against every fetched row. Missing ids are skipped,
				// and a repeated id adds the same object again; for example, ids {5,2,5} with rows
				// 2 and 5 give [5,2,5].
				for(int i = 0; i < ids.length; i++)
				{
					for(TextRes res : temp)
					{
						if(res.m_id == ids[i])
						{
							result.add(res);
						}
					}
				}
			}
		}
		return result;
	}

	public static ArrayList<TextRes> getTextsByIds(Context context, int[] ids)
	{
		return queryTextsByIds(context, ids, false);
	}

	/**
	 * Column names must match the text table that insertText writes. cover_img fills m_coverImg
	 * and cover fills m_cover, so these are two separate fields.
	 */
	protected static TextRes fromCursor(Cursor cursor)
	{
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
		// insertText stores the share stat id as an int, but it is read back here as a string and
		// parsed; a value that does not parse falls back to 0.
		String str_id = cursor.getString(cursor.getColumnIndex("stat_share_id"));
		if(!TextUtils.isEmpty(str_id))
		{
			try
			{
				res.m_share_tjId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("stat_share_id")));
			}
			catch(NumberFormatException e)
			{
				res.m_share_tjId = 0;
				e.printStackTrace();
			}
		}
		return res;
	}

	/**
	 * The caller supplies the database and holds any lock, as importFromJson does.
	 * CONFLICT_REPLACE replaces a stored row that conflicts on a unique key instead of failing.
	 * Insert errors are logged and not passed on.
	 */
	public static void insertText(SQLiteDatabase db, TextRes res)
	{
		if(db != null && res != null)
		{
			ContentValues v = new ContentValues();
			v.put("id", res.m_id);
			v.put("name", res.m_name);
			v.put("tj_id", res.m_tjId);
			v.put("cover_img", res.m_coverImg);
			v.put("thumb_120", (String)res.m_thumb);
			v.put("image_zip", res.m_imageZip);
			v.put("res_zip_path", res.m_download_url_zip);
			v.put("res_up_zip_path", res.m_UnZipPath);
			v.put("title", res.m_title);
			v.put("unlock_title", res.m_unlock_title);
			v.put("unlock_url", res.m_unlock_url);
			v.put("unlock_str", res.m_unlock_str);
			v.put("unlock_img", res.m_unlock_img);
			v.put("unlock", res.m_unlock);
			v.put("share_title", res.m_share_title);
			v.put("share_url", res.m_share_url);
			v.put("share_str", res.m_share_str);
			v.put("share_img", res.m_share_img);
			v.put("cover", res.m_cover);
			v.put("stat_share_id", res.m_share_tjId);
			try
			{
				db.insertWithOnConflict("text", null, v, SQLiteDatabase.CONFLICT_REPLACE);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the unlock column of the row with res.m_id is changed. The database manager is closed
	 * even when res is null.
	 */
	public static void updateUnlock(Context context, TextRes res)
	{
		synchronized(ResourceManager.dbLock)
		{
			SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
			if(res != null)
			{
				String sql = "update text set unlock = ? where id = " + res.m_id;
				db.execSQL(sql, new Object[]{String.valueOf(res.m_unlock)});
			}
			ResDbManager.getInstance(context).close();
		}
	}
}
