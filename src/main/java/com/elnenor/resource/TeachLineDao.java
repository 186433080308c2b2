/*
 * Stores, reads and deletes portrait tutorial lines in the teachline table, each line belonging to
 * a theme that is saved through ThemeResDao. Tag lists, prompt lists and user info are kept as
 * JSON text: insertLine and updateLine write them and readLine parses them back with the same
 * keys. Built-in lines come from a bundled JSON asset (loadDefaults, then readThemeJson and
 * parseLine), and server lines come from syncThemesFromServer, which merges and prunes them on a
 * background thread. Methods that take a Context lock ResourceManager.dbLock themselves.
 * queryLineByDbId and deleteLineFromDb take the caller's database and do no locking, and
 * insertLine also takes a database without locking. Query methods delete any row whose cover no
 * longer exists instead of returning it.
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

import com.elnenor.framework.AppHolder;
import com.elnenor.resource.db.ResDbManager;
import com.elnenor.resourceShop.api.ResourceShopApi;
import com.elnenor.resourceShop.entity.ThemeTeachLineEntity;
import com.elnenor.resourceShop.entity.ThemeTeachLineEntityList;
import com.elnenor.utils.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 描 述：人像教程线数据库操作
 */

public class TeachLineDao extends ResourceUtils
{
	/**
	 * 插入线，已存在则替换
	 *
	 * @param db
	 * @param line
	 */
	public static void insertLine(SQLiteDatabase db, TeachLineRes line)
	{
		// The caller supplies the database and must hold ResourceManager.dbLock, because no
		// locking is done here; a null database or line makes this a silent no-op.
		if(db != null && line != null)
		{
			//数据拼接
			ContentValues cv = new ContentValues();
			cv.put("id", line.m_id);
			cv.put("name", line.m_name);
			cv.put("tj_id", line.m_tjId);
			cv.put("cover", line.m_cover);
			cv.put("source", line.m_source);
			cv.put("ratio", line.m_ratio);
			// The tags column is written only for a non-empty list. Because of CONFLICT_REPLACE,
			// SQLite deletes the old row before inserting, so a line without tags loses any tags
			// an earlier row had, and the column takes its default.
			if(line.m_tagsArr != null && line.m_tagsArr.size() > 0)
			{
				JSONArray array = new JSONArray();
				for(int i = 0; i < line.m_tagsArr.size(); i++)
				{
					TeachLineRes.TagItem item = line.m_tagsArr.get(i);
					JSONObject object = new JSONObject();
					try
					{
						// Each key and value is converted with toString, so both must be non-null.
						// A JSONException skips only that tag, because array.put runs after both
						// puts.
						object.put("id", item.key.toString());
						object.put("content", item.value.toString());
						array.put(object);
					}
					catch(JSONException e)
					{
						e.printStackTrace();
					}
				}
				cv.put("tags", array.toString());
			}
			cv.put("difficulty", line.m_difficulty);
			cv.put("is_prompt", line.m_is_prompt);
			cv.put("prompt_pic",line.m_prompt_pic);
			if(line.m_promptArr != null && line.m_promptArr.size() > 0)
			{
				JSONArray array = new JSONArray();
				for(int i = 0; i < line.m_promptArr.size(); i++)
				{
					TeachLineRes.PromptItem item = line.m_promptArr.get(i);
					JSONObject object = new JSONObject();
					try
					{
						// The stored keys do not follow the field names: title is saved as "id",
						// text as "title" and image as "content". readLine and parseLine read them
						// back with the same mapping, so all three must be changed together.
						object.put("id", item.title.toString());
						object.put("title", item.text.toString());
						object.put("content", item.image.toString());
						array.put(object);
					}
					catch(JSONException e)
					{
						e.printStackTrace();
					}
				}
				cv.put("prompt", array.toString());
			}
			// A JSONException here still stores whatever fields were put before it failed, because
			// the object is written to the column after the catch.
			if(line.m_userInfo != null)
			{
				JSONObject object = new JSONObject();
				try
				{
					object.put("user_pic", line.m_userInfo.url);
					object.put("user_name", line.m_userInfo.name);
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
				cv.put("user_info", object.toString());
			}
			// The is_hot column is filled from is_host; readLine reads it back into the same
			// field.
			cv.put("is_hot", line.is_host);
			cv.put("is_collected", line.is_collected);
			cv.put("my_add_time", line.my_add_time);
			cv.put("from_type", line.m_type);
			cv.put("line_type", line.m_lineType);
			cv.put("show_order", line.m_showOrder);
			cv.put("parentId", line.m_parentID);
			try
			{
				// Replace-on-conflict makes this an upsert keyed on the row's unique constraint,
				// which is what lets syncThemesFromServer and loadAssetLines reinsert an existing
				// line to change only its order.
				db.insertWithOnConflict("teachline", (String)null, cv, SQLiteDatabase.CONFLICT_REPLACE);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据主题id查询某主题线
	 */
	public static ArrayList<TeachLineRes> queryLines(Context context, String parentId)
	{
		synchronized(ResourceManager.dbLock)
		{
			// An empty list is returned when the database cannot be opened or the query fails,
			// never null.
			ArrayList<TeachLineRes> lines = new ArrayList<TeachLineRes>();
			SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
			if(db != null)
			{
				Cursor cursor = null;
				// A null parentId returns every line of every theme. Otherwise only that theme's
				// lines are returned, ascending by show_order, so the negative built-in orders
				// come before server orders that start at 0.
				String sql = "select * from teachline order by show_order asc";
				String[] args = null;
				if(parentId != null)
				{
					sql = "select * from teachline where parentId = ? order by show_order asc";
					args = new String[] {parentId};
				}
				try
				{
					cursor = db.rawQuery(sql, args);
					if(cursor != null)
					{
						TeachLineRes line = null;
						while(cursor.moveToNext())
						{
							// The delete runs while the cursor is still open. deleteLineWithFiles
							// takes the same dbLock again, which Java allows for the thread that
							// already holds it.
							line = readLine(cursor);
							//封面是否存在
							if(AssetUtils.anyAssetExists(context, new String[] {line.m_cover}))
							{
								lines.add(line);
							}
							else
							{
								//封面不存在则删除记录及文件
								deleteLineWithFiles(context, line);
							}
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
					{
						cursor.close();
					}
					// The manager is closed in finally, so each call reopens the database through
					// getDatabase.
					ResDbManager.getInstance(context).close();
				}
			}
			return lines;
		}
	}

	/**
	 * 获取查询为收藏的数据
	 *
	 * @param context
	 * @param parentID
	 * @return
	 */
	public static ArrayList<TeachLineRes> queryCollectedLines(Context context, String parentID)
	{
		synchronized(ResourceManager.dbLock)
		{
			ArrayList<TeachLineRes> lines = new ArrayList<TeachLineRes>();
			SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
			if(db != null)
			{
				Cursor cursor = null;
				// With a null parentID every line is returned, newest my_add_time first, whether
				// or not it is collected.
				String sql = "select * from teachline order by my_add_time desc";
				String[] args = null;
				if(parentID != null)
				{
					// The filter is an OR: it returns all lines of the given theme plus every
					// collected line of any theme. For example, parentID "12" returns lines whose
					// parentId is '12' and also collected lines under '10001'.
					sql = "select * from teachline where parentId = ? or is_collected = ? order by my_add_time desc";
					args = new String[] {parentID, String.valueOf(1)};
				}
				try
				{
					cursor = db.rawQuery(sql, args);
					if(cursor != null)
					{
						TeachLineRes line = null;
						while(cursor.moveToNext())
						{
							line = readLine(cursor);
							//封面是否存在
							if(AssetUtils.anyAssetExists(context, new String[] {line.m_cover}))
							{
								lines.add(line);
							}
							else
							{
								//封面不存在则删除记录及文件
								deleteLineWithFiles(context, line);
							}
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
					{
						cursor.close();
					}
				}
				ResDbManager.getInstance(context).close();
			}
			return lines;
		}
	}

	/**
	 * 通过id查询
	 */
	public static TeachLineRes queryLineById(Context context, int id)
	{
		TeachLineRes line = null;
		synchronized(ResourceManager.dbLock)
		{
			SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
			// Unlike queryLines this does not close the manager. That lets syncThemesFromServer
			// and loadAssetLines call it while they still use the database they obtained under the
			// same lock.
			String sql = "select * from teachline" + " where " + "id" + "=?";
			String[] args = {String.valueOf(id)};
			Cursor cursor = null;
			try
			{
				if(db != null)
				{
					cursor = db.rawQuery(sql, args);
					if(cursor != null)
					{
						TeachLineRes temp = null;
						// If several rows matched, the last one whose cover exists would win. A
						// match with a missing cover is deleted with its files, and null is
						// returned.
						while(cursor.moveToNext())
						{
							temp = readLine(cursor);
							if(AssetUtils.anyAssetExists(context, new String[] {temp.m_cover}))
							{
								line = temp;
							}
							else
							{
								deleteLineWithFiles(context, temp);
							}
						}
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
				{
					cursor.close();
				}
			}
			return line;
		}
	}

	/**
	 * 通过id查询，直接使用传入的数据库，不处理数据库锁
	 */
	public static TeachLineRes queryLineByDbId(SQLiteDatabase db, int id)
	{
		TeachLineRes line = null;
		// This is meant for callers that already hold an open database and the lock. A closed or
		// null database returns null without querying.
		if(db != null && db.isOpen())
		{
			String[] args = {String.valueOf(id)};
			Cursor cursor = null;
			try
			{
				cursor = db.rawQuery("select * from teachline where id=?", args);
				if(cursor != null)
				{
					TeachLineRes temp = null;
					while(cursor.moveToNext())
					{
						temp = readLine(cursor);
						// Cover existence is checked against the application context from
						// AppHolder, because no Context is passed in.
						if(AssetUtils.anyAssetExists(AppHolder.getInstance().getApplicationContext(), new String[] {temp.m_cover}))
						{
							line = temp;
						}
						else
						{
							// The stale row is removed through the caller's database rather than
							// through deleteLineWithFiles, so no lock is taken and the manager is
							// not reopened.
							deleteLineFromDb(db, temp);
						}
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
				{
					cursor.close();
				}
			}
		}
		return line;
	}

	/**
	 * 更新已存在的线
	 */
	public static void updateLine(Context context, TeachLineRes line)
	{
		synchronized(ResourceManager.dbLock)
		{
			// This must run for a line already in the table. A line with no matching id updates
			// nothing, and no row is inserted.
			SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
			if(db != null && line != null)
			{
				//数据拼接
				ContentValues cv = new ContentValues();
				cv.put("id", line.m_id);
				cv.put("name", line.m_name);
				cv.put("tj_id", line.m_tjId);
				cv.put("cover", line.m_cover);
				cv.put("source", line.m_source);
				cv.put("ratio", line.m_ratio);
				// Unlike insertLine, an update only touches the columns that are put. An empty tag
				// or prompt list leaves the old JSON in place, and a null user info keeps the
				// stored user info.
				if(line.m_tagsArr != null && line.m_tagsArr.size() > 0)
				{
					JSONArray array = new JSONArray();
					for(int i = 0; i < line.m_tagsArr.size(); i++)
					{
						TeachLineRes.TagItem item = line.m_tagsArr.get(i);
						JSONObject object = new JSONObject();
						try
						{
							object.put("id", item.key.toString());
							object.put("content", item.value.toString());
							array.put(object);
						}
						catch(JSONException e)
						{
							e.printStackTrace();
						}
					}
					cv.put("tags", array.toString());
				}
				cv.put("difficulty", line.m_difficulty);
				cv.put("is_prompt", line.m_is_prompt);
				cv.put("prompt_pic",line.m_prompt_pic);
				if(line.m_promptArr != null && line.m_promptArr.size() > 0)
				{
					JSONArray array = new JSONArray();
					for(int i = 0; i < line.m_promptArr.size(); i++)
					{
						TeachLineRes.PromptItem item = line.m_promptArr.get(i);
						JSONObject object = new JSONObject();
						try
						{
							object.put("id", item.title.toString());
							object.put("title", item.text.toString());
							object.put("content", item.image.toString());
							array.put(object);
						}
						catch(JSONException e)
						{
							e.printStackTrace();
						}
					}
					cv.put("prompt", array.toString());
				}
				if(line.m_userInfo != null)
				{
					JSONObject object = new JSONObject();
					try
					{
						object.put("user_pic", line.m_userInfo.url);
						object.put("user_name", line.m_userInfo.name);
					}
					catch(JSONException e)
					{
						e.printStackTrace();
					}
					cv.put("user_info", object.toString());
				}
				cv.put("is_hot", line.is_host);
				cv.put("is_collected",line.is_collected);
				cv.put("my_add_time",line.my_add_time);
				cv.put("from_type", line.m_type);
				cv.put("line_type", line.m_lineType);
				cv.put("show_order", line.m_showOrder);
				cv.put("parentId", line.m_parentID);
				try
				{
					// The row is matched on id, and the id column is also rewritten with the same
					// value.
					db.updateWithOnConflict("teachline", cv, "id=?", new String[] {String.valueOf(line.m_id)}, SQLiteDatabase.CONFLICT_REPLACE);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public static void syncThemesFromServer(@NonNull final Context context)
	{
		// The API config is set up before the request. The list call is asynchronous, and only
		// onSuccess does any work; every other callback ignores the result.
		ResourceShopApi.initApiConfig(context);
		ResourceShopApi.getTemplateList(context, 4, "", 0, 0, new ReqListener<ThemeTeachLineEntityList>()
		{
			@Override
			public void onPreRequest()
			{

			}

			@Override
			public void onSuccess(ThemeTeachLineEntityList obj)
			{
				if(obj != null)
				{
					// The database work runs on a new thread so the callback thread is not
					// blocked. Each theme takes dbLock separately, so other database users can run
					// between themes.
					new Thread(() ->
					{
						if(obj.getList() != null && obj.getList().size() > 0)
						{
							ArrayList<Integer> themeOnlineIds = new ArrayList<>();
							for(int i = 0; i < obj.getList().size(); i++)
							{
								ThemeTeachLineEntity themeEntity = obj.getList().get(i);
								if(themeEntity != null)
								{
									String artIdStr = themeEntity.getArtId();
									String nameStr = themeEntity.getName();
									String tjIdStr = themeEntity.getStatId();
									ThemeRes theme = new ThemeRes();
									// A theme id is recorded as online only when artId parses.
									// That list decides which teach_line themes survive
									// deleteThemesExcept.
									if(!TextUtils.isEmpty(artIdStr))
									{
										try
										{
											theme.m_id = Integer.parseInt(artIdStr);
											themeOnlineIds.add(theme.m_id);
										}
										catch(NumberFormatException e)
										{
											e.printStackTrace();
										}
									}
									theme.m_name = nameStr;
									if(!TextUtils.isEmpty(tjIdStr))
									{
										try
										{
											theme.m_tjId = Integer.parseInt(tjIdStr);
										}
										catch(NumberFormatException e)
										{
											e.printStackTrace();
										}
									}
									theme.m_themeType = "teach_line";
									theme.m_order = i;
									// The theme order follows the server list position, and
									// fromType 2 marks it as fetched from the interface rather
									// than built in (1).
									theme.m_fromType = 2; //接口获取

									synchronized(ResourceManager.dbLock)
									{
										SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
										// The theme is merged into the theme table before its
										// lines are handled, under the same lock and database as
										// those lines.
										ThemeResDao.saveThemeMerged(db, theme);
										//处理线数据
										List<ThemeTeachLineEntity.GroupBean> linesArray = themeEntity.getGroup();
										if(linesArray != null)
										{
											//记录线上的ID，本地多出的ID做删除
											int[] oldIds = new int[linesArray.size()];
											// Each group id must be a numeric string: parseInt
											// here is outside any try, so a bad id ends the whole
											// sync thread.
											for(int j = 0; j < linesArray.size(); j++)
											{
												ThemeTeachLineEntity.GroupBean groupBean = linesArray.get(j);
												int onlineId = Integer.parseInt(linesArray.get(j).getId());
												oldIds[j] = onlineId;
												//数据库是否已存在此线
												TeachLineRes dbLine = queryLineById(context, onlineId);
												// An existing line keeps all its stored content,
												// including the collected flag and add time. Only
												// its show_order changes to the server position j,
												// so server field changes are not copied into lines
												// already saved.
												if(dbLine != null)
												{
													dbLine.m_showOrder = j;
													insertLine(db, dbLine);
												}
												else
												{
													// A new line takes artIdStr as its parent id and
													// gets from_type 4. readLine and loadAssetLines use
													// from_type 4 to tell server lines apart from
													// built-in ones (1).
													TeachLineRes item = fromGroupBean(groupBean, artIdStr);
													item.m_showOrder = j;
													item.m_type = 4;
													insertLine(db, item);
												}
											}
											// This removes this theme's rows whose ids the server
											// no longer lists. For example, ids {5,7} under theme
											// 12 delete every other row with parentId '12'. It
											// deletes only rows; cover and source files stay on
											// disk.
											deleteLinesExcept(context, oldIds, theme.m_id);
										}
										// The manager is closed after each theme. The next theme's
										// getDatabase call inside the lock opens it again.
										ResDbManager.getInstance(context).close();
									}
								}
							}
							// Id 10001 is the built-in default theme from insertDefaultTheme.
							// Adding it keeps that theme from being pruned, since the server never
							// lists it.
							themeOnlineIds.add(10001);
							// Pruning only runs when the response had a non-empty list, so an
							// empty or missing list leaves every local theme in place.
							deleteThemesExcept(context, themeOnlineIds);
						}
					}
					).start();
				}
			}

			@Override
			public void onException(int i, String s)
			{
			}

			@Override
			public void onFailure(Call call, Throwable throwable)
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
		}, ThemeTeachLineEntityList.class);
	}

	/**
	 * 转化接口数据的线
	 *
	 * @param source
	 * @param pid
	 * @return
	 */
	public static TeachLineRes fromGroupBean(ThemeTeachLineEntity.GroupBean source, String pid)
	{
		TeachLineRes line = null;
		if(source != null)
		{
			// A null source returns null. The caller in syncThemesFromServer relies on a non-null
			// result, because it sets fields on it right away.
			line = new TeachLineRes();
			String idStr = source.getId();
			if(!TextUtils.isEmpty(idStr))
			{
				try
				{
					line.m_id = Integer.parseInt(idStr);
				}
				catch(NumberFormatException e)
				{
					e.printStackTrace();
				}
			}
			line.m_name = source.getName();
			String tjIdStr = source.getTjId();
			if(!TextUtils.isEmpty(tjIdStr))
			{
				try
				{
					line.m_tjId = Integer.parseInt(tjIdStr);
				}
				catch(NumberFormatException e)
				{
					e.printStackTrace();
				}
			}
			line.m_cover = source.getCover();
			line.m_source = source.getSource();
			//下面的都单独判断是否存在
			List<ThemeTeachLineEntity.GroupBean.TagsBean> tags = source.getTags();
			if(tags != null && source.getTags().size() > 0)
			{
				line.m_tagsArr = new ArrayList<>();
				for(int i = 0; i < source.getTags().size(); i++)
				{
					ThemeTeachLineEntity.GroupBean.TagsBean tagsBean = source.getTags().get(i);
					TeachLineRes.TagItem item = new TeachLineRes.TagItem();
					// The tag id and content map to key and value, which insertLine later writes
					// back under the same JSON keys.
					item.key = tagsBean.getId();
					item.value = tagsBean.getContent();
					line.m_tagsArr.add(item);
				}
			}
			line.m_difficulty = source.getDifficulty();
			line.m_is_prompt = source.getIsPrompt();
			line.m_prompt_pic = source.getPromptPic();
			line.m_ratio = source.getRatio();
			if(source.getPrompt() != null && source.getPrompt().size() > 0)
			{
				line.m_promptArr = new ArrayList<>();
				for(int i = 0; i < source.getPrompt().size(); i++)
				{
					ThemeTeachLineEntity.GroupBean.PromptBean promptBean = source.getPrompt().get(i);
					TeachLineRes.PromptItem item = new TeachLineRes.PromptItem();
					// The prompt fields map crosswise: the bean id goes to title, content to image
					// and title to text. This matches the storage mapping in insertLine and
					// readLine.
					item.title = promptBean.getId();
					item.image = promptBean.getContent();
					item.text = promptBean.getTitle();
					line.m_promptArr.add(item);
				}
			}
			if(source.getUser_info() != null)
			{
				ThemeTeachLineEntity.GroupBean.UserInfoBean info = source.getUser_info();
				line.m_userInfo = new TeachLineRes.UserInfo();
				line.m_userInfo.name = info.getUserName();
				line.m_userInfo.url = info.getUserPic();
			}
			// is_hot is parsed without a guard, so a present but non-numeric value throws out of
			// this method.
			if(source.getIs_hot() != null) line.is_host = Integer.parseInt(source.getIs_hot());
			// The parent id is kept as the raw theme id string, which deleteLinesExcept compares
			// against the quoted number.
			line.m_parentID = pid;
		}
		return line;
	}

	/**
	 * 从文件加载人像线数据（内置）
	 */
	public static void loadDefaults(Context context)
	{
		//默认主题
		insertDefaultTheme(context);
		//内置数据
		loadAssetLines(context);
	}

	/**
	 * 插入默认主题
	 *
	 * @param context
	 */
	private static void insertDefaultTheme(Context context)
	{
		//默认主题
		ThemeRes theme = new ThemeRes();
		// This id is hard-coded in three places: here, in syncThemesFromServer (to keep the theme)
		// and in removeOrUncollect (to delete lines outright).
		theme.m_id = 10001;
		theme.m_name = "";
		theme.m_tjId = 10001;
		theme.m_themeType = "teach_line";
		// Order -1 places the default theme ahead of server themes, whose orders start at 0.
		// fromType 1 marks it as built in.
		theme.m_order = -1;
		theme.m_fromType = 1;   //内置
		synchronized(ResourceManager.dbLock)
		{
			SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
			ThemeResDao.saveThemeMerged(db, theme);
		}
	}

	private static void loadAssetLines(Context context)
	{
		// A missing or unreadable asset yields an empty map, so both branches below are skipped.
		Map<String, Object> data = readThemeJson(context);
		if(data.containsKey("themes"))
		{
			ArrayList<ThemeRes> themes = (ArrayList<ThemeRes>)data.get("themes");
			if(themes != null && themes.size() > 0)
			{
				synchronized(ResourceManager.dbLock)
				{
					SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
					ThemeRes theme = null;
					for(int i = 0; i < themes.size(); i++)
					{
						theme = themes.get(i);
						// Every asset theme is forced to fromType 1 before merging. The merge
						// itself is left to ThemeResDao.
						theme.m_fromType = 1;
						ThemeResDao.saveThemeMerged(db, theme);
					}
				}
			}
		}
		if(data.containsKey("lines"))
		{
			ArrayList<TeachLineRes> lines = (ArrayList<TeachLineRes>)data.get("lines");
			if(lines != null && lines.size() > 0)
			{
				synchronized(ResourceManager.dbLock)
				{
					SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
					//内置线的排序值为负数，按原顺序排在最前
					TeachLineRes local = null, line = null;
					for(int i = 0; i < lines.size(); i++)
					{
						line = lines.get(i);
						// Each lookup reuses the lock this thread already holds. A stored copy
						// whose cover is missing is deleted here and treated as new.
						local = queryLineById(context, line.m_id);
						line.m_type = 1;//内置
						// New built-in lines get negative orders in file order. For example, three
						// lines get -3, -2 and -1, which sort before server lines starting at 0.
						line.m_showOrder = 0 - (lines.size() - i);
						if(local != null)
						{
							//保留本地的排序与收藏状态
							line.m_showOrder = local.m_showOrder;
							line.is_collected = local.is_collected;
							line.my_add_time = local.my_add_time;
							// When the stored row came from the server, it keeps its hot flag and
							// from_type 4, so a later sync still manages it as a server line while
							// the asset content is written over it.
							if(local.m_type == 4)
							{
								line.is_host = local.is_host;
								line.m_type = 4;
							}
						}
						insertLine(db, line);
					}
				}
			}
		}
	}

	/**
	 * 插入, 已存在就更新
	 */
	public static TeachLineRes saveLineWithFiles(Context context, TeachLineRes line)
	{
		// The same line object is changed and returned. A null context or line returns the
		// argument unchanged.
		if(context != null && line != null)
		{
			//如果是封面
			if(!TextUtils.isEmpty(line.m_cover) && new File(line.m_cover).exists())
			{
				// Only a cover that exists as a file is copied, to a timestamped name in the text
				// directory. If the copy fails, the original path is kept.
				String name = ResourceDownloadMgr.getInstance().textDir + File.separator + "compose" + System.currentTimeMillis();
				if(FileUtils2.copyFile(line.m_cover, name))
				{
					line.m_cover = name;
				}
			}
			//如果是素材
			if(!TextUtils.isEmpty(line.m_source) && new File(line.m_source).exists())
			{
				// The source gets its own "material" prefix, so a cover and a source copied in the
				// same millisecond still get different names.
				String name = ResourceDownloadMgr.getInstance().textDir + File.separator + "material" + System.currentTimeMillis();
				if(FileUtils2.copyFile(line.m_source, name))
				{
					line.m_source = name;
				}
			}
			// The add time is set to now, and queryCollectedLines sorts by it with the newest
			// first.
			line.my_add_time = System.currentTimeMillis();
			synchronized(ResourceManager.dbLock)
			{
				SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
				insertLine(db, line);
			}
		}
		return line;
	}

	/**
	 * 删除线
	 */
	public static void deleteLineWithFiles(Context context, TeachLineRes line)
	{
		if(line != null)
		{
			synchronized(ResourceManager.dbLock)
			{
				SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
				if(db != null)
				{
					try
					{
						// The id is concatenated into the statement, and m_id is an int field.
						String sql = "delete from teachline where id = " + line.m_id;
						db.execSQL(sql);
						if(FileUtils2.fileExists(line.m_cover))
						{
							FileUtils2.deleteFile(line.m_cover);
						}
						if(FileUtils2.fileExists(line.m_source))
						{
							FileUtils2.deleteFile(line.m_source);
						}
					}
					catch(SQLException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 清空教程线
	 *
	 * @param context
	 */
	public static void clearLines(Context context)
	{
		synchronized(ResourceManager.dbLock)
		{
			SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
			String sql = "delete from teachline";
			// Every row of every theme is removed, and no cover or source files are touched.
			db.execSQL(sql);
		}
	}

	/**
	 * 直接使用传入的数据库删除线及其文件，不处理数据库锁
	 *
	 * @param db
	 * @param line
	 */
	public static void deleteLineFromDb(SQLiteDatabase db, TeachLineRes line)
	{
		// The caller must already hold ResourceManager.dbLock and supply an open database; nothing
		// is locked here.
		if(db != null && db.isOpen() && line != null)
		{
			if(db != null)
			{
				try
				{
					String sql = "delete from teachline where id = " + line.m_id;
					db.execSQL(sql);
					if(FileUtils2.fileExists(line.m_cover))
					{
						FileUtils2.deleteFile(line.m_cover);
					}
					if(FileUtils2.fileExists(line.m_source))
					{
						FileUtils2.deleteFile(line.m_source);
					}
				}
				catch(SQLException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 查询教程线的所有主题
	 *
	 * @param context
	 * @return
	 */
	public static ArrayList<ThemeRes> loadThemes(Context context)
	{
		// Reads teach_line themes through ThemeResDao, which owns the theme table and its order.
		return ThemeResDao.getThemesByType(context, ResType.TEACH_LINE);
	}

	/**
	 * 清理不用的线数据
	 *
	 * @param parentId
	 */
	public static void deleteLinesExcept(Context context, int[] lineIds, int parentId)
	{
		synchronized(ResourceManager.dbLock)
		{
			SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
			// A null array deletes nothing. An empty array builds "not in()", which SQLite accepts
			// as matching every row, so all lines of that parent are deleted.
			if(lineIds != null)
			{
				//删除该主题下不在列表中的线
				StringBuilder builder = new StringBuilder("delete from ");
				builder.append("teachline");
				builder.append(" where ");
				builder.append("id");
				builder.append(" not in(");
				for(int i = 0; i < lineIds.length; i++)
				{
					if(i > 0)
					{
						builder.append(",");
					}
					builder.append(lineIds[i]);
				}
				builder.append(")");
				builder.append(" and ");
				builder.append("parentId");
				// The parent id is quoted because parentId is stored as text. For example,
				// parentId 12 and ids {5,7} give "delete from teachline where id not in(5,7) and
				// parentId = '12'".
				builder.append(" = '");
				builder.append(parentId);
				builder.append("'");
				String sql = builder.toString();
				if(db != null)
				{
					try
					{
						db.execSQL(sql);
					}
					catch(SQLException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 清理不用的主题数据
	 */
	public static void deleteThemesExcept(final Context context,ArrayList<Integer> themeIds) {
		synchronized (ResourceManager.dbLock) {
			SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
			// The statement only matches themes whose theme_type is teach_line, so themes of other
			// resource types are never removed. For example, ids [12,10001] delete every other
			// teach_line theme.
			if (themeIds != null) {
				String themeType = "teach_line";
				//删除不在列表中的教程线主题
				StringBuilder builder = new StringBuilder("delete from ");
				builder.append("theme");
				builder.append(" where ");
				builder.append("id");
				builder.append(" not in(");
				for (int i = 0; i < themeIds.size(); i++) {
					if (i > 0) builder.append(",");
					builder.append(themeIds.get(i));
				}
				builder.append(")");
				builder.append(" and ");
				builder.append("theme_type");
				builder.append(" = '");
				builder.append(themeType);
				builder.append("'");
				String sql = builder.toString();
				if (db != null) {
					try {
						db.execSQL(sql);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 取消我的收藏
	 */
	public static void removeOrUncollect(final Context context, final TeachLineRes line) {
		// m_parentID must be numeric when present, because the parseInt has no guard.
		if(context != null&& line != null){
			//默认主题下的线直接删除
			if (!TextUtils.isEmpty(line.m_parentID) && Integer.parseInt(line.m_parentID) == 10001) {
				deleteLineWithFiles(context, line);
			} else {
				// Other lines only drop their collected flag and reset the add time to 0. A line
				// that is not collected is left untouched.
				if (line.is_collected == 1) {
					line.is_collected = 0;
					line.my_add_time = 0;
					updateLine(context, line);
				}
			}
		}
	}

	/**
	 * 从数据库读取数据
	 *
	 * @param cursor
	 * @return
	 */
	protected static TeachLineRes readLine(Cursor cursor)
	{
		// This is the inverse of insertLine. Each column is looked up by name, so the cursor must
		// come from a select * on the teachline table.
		TeachLineRes line = new TeachLineRes();
		line.m_id = cursor.getInt(cursor.getColumnIndex("id"));
		line.m_name = cursor.getString(cursor.getColumnIndex("name"));
		line.m_tjId = cursor.getInt(cursor.getColumnIndex("tj_id"));
		line.m_cover = cursor.getString(cursor.getColumnIndex("cover"));
		line.m_source = cursor.getString(cursor.getColumnIndex("source"));
		line.m_ratio = cursor.getString(cursor.getColumnIndex("ratio"));
		// An empty or null JSON column leaves the list null rather than empty, and a malformed
		// value keeps only the entries parsed before the error.
		String readValue = cursor.getString(cursor.getColumnIndex("tags"));
		if(!TextUtils.isEmpty(readValue))
		{
			try
			{
				JSONArray array = new JSONArray(readValue);
				if(array.length() > 0)
				{
					line.m_tagsArr = new ArrayList<TeachLineRes.TagItem>();
					JSONObject object = null;
					TeachLineRes.TagItem item = null;
					for(int i = 0; i < array.length(); i++)
					{
						object = array.getJSONObject(i);
						item = new TeachLineRes.TagItem();
						if(object.has("id"))
						{
							item.key = object.getString("id");
						}
						if(object.has("content"))
						{
							item.value = object.getString("content");
						}
						line.m_tagsArr.add(item);
					}
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		line.m_difficulty = cursor.getString(cursor.getColumnIndex("difficulty"));
		line.m_is_prompt = cursor.getString(cursor.getColumnIndex("is_prompt"));
		line.m_prompt_pic = cursor.getString(cursor.getColumnIndex("prompt_pic"));
		readValue = cursor.getString(cursor.getColumnIndex("prompt"));
		if(!TextUtils.isEmpty(readValue))
		{
			try
			{
				JSONArray array = new JSONArray(readValue);
				if(array.length() > 0)
				{
					line.m_promptArr = new ArrayList<TeachLineRes.PromptItem>();
					JSONObject object = null;
					TeachLineRes.PromptItem item = null;
					for(int i = 0; i < array.length(); i++)
					{
						object = array.getJSONObject(i);
						item = new TeachLineRes.PromptItem();
						if(object.has("id"))
						{
							// The keys are read back crosswise, mirroring insertLine: "id" goes to
							// title, "title" to text and "content" to image.
							item.title = object.getString("id");
						}
						if(object.has("title"))
						{
							item.text = object.getString("title");
						}
						if(object.has("content"))
						{
							item.image = object.getString("content");
						}
						line.m_promptArr.add(item);
					}
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		readValue = cursor.getString(cursor.getColumnIndex("user_info"));
		if(!TextUtils.isEmpty(readValue))
		{
			try
			{
				JSONObject object = new JSONObject(readValue);
				line.m_userInfo = new TeachLineRes.UserInfo();
				if(object.has("user_pic"))
				{
					line.m_userInfo.url = object.getString("user_pic");
				}
				if(object.has("user_name"))
				{
					line.m_userInfo.name = object.getString("user_name");
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		// is_hot and is_collected are read as strings and parsed only when non-empty, so a null
		// column keeps the field's default value.
		readValue = cursor.getString(cursor.getColumnIndex("is_hot"));
		if(!TextUtils.isEmpty(readValue))
		{
			line.is_host = Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_hot")));
		}

		readValue = cursor.getString(cursor.getColumnIndex("is_collected"));
		if(!TextUtils.isEmpty(readValue))
		{
			line.is_collected = Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_collected")));
		}

		// from_type tells built-in lines (1) apart from server lines (4).
		line.m_type = cursor.getInt(cursor.getColumnIndex("from_type"));
		line.my_add_time = cursor.getLong(cursor.getColumnIndex("my_add_time"));
		line.m_lineType = cursor.getString(cursor.getColumnIndex("line_type"));
		line.m_showOrder = cursor.getInt(cursor.getColumnIndex("show_order"));
		line.m_parentID = cursor.getString(cursor.getColumnIndex("parentId"));
		// m_themeId is derived from the text parent id. A non-numeric value leaves the default
		// value in place.
		if (!TextUtils.isEmpty(line.m_parentID)) {
			try {
				line.m_themeId = Integer.parseInt(line.m_parentID);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return line;
	}

	/*****************************************
	 * ID分配机制
	 ***********************************************/
	public static long nextLineId(Context context)
	{
		synchronized(ResourceManager.dbLock)
		{
			// A single-column insert into teachline_id_tool is used only to produce the next row
			// id.
			SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
			long id = 0;
			if(db != null)
			{
				ContentValues cv = new ContentValues();
				cv.put("add_time", System.currentTimeMillis());
				//内部id
				try
				{
					// Each call adds a row with the current time, and the returned row id becomes
					// the new line id.
					id = db.insertWithOnConflict("teachline_id_tool", (String)null, cv, SQLiteDatabase.CONFLICT_REPLACE);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			// The result is 0 when no database is available or the insert throws. SQLiteDatabase
			// returns -1 when the insert fails without throwing.
			return id;
		}
	}

	public static Map<String, Object> readThemeJson(Context context)
	{
		// The asset is a JSON array of themes, each with id, name, stat_id and a group array of
		// line objects.
		String json = readAsset(context, "data_json/teach_line.json");
		Map<String, Object> map = new HashMap<>();
		if(json != null)
		{
			try
			{
				JSONArray array = new JSONArray(json);
				// The "themes" and "lines" keys exist only for a non-empty array. A JSONException
				// keeps what was already parsed, because the lists are placed in the map before
				// parsing.
				if(array.length() > 0)
				{
					JSONObject object = null;
					ArrayList<ThemeRes> themes = new ArrayList<>();
					map.put("themes", themes);
					ArrayList<TeachLineRes> lines = new ArrayList<>();
					map.put("lines", lines);
					ThemeRes theme = null;
					//逐个解析主题及其下的线
					for(int i = 0; i < array.length(); i++)
					{
						object = array.getJSONObject(i);
						if(object != null)
						{
							// Each theme is added before its fields are read, so a theme missing
							// keys still appears with default values.
							theme = new ThemeRes();
							themes.add(theme);
							if(object.has("id"))
							{
								theme.m_id = Integer.parseInt(object.getString("id"));
							}
							if(object.has("name"))
							{
								theme.m_name = object.getString("name");
							}
							if(object.has("stat_id"))
							{
								theme.m_tjId = Integer.parseInt(object.getString("stat_id"));
							}
							theme.m_themeType = "teach_line";
							//解析线数据
							if(object.has("group"))
							{
								JSONArray linesArray = object.getJSONArray("group");
								TeachLineRes line = null;
								if(linesArray != null && linesArray.length() > 0)
								{
									for(int j = 0; j < linesArray.length(); j++)
									{
										// parseLine always returns an object, so no null check is
										// needed before the parent id is set.
										line = parseLine(context, linesArray.getJSONObject(j));
										// Lines get their parent from the enclosing theme, so one
										// flat "lines" list can still be grouped by parentId.
										line.m_parentID = String.valueOf(theme.m_id);
										lines.add(line);
									}
								}
							}

						}
					}
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return map;
	}

	protected static TeachLineRes parseLine(Context context, JSONObject object)
	{
		TeachLineRes line = null;
		JSONObject obj;
		try
		{

			// The line is created first, so a failure partway through returns a partly filled line
			// rather than null.
			line = new TeachLineRes();
			if(object.has("id"))
			{
				line.m_id = Integer.parseInt(object.getString("id"));
			}
			if(object.has("name"))
			{
				line.m_name = object.getString("name");
			}
			if(object.has("tj_id"))
			{
				line.m_tjId = Integer.parseInt(object.getString("tj_id"));
			}
			if(object.has("cover") && !TextUtils.isEmpty(object.getString("cover")))
			{
				// Asset file names are turned into asset URIs under teach_line_images, and the
				// query methods check cover existence against those URIs.
				line.m_cover = "file:///android_asset/teach_line_images/" + object.getString("cover");
			}
			if(object.has("source") && !TextUtils.isEmpty(object.getString("source")))
			{
				line.m_source = "file:///android_asset/teach_line_images/" + object.getString("source");
			}
			if(object.has("ratio"))
			{
				line.m_ratio = object.getString("ratio");
			}
			JSONArray array;
			if(object.has("tags"))
			{
				array = object.getJSONArray("tags");
				if(array != null && array.length() > 0)
				{
					line.m_tagsArr = new ArrayList<TeachLineRes.TagItem>();
					JSONObject itemObj = null;
					TeachLineRes.TagItem item = null;
					for(int i = 0; i < array.length(); i++)
					{
						itemObj = array.getJSONObject(i);
						if(itemObj != null)
						{
							item = new TeachLineRes.TagItem();
							if(itemObj.has("id"))
							{
								item.key = itemObj.getString("id");
							}
							if(itemObj.has("content"))
							{
								item.value = itemObj.getString("content");
							}
							line.m_tagsArr.add(item);
						}
					}
				}
			}
			if(object.has("difficulty"))
			{
				line.m_difficulty = object.getString("difficulty");
			}
			if(object.has("is_prompt"))
			{
				line.m_is_prompt = object.getString("is_prompt");
			}
			if(object.has("prompt_pic") && !TextUtils.isEmpty(object.getString("prompt_pic")))
			{
				line.m_prompt_pic = "file:///android_asset/teach_line_images/" + object.getString("prompt_pic");
			}
			if(object.has("prompt"))
			{
				array = object.getJSONArray("prompt");
				if(array != null && array.length() > 0)
				{
					line.m_promptArr = new ArrayList<TeachLineRes.PromptItem>();
					JSONObject itemObj = null;
					TeachLineRes.PromptItem item = null;
					for(int i = 0; i < array.length(); i++)
					{
						itemObj = array.getJSONObject(i);
						if(itemObj != null)
						{
							item = new TeachLineRes.PromptItem();
							if(itemObj.has("id"))
							{
								item.title = itemObj.getString("id");
							}
							if(itemObj.has("title"))
							{
								item.text = itemObj.getString("title");
							}
							if(itemObj.has("content"))
							{
								item.image = itemObj.getString("content");
							}
							line.m_promptArr.add(item);
						}
					}
				}
			}
			if(object.has("user_info"))
			{
				obj = object.getJSONObject("user_info");
				if(obj != null)
				{
					line.m_userInfo = new TeachLineRes.UserInfo();
					if(obj.has("user_name"))
					{
						line.m_userInfo.name = obj.getString("user_name");
					}
					if(obj.has("user_pic") && !TextUtils.isEmpty(obj.getString("user_pic")))
					{
						// The user picture is stored as given, without the asset prefix used for
						// cover, source and prompt_pic.
						line.m_userInfo.url = "" + obj.getString("user_pic");
					}
				}
			}
			if(object.has("is_hot"))
			{
				line.is_host = Integer.parseInt(object.getString("is_hot"));
			}
		}
		catch(Throwable e)
		{
			// Throwable is caught, so a NumberFormatException from a bad id also yields the partly
			// filled line instead of ending readThemeJson.
			e.printStackTrace();
		}
		return line;
	}

}
