package com.elnenor.resource.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Creates and upgrades the local tables for themes, filters, text packs, light effects and teach
 * lines.
 */
public class ResourseDatabaseHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "CamHomeResourse.db";
    /**
     * Raising this sends existing files through onUpgrade. Fresh installs run only onCreate, whose
     * tables already contain stat_share_id.
     */
    private static final int VERSION = 2;

    private static final String TAG = "ResourseDatabaseHelper";


    public ResourseDatabaseHelper(Context context) {
        this(context, DB_NAME, null, VERSION);
    }

    /**
     * If the version passed is lower than the one stored in the file, SQLiteOpenHelper calls
     * onDowngrade. This class does not override it, so the default throws.
     */
    public ResourseDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public ResourseDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All five tables are created in one try block, so an SQLException stops the remaining
        // ones and is only logged. onCreate still returns normally, so SQLiteOpenHelper records
        // the file as created and never calls onCreate for it again; any table skipped here stays
        // missing.
        try {
            //主题包表
            onCreateThemeTable(db);
            //滤镜
            onCreateFilterTable(db);
            //文字包
            onCreateTextTable(db);
            //光效包
            onCreateLightEffectTable(db);
            //教学线
            onCreateTeachLineTable(db);
            // Reached only when all five create statements succeeded.
            Log.i(TAG, "创建数据库表成功");
        } catch (SQLException se) {
            se.printStackTrace();
            Log.i(TAG, "创建数据库表失败");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        //如果新版本大于老版本
        if (newVersion > oldVersion) {
            // Every ALTER below runs whenever the stored version is lower, without checking
            // oldVersion. Each one assumes its table lacks stat_share_id, as a version 1 file
            // does. If a table already has the column, that ALTER throws and the catch skips the
            // steps after it. The upgrade still finishes at the new version.
            try {
                //主题包表
                onUpdateThemeTable(db);
                //滤镜
                onUpdateFilterTable(db);
                //光效包
                onUpdateLightEffectTable(db);
                //文字包
                onUpdateTEXTTable(db);
            } catch (SQLException se) {
                se.printStackTrace();
            }
        }

    }


    /**************************************************************************************************
     * 创建表
     * <p>
     * id 编号
     * name 名字
     * stat_id 统计id
     * cover 封面图
     * icon 图标
     * gro 特效id字符串
     * search_key 搜索关键字
     * desc 主题包描述
     * tag_color 标签颜色
     * theme_type 主题包类型
     * unlock 解锁状态
     * is_unlock 本地是否解锁
     * unlock_title 解锁标题
     * unlock_url 解锁web地址
     * unlock_str 解锁描述
     * unlock_img 解锁图片
     * share_title 分享标题
     * share_url 分享web地址
     * share_str 分享描述
     * share_img 分享图片
     * content 内容
     * text 文字信息
     * filter 滤镜
     * light_effect 光效
     * show_order 显示顺序
     * down_time 下载时间
     * is_hide 是否隐藏
     * store_type 是否下载
     * from_type 主题包来源
     * has_new_theachline 是否有新的教学线
     **************************************************************************************************/
    private void onCreateThemeTable(SQLiteDatabase db) {
        // id is both unique and the primary key. As an integer primary key it aliases the rowid,
        // so inserting an existing id raises a constraint conflict. Only name is declared not
        // null. stat_share_id is already in this schema, so new installs need no upgrade step for
        // it.
        String createStr = "create table if not exists " + TableNames.THEME + "(" +
                "id integer unique," +
                "name text not null," +
                "stat_id text ," +
                "cover text ," +
                "icon text ," +
                "gro text ," +
                "search_key text ," +
                "desc text ," +
                "tag_color text ," +
                "theme_type text ," +
                "unlock text ," +
                "is_unlock integer ," +
                "unlock_title text ," +
                "unlock_url text," +
                "unlock_str text ," +
                "unlock_img text ," +
                "share_title text ," +
                "share_url text ," +
                "share_str text ," +
                "share_img text ," +
                "stat_share_id text ," +
                "content text ," +
                "text text," +
                "filter text," +
                "light_effect text," +
                "show_order integer," +
                "down_time long," +
                "is_hide integer," +
                "store_type integer," +
                "from_type integer," +
                "has_new_theachline integer," +
                "PRIMARY KEY(id))";
        db.execSQL(createStr);
    }

    //添加字段 stat_share_id
    private void onUpdateThemeTable(SQLiteDatabase db) {
        // Fresh and upgraded files must end with the same columns, so this must match the
        // stat_share_id column in onCreateThemeTable.
        String sqlStr = "alter table " + TableNames.THEME + " add column stat_share_id text";
        db.execSQL(sqlStr);
    }


    /**************************************************************************************************
     * 创建表
     * <p>
     * id 编号
     * name 名字
     * tj_id 统计id
     * listThumb listThumb
     * alpha alpha
     * thumb thumb
     * detail detail
     * resType resType
     * camera camera
     * watermark watermark
     * watermark_pic watermark_pic
     * vignette vignette
     * skipFace skipFace
     * filter_type 滤镜类型
     * table_pic 表图
     * res 资源名
     * res_zip_path 热更新资源在本地的存储地址
     * res_up_zip_path 热更新资源压缩包下载地址
     * title title
     * unlock_title unlock_title
     * unlock_url unlock_url
     * unlock_str unlock_str
     * unlock_img unlock_img
     * unlock unlock
     * share_title share_title
     * share_url share_url
     * share_str share_str
     * share_img share_img
     * cover cover
     **************************************************************************************************/
    private void onCreateFilterTable(SQLiteDatabase db) {
        // Same id rule as the theme table. No column here is declared not null, so rows may hold
        // nulls everywhere except the key.
        String createStr = "create table if not exists " + TableNames.FILTER + "(" +
                "id integer unique," +
                "name text ," +
                "tj_id text ," +
                "listThumb text ," +
                "alpha text ," +
                "thumb text ," +
                "detail text ," +
                "resType text ," +
                "camera integer ," +
                "watermark integer ," +
                "watermark_pic text ," +
                "vignette integer ," +
                "skipFace integer ," +
                "filter_type text ," +
                "table_pic text ," +
                "res text ," +
                "res_zip_path text ," +
                "res_up_zip_path text ," +
                "title text ," +
                "unlock_title text ," +
                "unlock_url text ," +
                "unlock_str text ," +
                "unlock_img text ," +
                "unlock text ," +
                "share_title text ," +
                "share_url text ," +
                "share_str text ," +
                "share_img text ," +
                "stat_share_id text ," +
                "cover text ," +
                "PRIMARY KEY(id))";
        db.execSQL(createStr);
    }

    //添加字段 stat_share_id
    private void onUpdateFilterTable(SQLiteDatabase db) {
        // Must match the stat_share_id column in onCreateFilterTable.
        String sqlStr = "alter table " + TableNames.FILTER + " add column stat_share_id text";
        db.execSQL(sqlStr);
    }


    /**************************************************************************************************
     * 创建表
     * <p>
     * id 编号
     * name 名字
     * tj_id 统计id
     * cover_img cover_img
     * thumb_120 thumb_120
     * image_zip 图片文件夹
     * res_zip_path 热更新资源在本地的存储地址
     * res_up_zip_path 热更新资源压缩包下载地址
     * title title
     * unlock_title unlock_title
     * unlock_url unlock_url
     * unlock_str unlock_str
     * unlock_img unlock_img
     * unlock unlock
     * share_title share_title
     * share_url share_url
     * share_str share_str
     * share_img share_img
     * cover cover
     **************************************************************************************************/
    private void onCreateTextTable(SQLiteDatabase db) {
        String createStr = "create table if not exists " + TableNames.TEXT + "(" +
                "id integer unique," +
                "name text ," +
                "tj_id text ," +
                "cover_img text ," +
                "thumb_120 text ," +
                "image_zip text ," +
                "res_zip_path text ," +
                "res_up_zip_path text ," +
                "title text ," +
                "unlock_title text ," +
                "unlock_url text ," +
                "unlock_str text ," +
                "unlock_img text ," +
                "unlock text ," +
                "share_title text ," +
                "share_url text ," +
                "share_str text ," +
                "share_img text ," +
                "stat_share_id text ," +
                "cover text ," +
                "PRIMARY KEY(id))";
        db.execSQL(createStr);
    }

    //添加字段 stat_share_id
    private void onUpdateTEXTTable(SQLiteDatabase db) {
        // Must match the stat_share_id column in onCreateTextTable.
        String sqlStr = "alter table " + TableNames.TEXT + " add column stat_share_id text";
        db.execSQL(sqlStr);
    }

    /**************************************************************************************************
     * 创建表
     * <p>
     * id 编号
     * name 名字
     * type 光效类型
     * location 光效位置
     * compose 光效合成比例
     * iamge_info 光效包对应的图片
     * scale 光效比例
     * min_scale 光效最小比例
     * max_scale 光效最大比例
     * tj_id 统计id
     * res_zip_path 热更新资源在本地的存储地址
     * res_up_zip_path 热更新资源压缩包下载地址
     * title title
     * unlock_title unlock_title
     * unlock_url unlock_url
     * unlock_str unlock_str
     * unlock_img unlock_img
     * unlock unlock
     * share_title share_title
     * share_url share_url
     * share_str share_str
     * share_img share_img
     * cover cover
     **************************************************************************************************/
    private void onCreateLightEffectTable(SQLiteDatabase db) {
        String createStr = "create table if not exists " + TableNames.LIGHT_EFFECT + "(" +
                "id integer unique," +
                "name text ," +
                "cover_pic text ," +
                "thumb_120 text ," +
                "type text ," +
                "tj_id text ," +
                "location text ," +
                "compose text ," +
                "iamge_info text ," +
                "scale text ," +
                "min_scale text ," +
                "max_scale text ," +
                "res_zip_path text ," +
                "res_up_zip_path text ," +
                "title text ," +
                "unlock_title text ," +
                "unlock_url text ," +
                "unlock_str text ," +
                "unlock_img text ," +
                "unlock text ," +
                "share_title text ," +
                "share_url text ," +
                "share_str text ," +
                "share_img text ," +
                "stat_share_id text ," +
                "cover text ," +
                "PRIMARY KEY(id))";
        db.execSQL(createStr);
    }

    //添加字段 stat_share_id
    private void onUpdateLightEffectTable(SQLiteDatabase db) {
        // Must match the stat_share_id column in onCreateLightEffectTable.
        String sqlStr = "alter table " + TableNames.LIGHT_EFFECT + " add column stat_share_id text";
        db.execSQL(sqlStr);
    }

    /**************************************************************************************************
     * 创建教学线表
     * <p>
     * id 编号
     * name 名字
     * tj_id 统计id
     * cover 封面
     * source 视频
     * ratio 比例
     * tags 标签
     * difficulty 难度
     * is_prompt 是否有提示
     * prompt_pic 提示框背景
     * prompt 提示文本
     * line_type 教学线类型
     * show_order 显示顺序
     * parentId 父id
     **************************************************************************************************/
    private void onCreateTeachLineTable(SQLiteDatabase db) {
        // The teach line table has no upgrade step in onUpgrade. A column added here therefore
        // reaches only newly created files.
        String createStr = "create table if not exists " + TableNames.TEACH_LINE + "(" +
                "id integer unique," +
                "name text ," +
                "tj_id text ," +
                "cover text ," +
                "source text ," +
                "ratio text ," +
                "tags text ," +
                "difficulty text ," +
                "is_prompt text ," +
                "prompt_pic text ," +
                "prompt text ," +
                "line_type text ," +
                "show_order integer ," +
                "parentId text ," +
                "PRIMARY KEY(id))";
        db.execSQL(createStr);
    }

}
