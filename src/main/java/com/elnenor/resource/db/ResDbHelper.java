/*
 * Builds and migrates the on-device SQLite schema that caches downloadable resources in eight
 * tables: theme, filter, text, effect, teachline, teachline_id_tool, music and video_text.
 * Android's open-helper framework calls onCreate when the database file is missing and onUpgrade
 * when the stored version is below the one given to the constructor. The create methods hold the
 * full current column set. The add methods are single-column alters that upgrade steps apply to
 * older schemas, so a column added to a create method also needs an alter in a new upgrade step.
 * Every create statement uses "if not exists", so an upgrade step can call a create method without
 * failing when the table is already there.
 */
package com.elnenor.resource.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ResDbHelper extends SQLiteOpenHelper
{
	/**
	 * Opens a fixed database name at schema version 6. Raising that number makes the framework run
	 * onUpgrade on existing databases, so each raise needs a new case in its switch; going to 7
	 * means adding case 6.
	 */
	public ResDbHelper(Context context)
	{
		this(context, "CamHomeResourse.db", null, 6);
	}

	/**
	 * Lets a caller choose the name, cursor factory and version, but onUpgrade only has steps up
	 * to version 6.
	 */
	public ResDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
	}

	/**
	 * A fresh install gets every table in its latest form in one pass. If a statement throws, it
	 * is printed and the creates after it are skipped, because they all share one try block.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		try
		{

			createThemeTable(db);
			createFilterTable(db);
			createTextTable(db);
			createEffectTable(db);
			createTeachlineTable(db);
			createTeachlineIdTable(db);
			createMusicTable(db);
			createVideoTextTable(db);
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Steps run in ascending order, so each step can rely on the tables and columns the earlier
	 * ones left behind.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		if(newVersion > oldVersion)
		{
			// 任一步升级失败即停止后续升级
			for(int i = oldVersion; i < newVersion; ++i)
			{
				// Case i moves the schema from version i to i+1. Example: stored 3, new 6 runs
				// cases 3, 4 and 5. A failed step rethrows, so the helper rolls back and keeps the
				// stored version, and the steps run again on the next open.
				switch(i)
				{
					// Version 1 to 2: stat_share_id on theme, filter, effect and text.
					case 1:
						try
						{
							addThemeStatShareId(db);
							addFilterStatShareId(db);
							addEffectStatShareId(db);
							addTextStatShareId(db);
						}
						catch(SQLException e)
						{
							e.printStackTrace();
							throw e;
						}
						break;
					// Version 2 to 3: five extra teachline columns plus the teachline_id_tool
					// table.
					case 2:
						try
						{
							addTeachlineColumns(db);
							createTeachlineIdTable(db);
						}
						catch(SQLException e)
						{
							e.printStackTrace();
							throw e;
						}
						break;
					// Version 3 to 4: theme gets music_ids, and the music table is created with
					// its label column already in place.
					case 3:
					try{
						addThemeMusicIds(db);
						createMusicTable(db);
					}
					catch (SQLException e)
					{
						e.printStackTrace();
						throw e;
					}
					break;
					// Version 4 to 5: theme gets video_text_ids and the video_text table is
					// created.
					case 4:
					try{
						addThemeVideoTextIds(db);
						createVideoTextTable(db);
						// Step 3 already created music with label when starting from 3 or older.
						if(oldVersion > 3)
						{
							addMusicLabel(db);
						}
					}
					catch (SQLException e)
					{
						e.printStackTrace();
						throw e;
					}
					break;
					// Version 5 to 6: the free-limit start time and goods info on theme.
					case 5:
					try{
						// Both columns land in one step; if the second alter throws, the first
						// is rolled back with it.
						addThemeFreeLimitColumns(db);
					}
					catch (SQLException e)
					{
						e.printStackTrace();
						throw e;
					}
					break;
					// Any i without a case adds nothing; for example, a stored 6 raised to 7
					// before a case 6 exists.
					default:
						break;
				}
			}
		}
	}

	/**
	 * Already holds every theme column that steps 1, 3, 4 and 5 add. 'desc' is quoted because DESC
	 * is an SQL keyword, and id is both unique and the primary key, so each id maps to at most one
	 * row.
	 */
	private void createThemeTable(SQLiteDatabase db)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists theme(id integer unique,name text not null,stat_id text ");
		sb.append(",cover text ,icon text ,gro text ,search_key text ,'desc' text ,tag_color text ,theme_type text ");
		sb.append(",unlock text ,is_unlock integer ,unlock_title text ,unlock_url text ,unlock_str text ,unlock_img text ");
		sb.append(",share_title text ,share_url text ,share_str text ,share_img text ,stat_share_id text ");
		sb.append(",content text ,text text ,filter text ,light_effect text ,music_ids text ,video_text_ids text ");
		sb.append(",show_order integer ,down_time long ,is_hide integer ,store_type integer ,from_type integer ");
		sb.append(",free_limit_time_start long ,goods_info text ,has_new_theachline integer ,PRIMARY KEY(id));");
		db.execSQL(sb.toString());
	}

	/**
	 * Carries the stat_share_id column that step 1 adds to older filter tables, like the effect
	 * and text creates below.
	 */
	private void createFilterTable(SQLiteDatabase db)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists filter(id integer unique,name text ,tj_id text ,listThumb text ");
		sb.append(",alpha text ,thumb text ,detail text ,resType text ,camera integer ,watermark integer ");
		sb.append(",watermark_pic text ,vignette integer ,skipFace integer ,filter_type text ,table_pic text ,res text ");
		sb.append(",res_zip_path text ,res_up_zip_path text ,title text ,unlock_title text ,unlock_url text ");
		sb.append(",unlock_str text ,unlock_img text ,unlock text ");
		sb.append(",share_title text ,share_url text ,share_str text ,share_img text ,stat_share_id text ");
		sb.append(",cover text ,PRIMARY KEY(id));");
		db.execSQL(sb.toString());
	}

	private void createEffectTable(SQLiteDatabase db)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists effect(id integer unique,name text ,cover_pic text ,thumb_120 text ");
		sb.append(",type text ,tj_id text ,location text ,compose text ,iamge_info text ");
		sb.append(",scale text ,min_scale text ,max_scale text ,res_zip_path text ,res_up_zip_path text ");
		sb.append(",title text ,unlock_title text ,unlock_url text ,unlock_str text ,unlock_img text ,unlock text ");
		sb.append(",share_title text ,share_url text ,share_str text ,share_img text ,stat_share_id text ");
		sb.append(",cover text ,PRIMARY KEY(id));");
		db.execSQL(sb.toString());
	}

	/**
	 * Includes the five columns that step 2 adds through addTeachlineColumns, so a fresh table has
	 * the same columns as an upgraded one.
	 */
	private void createTeachlineTable(SQLiteDatabase db)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists teachline(id integer unique,name text ,tj_id text ,cover text ");
		sb.append(",source text ,ratio text ,tags text ,difficulty text ,is_prompt text ");
		sb.append(",prompt_pic text ,prompt text ,user_info text ,is_hot text ,is_collected text ,my_add_time long ");
		sb.append(",from_type ingeter ,line_type text ,show_order integer ,parentId text ,PRIMARY KEY(id));");
		db.execSQL(sb.toString());
	}

	private void createTextTable(SQLiteDatabase db)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists text(id integer unique,name text ,tj_id text ,cover_img text ");
		sb.append(",thumb_120 text ,image_zip text ,res_zip_path text ,res_up_zip_path text ,title text ");
		sb.append(",unlock_title text ,unlock_url text ,unlock_str text ,unlock_img text ,unlock text ");
		sb.append(",share_title text ,share_url text ,share_str text ,share_img text ,stat_share_id text ");
		sb.append(",cover text ,PRIMARY KEY(id));");
		db.execSQL(sb.toString());
	}

	/**
	 * Called from onCreate and from upgrade step 2; stores one row per id with its add time.
	 */
	private void createTeachlineIdTable(SQLiteDatabase db)
	{
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("create table if not exists teachline_id_tool (id integer unique ,add_time long ,PRIMARY KEY(id));");
		db.execSQL(stringBuilder.toString());
	}

	//video_text
	private void createVideoTextTable(SQLiteDatabase db){
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists video_text(id integer unique");
		sb.append(" ,tj_id integer ,name text ,theme_id integer ,theme_order integer ,type text ,edit_type integer ,cover text ");
		sb.append(",thumb text ,res_path text ,res_arr text ,res_zip_path text ");
		sb.append(",res_up_zip_path text ,share_title text ,share_url text ,share_str text ,share_img text ,store_type integer ");
		sb.append(",PRIMARY KEY(id));");
		db.execSQL(sb.toString());
	}

	//music
	private void createMusicTable(SQLiteDatabase db){
		// Contains label, so step 4 adds that column only when step 3 did not run in the same
		// upgrade.
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists music(id integer unique ");
		sb.append(",tj_id integer ,name text ,theme_id integer ,theme_order integer ,type text ");
		sb.append(",label text ,cover text ,m_desc text ,author text ,duration integer ,is_script integer ");
		sb.append(",node_type text ,node text ,fileName text ,res_path text ,res_zip_path text ");
		sb.append(",res_up_zip_path text ,res_state integer ");
		sb.append(",share_title text ,share_url text ,share_str text ,share_img text ,store_type integer ");
		sb.append(",PRIMARY KEY(id));");
		db.execSQL(sb.toString());
	}

	//music 添加字段
	private void addMusicLabel(SQLiteDatabase db)
	{
		// SQLite rejects adding a column that already exists, so this must not run on a table made
		// by createMusicTable.
		db.execSQL("alter table music add column label text;");
	}

	/**
	 * Five separate statements; one that throws abandons the upgrade and the earlier columns are
	 * rolled back.
	 */
	private void addTeachlineColumns(SQLiteDatabase db)
	{
		db.execSQL("alter table teachline add column user_info text;");
		db.execSQL("alter table teachline add column is_hot text;");
		db.execSQL("alter table teachline add column is_collected text;");
		db.execSQL("alter table teachline add column from_type ingeter;");
		db.execSQL("alter table teachline add column my_add_time long;");
	}

	private void addFilterStatShareId(SQLiteDatabase db)
	{
		db.execSQL("alter table filter add column stat_share_id text;");
	}

	private void addEffectStatShareId(SQLiteDatabase db)
	{
		db.execSQL("alter table effect add column stat_share_id text;");
	}

	private void addTextStatShareId(SQLiteDatabase db)
	{
		db.execSQL("alter table text add column stat_share_id text;");
	}

	private void addThemeStatShareId(SQLiteDatabase db)
	{
		db.execSQL("alter table theme add column stat_share_id text;");
	}

	private void addThemeMusicIds(SQLiteDatabase db)
	{
		db.execSQL("alter table theme add column music_ids text;");
	}
	private void addThemeVideoTextIds(SQLiteDatabase db)
	{
		db.execSQL("alter table theme add column video_text_ids text;");
	}

	private void addThemeFreeLimitColumns(SQLiteDatabase db){
		db.execSQL("alter table theme add column free_limit_time_start long;");
		db.execSQL("alter table theme add column goods_info text;");
	}
}
