/*
 * Records statistics events in a private SQLite database and uploads them to the stat servers on
 * background threads. InitStat, started by the constructor, opens the database and creates or
 * upgrades three tables: event rows, a run counter and stored JSON payloads. AddOfflineCount and
 * AddOfflineCountJson fill the event and JSON tables. IAmLive bumps the run counter and turns the
 * event rows into an old-format GET, a multipart upload file and new-format click and page
 * strings, then sends them, resends stored JSON through SendOfflineJson and sends an online live
 * record. Database access happens under DATABASE_LOCK, and the worker methods skip their database
 * work while mDatabase is null.
 */
package cn.garmevio.statisticlibs;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import cn.garmevio.tianutils.NetCore2;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class CountCoreV4 {
    /**
     * Shared handle that is null until InitStat's thread opens it, after that thread fails, and
     * after ClearAll. It is read and written only while holding DATABASE_LOCK.
     */
    protected SQLiteDatabase mDatabase;
    /**
     * Serializes database work across the threads each public method starts. Because of it, no
     * insert can land between counting the max rowid and reading the rows in IAmLive or
     * SendOfflineJson.
     */
    private final Object DATABASE_LOCK = new Object();
    private static final String DATABASE_NAME = "poco_count";                   // 数据库名称
    private static final String TABLE_NAME_COUNT = "dyn_count";                 // 计数表名称
    private static final String TABLE_NAME_USE = "use_count";                   // 使用次数表名
    private static final String TABLE_NAME_OFFLINE = "offline_count";           // 离线json表
    private static final String TABLE_ID = "_id";                               // 页ID字段名
    private static final String TABLE_NUM = "_num";                             // 编号
    private static final String TABLE_TIME = "_time";                           // 时间字段名
    private static final String TABLE_RES = "_res";                             // 资源字段名(处理页的资源ID)
    private static final String TABLE_LOG_TYPE = "_l_type";                        // 日志类型(离线统计呈现类型)
    private static final String TABLE_ACTION_TYPE = "_a_type";                     // 动作类型
    private static final String TABLE_JSON = "_json";                           // json字段名
    private static final String APP_OS = "android";

    // 接口版本
    private static final String TJ_OLD_VER = "2.0";

    /**
     * Stays 1 until IAmLive reads and increments the stored counter; GetRunNum returns whatever
     * IAmLive last stored here.
     */
    protected int mRunNum = 1;

    /**
     * Returns at once because the database is opened on a separate thread, so calls made right
     * after construction may still find mDatabase null.
     */
    public CountCoreV4(Context context) {
        InitStat(context);
    }

    /**
     * 获取使用次数
     *
     * @return 使用次数
     */
    public synchronized int GetRunNum() {
        return mRunNum;
    }


    /**
     * 创建统计类
     *
     * @param context 上下文
     */
    public void InitStat(final Context context) {
        // Start order is not lock order: a worker thread started later may take DATABASE_LOCK
        // first, see mDatabase null and skip its database work.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (DATABASE_LOCK) {
                    try {
                        mDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
                        mDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_COUNT + "(" + TABLE_ID + " TEXT NOT NULL, " + TABLE_TIME + " TEXT NOT NULL)");
                        mDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_USE + "(" + TABLE_NUM + " INTEGER)");
                        mDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_OFFLINE + "(" + TABLE_LOG_TYPE + " INTEGER, " + TABLE_JSON + " TEXT NOT NULL)");

                        //判断是否有日志类型column，因为原统计表创建的时候没有，所以直接判断是否有，没有就添加上，方便日志类型统计
                        boolean hasColumn = CheckColumnExist(mDatabase, TABLE_NAME_COUNT, TABLE_LOG_TYPE);
                        if(!hasColumn){
                            mDatabase.execSQL("ALTER TABLE "+TABLE_NAME_COUNT+" Add "+TABLE_LOG_TYPE+" INTEGER DEFAULT 0");
                        }
                        // The action type and resource columns are added the same way. Old rows
                        // then read log type 0, action 0 and an empty resource, so IAmLive treats
                        // them as click entries.
                        hasColumn = CheckColumnExist(mDatabase, TABLE_NAME_COUNT, TABLE_ACTION_TYPE);
                        if(!hasColumn){
                            mDatabase.execSQL("ALTER TABLE "+TABLE_NAME_COUNT+" Add "+TABLE_ACTION_TYPE+" INTEGER DEFAULT 0");
                        }
                        hasColumn = CheckColumnExist(mDatabase, TABLE_NAME_COUNT, TABLE_RES);
                        if(!hasColumn){
                            mDatabase.execSQL("ALTER TABLE "+TABLE_NAME_COUNT+" Add "+TABLE_RES+" TEXT DEFAULT \"\"");
                        }
                    } catch (Throwable e) {
                        // A failure here leaves mDatabase null, so every later guarded call skips
                        // its database work for the life of this object.
                        mDatabase = null;
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 提交数据
     *
     * @param context Context      上下文
     * @param screenW int          屏幕宽度
     * @param screenH int          屏幕高度
     * @param extInfo IStat        统计参数接口
     */
    public void IAmLive(final Context context, final int screenW, final int screenH, final String time, final IStat extInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //old
                    String old_stat = null;
                    ArrayList<NetCore2.FormData> arr_post = null;

                    //offline db
                    StringBuffer newTjOfflineClickStr = null;
                    boolean bClickFirst = true;
                    StringBuffer newTjOfflinePageStr = null;
                    boolean bPageFirst = true;
                    // Highest rowid present when the rows are read. The later delete removes only
                    // rows up to it, so events inserted by AddOfflineCount while the network calls
                    // run are kept for the next upload.
                    long countMaxRowId = 0;

                    // 统计第一条live接口
                    synchronized (DATABASE_LOCK) {
                        // With no database, old_stat, arr_post and both strings stay null, so the
                        // two old requests are skipped; the new-format sends further down still
                        // run.
                        if (mDatabase != null) {
                            // 获取使用次数
                            mRunNum = ReadRunNum(mDatabase);
                            // 获取离线版简版live接口字符串
                            old_stat = GetParams(context, mDatabase, screenW, screenH, mRunNum, true, extInfo);

                            // 提交离线统计数据
                            String LINEND = "\r\n";
                            String KEY1 = "event_id=";
                            String KEY2 = "&event_time=";
                            StringBuffer data = new StringBuffer(4096);
                            // 统计第一条live接口
                            data.append(GetParams(context, mDatabase, screenW, screenH, mRunNum, false, extInfo));

                            newTjOfflineClickStr = new StringBuffer(4096);
                            newTjOfflinePageStr = new StringBuffer(4096);
                            String tb_id;
                            String tb_res;
                            String tb_time;
                            int tb_log_type;
                            int tb_act_type;


                            // 添加剩余条
                            countMaxRowId = DatabaseUtils.longForQuery(mDatabase, "SELECT IFNULL(MAX(rowid), 0) FROM " + TABLE_NAME_COUNT, null);
                            Cursor cur = mDatabase.query(TABLE_NAME_COUNT, null, null, null, null, null, null);
                            if (cur != null) {
                                if (cur.getCount() > 0) {
                                    int idx_id = cur.getColumnIndex(TABLE_ID);
                                    int idx_res = cur.getColumnIndex(TABLE_RES);
                                    int idx_time = cur.getColumnIndex(TABLE_TIME);
                                    int idx_log_type = cur.getColumnIndex(TABLE_LOG_TYPE);
                                    int idx_act_type = cur.getColumnIndex(TABLE_ACTION_TYPE);

                                    cur.moveToFirst();
                                    while (!cur.isAfterLast()) {
                                        tb_id = cur.getString(idx_id);
                                        tb_res = cur.getString(idx_res);
                                        // A NULL resource is treated as empty, so the click entry
                                        // becomes "-id-time".
                                        if(tb_res == null){
                                            tb_res = "";
                                        }
                                        tb_time = cur.getString(idx_time);
                                        tb_log_type = cur.getInt(idx_log_type);
                                        tb_act_type = cur.getInt(idx_act_type);

                                        // Type 1 writes an event_id line for the id and, when a
                                        // resource is present, a second line for the resource,
                                        // then falls through into default. For example, id 1001,
                                        // res r5 and time 1600 add two lines plus the click entry
                                        // r5-1001-1600. Type 2 goes only to the page string; every
                                        // other type, including the default 0, goes only to the
                                        // click string.
                                        switch(tb_log_type){
                                            case 1:{
                                                data.append(LINEND);
                                                data.append(KEY1);
                                                data.append(tb_id);
                                                data.append(KEY2);
                                                data.append(tb_time);

                                                if(tb_res != null && tb_res.length() > 0){
                                                    data.append(LINEND);
                                                    data.append(KEY1);
                                                    data.append(tb_res);
                                                    data.append(KEY2);
                                                    data.append(tb_time);
                                                }
                                            }
                                            // 类型1同时计入点击数据
                                            default:{
                                                // The first-entry flags put commas only between
                                                // entries, giving for example
                                                // r5-1001-1600,r6-1002-1650.
                                                if(bClickFirst){
                                                    bClickFirst = false;
                                                }
                                                else{
                                                    newTjOfflineClickStr.append(",");
                                                }
                                                newTjOfflineClickStr.append(tb_res);
                                                newTjOfflineClickStr.append("-");
                                                newTjOfflineClickStr.append(tb_id);
                                                newTjOfflineClickStr.append("-");
                                                newTjOfflineClickStr.append(tb_time);
                                            } break;
                                            case 2:{
                                                if(bPageFirst){
                                                    bPageFirst = false;
                                                }
                                                else{
                                                    newTjOfflinePageStr.append(",");
                                                }
                                                // Page entries lead with the action type: action 3,
                                                // id p7 and time 1700 give 3-p7-1700.
                                                newTjOfflinePageStr.append(tb_act_type);
                                                newTjOfflinePageStr.append("-");
                                                newTjOfflinePageStr.append(tb_id);
                                                newTjOfflinePageStr.append("-");
                                                newTjOfflinePageStr.append(tb_time);
                                            } break;
                                        }

                                        cur.moveToNext();
                                    }
                                }
                                cur.close();
                            }

                            // 构建离线统计数据
                            NetCore2.FormData formData = new NetCore2.FormData();
                            formData.m_name = "tongji";
                            // The file name joins the app id, the current milliseconds and the
                            // hash code of this worker Runnable, which the unqualified hashCode()
                            // resolves to.
                            formData.m_filename = "events-" + extInfo.GetStatAppId() + "-" + System.currentTimeMillis() + "." + hashCode() + ".txt";
                            formData.m_data = data.toString().getBytes();
                            arr_post = new ArrayList<NetCore2.FormData>();
                            arr_post.add(formData);
                        }
                    }

                    //发送请求
                    NetCore2 net = new NetCore2();

                    // 第一条live接口
                    if (old_stat != null) {
                        // The GET carries the URL-encoded parameters built with encode set to
                        // true. Its reply is not checked.
                        net.HttpGet(extInfo.GetStatOldLiveUrl() + "?" + old_stat);
                    }

                    // 第二条offline接口
                    if (arr_post != null) {
                        // Posts the built file as the single form part named tongji.
                        NetCore2.NetMsg msg = net.HttpPost(extInfo.GetStatOldOfflineUrl(), null, arr_post, true);
                        if (msg != null && msg.m_data != null) {
                            String str = new String(msg.m_data);
                            // The send counts as successful only when the reply body contains
                            // "OK". Only then are the rows read above removed from the count table.
                            boolean bNetConnected = str.contains("OK");
                            // 数据提交成功后清除本地记录
                            if (bNetConnected){
                                synchronized (DATABASE_LOCK) {
                                    if (mDatabase != null) {
                                        // Bounding by countMaxRowId deletes exactly the rows that
                                        // could have been read above and keeps any inserted since.
                                        mDatabase.execSQL("DELETE FROM " + TABLE_NAME_COUNT + " WHERE rowid <= " + countMaxRowId);
                                    }
                                }
                            }
                        }
                    }
                    net.ClearAll();

                    // 尝试提交离线json数据
                    SendOfflineJson(extInfo);

                    //online live接口
                    Object obj = StatUtils.MakeOnlineLiveData(context, true, screenW, screenH, null, null, mRunNum, 0, null, time, extInfo);
                    if(obj instanceof JSONObject){
                        // When the online send fails, the JSON is tagged off_live and stored in
                        // the offline table with type 8, where SendOfflineJson picks it up on the
                        // next IAmLive.
                        if(!StatUtils.SendOnlineStat(extInfo, obj)){
                            JSONObject liveJsonObj = (JSONObject)obj;
                            liveJsonObj.put("log_type", "off_live");
                            AddOfflineCountJson(8, obj.toString());
                        }
                    }

                    //online offline接口
                    ArrayList<Object> list = new ArrayList<Object>();
                    // Click and page data go to the new offline endpoint whatever the old upload's
                    // outcome. The count rows are deleted only on the old endpoint's OK, so after
                    // a failed old upload the same rows are read and built into these strings
                    // again next time.
                    if(newTjOfflineClickStr != null && newTjOfflineClickStr.length() > 0){
                        obj = StatUtils.MakeOfflineClickData(context, newTjOfflineClickStr.toString(), extInfo);
                        list.add(obj);
                    }
                    if(newTjOfflinePageStr != null && newTjOfflinePageStr.length() > 0){
                        obj = StatUtils.MakeOfflinePageData(context, newTjOfflinePageStr.toString(), extInfo);
                        list.add(obj);
                    }
                    // An empty array is still passed on when neither string has content.
                    obj = new Object[list.size()];
                    list.toArray((Object[])obj);
                    StatUtils.SendOfflineStat(extInfo, (Object[])obj);

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //提交离线json数据
    protected boolean SendOfflineJson(IStat extInfo){
        boolean out = false;
        ArrayList<Object> list = new ArrayList<Object>();
        // Like countMaxRowId in IAmLive, this bounds the delete to rows present at read time.
        long offlineMaxRowId = 0;
        // Rows are parsed under the lock. Sending and deleting happen after it is released, and
        // the rows read here are removed only when SendOfflineStat returns true.
        synchronized (DATABASE_LOCK) {
            if (mDatabase != null) {
                offlineMaxRowId = DatabaseUtils.longForQuery(mDatabase, "SELECT IFNULL(MAX(rowid), 0) FROM " + TABLE_NAME_OFFLINE, null);
                Cursor cur = mDatabase.query(TABLE_NAME_OFFLINE, null, null, null, null, null, null);
                if (cur != null) {
                    if (cur.getCount() > 0) {
                        int idx = cur.getColumnIndex(TABLE_JSON);
                        String json;
                        cur.moveToFirst();
                        while (!cur.isAfterLast()) {
                            json = cur.getString(idx);
                            try {
                                // A row whose text does not parse as JSON is skipped here, but its
                                // rowid is within the bound, so a successful send deletes it as
                                // well.
                                list.add(new JSONObject(json));
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            cur.moveToNext();
                        }
                    }

                    cur.close();
                }
            }
        }

        // Nothing is sent and nothing is deleted when the table is empty or no row parsed.
        if(list.size() > 0){
            Object arr = new Object[list.size()];
            list.toArray((Object[])arr);
            if(StatUtils.SendOfflineStat(extInfo, (Object[])arr)){
                synchronized (DATABASE_LOCK) {
                    if (mDatabase != null) {
                        mDatabase.execSQL("DELETE FROM " + TABLE_NAME_OFFLINE + " WHERE rowid <= " + offlineMaxRowId);
                    }
                }
            }
        }

        return out;
    }

    /**
     * 将运行次数写入数据库
     *
     * @param database SQLiteDatabase 数据库对象
     * @return int 当前使用次数
     */
    protected int ReadRunNum(SQLiteDatabase database) {
        // Must be called with an open database while holding DATABASE_LOCK, as IAmLive does. It
        // reads the first row's count and adds one: a stored 5 yields 6, which the UPDATE writes
        // back to every row.
        int out;

        Cursor cur = database.query(TABLE_NAME_USE, null, null, null, null, null, null);
        if (cur != null) {
            Integer temp = null;
            if (cur.getCount() > 0) {
                cur.moveToFirst();

                int idx = cur.getColumnIndex(TABLE_NUM);
                if (idx >= 0) {
                    temp = cur.getInt(idx);
                }
            }
            cur.close();

            // No row, or no _num column, counts as the first run. A row holding 1 is inserted, and
            // the UPDATE then rewrites it with the same 1.
            if (temp == null) {
                temp = Integer.valueOf(1);
                database.execSQL("INSERT INTO " + TABLE_NAME_USE + "(" + TABLE_NUM + ") VALUES(1)");
            } else {
                temp = Integer.valueOf(temp.intValue() + 1);
            }
            out = temp.intValue();
            database.execSQL("UPDATE " + TABLE_NAME_USE + " SET " + TABLE_NUM + " = " + out);
        } else {
            // With no cursor, the run counts as the first and a row holding 1 is inserted without
            // reading anything.
            out = 1;
            database.execSQL("INSERT INTO " + TABLE_NAME_USE + "(" + TABLE_NUM + ") VALUES(1)");
        }

        return out;
    }

    /**
     * 获取统计参数
     *
     * @param context    Context        上下文
     * @param database   SQLiteDatabase 数据库
     * @param screenW    int            屏幕宽度
     * @param screenH    int            屏幕高度
     * @param runNum     int            运行次数
     * @param encode     boolean        是否编码字符串
     * @param extInfo    IStat          统计参数接口
     * @return String 所有统计参数
     */
    @RequiresPermission(allOf = Manifest.permission.READ_PHONE_STATE)
    protected String GetParams(Context context, SQLiteDatabase database, int screenW, int screenH, int runNum, boolean encode, IStat extInfo) {
        // Builds twelve key=value pairs in a fixed order. With encode true, each value passes
        // through URLEncoder.encode, so a model name containing spaces gets "+" in their place
        // while "1080*1920" stays unchanged.
        String client_ver = extInfo.GetStatAppVer();
        // getDeviceId needs READ_PHONE_STATE, as the annotation states; a null result becomes "0".
        // Without the permission it throws a SecurityException, which ends the IAmLive worker in
        // its catch before anything is sent.
        String uid = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        if (uid == null) {
            uid = "0";
        }
        String os_ver = Build.VERSION.RELEASE;
        if (os_ver == null) {
            os_ver = "";
        }
        String run_num = "" + runNum;
        String run_interval = "0"; // 离线统计没有这个参数, 传0, 与线上统计区分
        String sub_type = "use"; // 本接口只用来统计使用次数, 此处写死
        String phone_type = Build.MODEL;
        if (phone_type == null) {
            phone_type = "";
        }
        // Width and height are joined with an asterisk, for example 1080*1920.
        String screen = screenW + "*" + screenH;
        String memory = GetTotalMemory(context);

        StringBuffer params = new StringBuffer(512);

        // uid
        params.append("uid=");
        if(encode) uid = URLEncoder.encode(uid);
        params.append(uid);
        // screen
        params.append("&screen=");
        if(encode) screen = URLEncoder.encode(screen);
        params.append(screen);
        // run_num
        params.append("&run_num=");
        if(encode) run_num = URLEncoder.encode(run_num);
        params.append(run_num);
        // os
        params.append("&os=");
        params.append(encode ? URLEncoder.encode(APP_OS) : APP_OS);
        // tj_ver
        params.append("&tj_ver=");
        params.append(encode ? URLEncoder.encode(TJ_OLD_VER) : TJ_OLD_VER);
        // phone_type
        params.append("&phone_type=");
        if(encode) phone_type = URLEncoder.encode(phone_type);
        params.append(phone_type);
        // os_ver
        params.append("&os_ver=");
        if(encode) os_ver = URLEncoder.encode(os_ver);
        params.append(os_ver);
        // sub_type
        params.append("&sub_type=");
        if(encode) sub_type = URLEncoder.encode(sub_type);
        params.append(sub_type);
        // client_ver
        params.append("&client_ver=");
        if(encode) client_ver = URLEncoder.encode(client_ver);
        params.append(client_ver);
        // client_id
        params.append("&client_id=");
        params.append(encode ? URLEncoder.encode(extInfo.GetStatAppId()) : extInfo.GetStatAppId());
        // run_interval
        params.append("&run_interval=");
        if(encode) run_interval = URLEncoder.encode(run_interval);
        params.append(run_interval);
        // memory
        params.append("&memory=");
        if(encode) memory = URLEncoder.encode(memory);
        params.append(memory);

        return params.toString();
    }

    /**
     * 添加计数
     *
     * @param id   String 要统计的页ID
     * @param res  String 要统计的资源ID
     * @param time String 统计时间
     */
    public void AddOfflineCount(String id, String res, String time, int log_type) {
        // Delegates with action type 0 to the five-argument form, which does the insert on a new
        // thread.
        AddOfflineCount(id, res, time, log_type, 0);
    }

    /**
     * 添加计数
     *
     * @param id   String 要统计的页ID
     * @param time String 统计时间
     */
    public void AddOfflineCount(String id, String time, int log_type) {
        // Passes no resource, which the five-argument form stores as an empty string.
        AddOfflineCount(id, null, time, log_type, 0);
    }

    /**
     * 添加计数
     *
     * @param id   String 要统计的页ID
     * @param res  String 要统计的资源ID
     * @param time String 统计时间
     */
    public void AddOfflineCount(final String id, final String res, final String time, final int log_type, final int acType) {
        // Each call starts its own thread, so the inserts from rapid calls may land in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (DATABASE_LOCK) {
                    if (mDatabase != null) {
                        try {
                            String tempRes = res;
                            if(tempRes == null){
                                tempRes = "";
                            }
                            // Values are bound as strings. The INTEGER columns' affinity stores
                            // numeric text such as "2" as integers, which IAmLive reads with
                            // getInt. A null id or time is stored as the text "null".
                            mDatabase.execSQL("INSERT INTO " + TABLE_NAME_COUNT + "(" + TABLE_ID + ", " + TABLE_RES + ", " + TABLE_TIME + ", " + TABLE_LOG_TYPE + ", " + TABLE_ACTION_TYPE + ") VALUES(?, ?, ?, ?, ?)",
                                    new Object[]{String.valueOf(id), tempRes, String.valueOf(time), String.valueOf(log_type), String.valueOf(acType)});
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Inserts on the caller's thread, blocking until DATABASE_LOCK is free. IAmLive uses type 8
     * here for failed live sends.
     */
    public void AddOfflineCountJson(int type, String json){
        synchronized (DATABASE_LOCK) {
            try {
                mDatabase.execSQL("INSERT INTO " + TABLE_NAME_OFFLINE + "(" + TABLE_LOG_TYPE + ", " + TABLE_JSON + ") VALUES(?, ?)",
                        new Object[]{String.valueOf(type), String.valueOf(json)});
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭数据库
     */
    public void ClearAll() {
        // Closes on a new thread once any work already holding the lock is done. After that,
        // guarded methods skip their database work.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (DATABASE_LOCK) {
                    if (mDatabase != null) {
                        mDatabase.close();
                        mDatabase = null;
                    }
                }
            }
        }).start();
    }
	
	/*
	 ==========================================================================================
	 内部函数
	 ==========================================================================================
	 */

    /**
     * 获取总 RAM
     *
     * @param context Context 上下文
     * @return String 总RAM
     */
    protected String GetTotalMemory(Context context) {
        // The first line of /proc/meminfo is MemTotal in kB. For example, "MemTotal: 2048000 kB"
        // splits into fields[1] = 2048000, which gives 2097152000 bytes for formatFileSize to
        // render as a readable size. A read or parse failure leaves 0.
        long initial_memory = 0L;
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            String firstLine = reader.readLine();
            String[] fields = firstLine.split("\\s+");
            initial_memory = Long.parseLong(fields[1]) * 1024L;
            reader.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return Formatter.formatFileSize(context, initial_memory);
    }

    /**
     * 判断table中是否有某字段名称
     *
     * @param db
     * @param tableName table名称
     * @param columnName 列名称
     * @return
     */
    public static boolean CheckColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        // LIMIT 0 returns no rows, but the cursor still carries the table's column names, so the
        // check works on empty tables. A query error, such as a missing table, yields false.
        boolean result = false;
        Cursor cursor = null;
        try {
            //查询一行
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            result = cursor != null && cursor.getColumnIndex(columnName) != -1;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }
}
