/*
 * Loads teach-line themes and their teach lines from a bundled JSON asset or from a remote
 * template list. It stores them in the SQLite table teachline and, through ThemeResMgr, in the
 * theme table, and reads them back. Three parsers fill TeachLineRes: translateToRes for network
 * entities, ReadLineResItem for asset JSON and parserDBData for cursor rows. insertIntoDB writes
 * one back as a row, with tags and prompts packed as JSON text. Each method that opens the shared
 * ResourseDatabase does so inside ResourceMgr.DATABASE_THREAD_LOCK, and teach lines link to their
 * theme through m_parentID, the theme id as a string.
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

import com.elnenor.resource.database.ResourseDatabase;
import com.elnenor.resourceShop.entity.ThemeTeachLineEntity;
import com.elnenor.resourceShop.entity.ThemeTeachLineEntityList;
import com.elnenor.resourceShop.api.ResourceShopApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Holds only static helpers and constants; no instance state is declared here, so each database
 * call fetches ResourseDatabase through getInstance.
 */
public class TeachLineResMgr extends BaseResMgr {

    /**
     * 教学线主题的类型
     */
    public static final String THEME_TYPE_TEACH_LINE = "teach_line";

    /**
     * Asset-relative path of the bundled JSON read by ReadLocalResArr; image names inside it are
     * resolved under the teach_line_images asset folder instead.
     */
    public static final String TEACH_LINE_LOCAL_PATH = "data_json/teach_line.json";

    /**
     * @功能描述: 实体类转换为Res类
     * @参数描述:
     */
    public static TeachLineRes translateToRes(ThemeTeachLineEntity.GroupBean teachLinetBean, String parentid) {
        // Returns null only when teachLinetBean is null; otherwise fields copy across one by one,
        // with id and tjId parsed from strings.
        TeachLineRes themeRes = null;
        if (teachLinetBean != null) {
            themeRes = new TeachLineRes();
            if (!TextUtils.isEmpty(teachLinetBean.getId())) {
                try {
                    // A non-numeric id is printed and skipped, leaving m_id at its default, so one
                    // bad id does not drop the rest of the item.
                    themeRes.m_id = Integer.parseInt(teachLinetBean.getId());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            themeRes.m_name = teachLinetBean.getName();
            if (!TextUtils.isEmpty(teachLinetBean.getTjId())) {
                try {
                    themeRes.m_tjId = Integer.parseInt(teachLinetBean.getTjId());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            themeRes.m_cover = teachLinetBean.getCover();
            themeRes.m_source = teachLinetBean.getSource();
            // The tag and prompt lists stay null when the source list is null or empty, which lets
            // insertIntoDB leave the tags and prompt columns out.
            if (teachLinetBean.getTags() != null && teachLinetBean.getTags().size() > 0) {
                themeRes.m_tagsArr = new ArrayList<>();
                for (int i = 0; i < teachLinetBean.getTags().size(); i++) {
                    ThemeTeachLineEntity.GroupBean.TagsBean tagsBean = teachLinetBean.getTags().get(i);
                    TeachLineRes.TagItem tagsRes = new TeachLineRes.TagItem();
                    tagsRes.key = tagsBean.getId();
                    tagsRes.value = tagsBean.getContent();
                    themeRes.m_tagsArr.add(tagsRes);
                }
            }
            themeRes.m_difficulty = teachLinetBean.getDifficulty();
            themeRes.m_is_prompt = teachLinetBean.getIsPrompt();
            themeRes.m_prompt_pic = teachLinetBean.getPromptPic();
            themeRes.m_ratio = teachLinetBean.getRatio();
            if (teachLinetBean.getPrompt() != null && teachLinetBean.getPrompt().size() > 0) {
                themeRes.m_promptArr = new ArrayList<>();
                for (int i = 0; i < teachLinetBean.getPrompt().size(); i++) {
                    ThemeTeachLineEntity.GroupBean.PromptBean promptBean = teachLinetBean.getPrompt().get(i);
                    TeachLineRes.PromptItem promptRes = new TeachLineRes.PromptItem();
                    // The prompt fields cross over: title takes the bean id, image takes content
                    // and text takes title. insertIntoDB and parserDBData use the same mapping, so
                    // a round trip through the database keeps each value in its field.
                    promptRes.title = promptBean.getId();
                    promptRes.image = promptBean.getContent();
                    promptRes.text = promptBean.getTitle();
                    themeRes.m_promptArr.add(promptRes);
                }
            }
            // parentid is the theme's art id string; GetTehLinetArr later selects rows by this
            // exact value.
            themeRes.m_parentID = parentid;
        }
        return themeRes;
    }
    //数据库操作 start


    /**
     * @功能描述: 写入到数据库
     * @参数描述:
     */
    public static void insertIntoDB(SQLiteDatabase db, TeachLineRes item) {
        // Null db or item makes this a no-op. It takes no lock itself; the shown caller,
        // initLocalRes, invokes it inside DATABASE_THREAD_LOCK.
        if (db != null && item != null) {
            ContentValues values = new ContentValues();
            values.put("id", item.m_id);
            values.put("name", item.m_name);
            values.put("tj_id", item.m_tjId);
            values.put("cover", item.m_cover);
            values.put("source", item.m_source);
            values.put("ratio", item.m_ratio);
            // Each TagItem becomes an object with id set to key and content set to value, and the
            // array is stored as text that parserDBData rebuilds.
            if (item.m_tagsArr != null && item.m_tagsArr.size() > 0) {
                JSONArray tagsJsonArr = new JSONArray();
                for (int i = 0; i < item.m_tagsArr.size(); i++) {
                    TeachLineRes.TagItem lineTagsRes = item.m_tagsArr.get(i);
                    JSONObject tasJsonObject = new JSONObject();
                    try {
                        tasJsonObject.put("id", lineTagsRes.key.toString());
                        tasJsonObject.put("content", lineTagsRes.value.toString());
                        // A JSONException on one tag drops only that tag; the others still go into
                        // the array.
                        tagsJsonArr.put(tasJsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                values.put("tags", tagsJsonArr.toString());
            }
            values.put("difficulty", item.m_difficulty);
            values.put("is_prompt", item.m_is_prompt);
            values.put("prompt_pic", item.m_prompt_pic);
            // Prompts are stored as id from title, title from text and content from image, the
            // same keys parserDBData reads back.
            if (item.m_promptArr != null && item.m_promptArr.size() > 0) {
                JSONArray promptJsonArr = new JSONArray();
                for (int i = 0; i < item.m_promptArr.size(); i++) {
                    TeachLineRes.PromptItem promptRes = item.m_promptArr.get(i);
                    JSONObject promptJsonObject = new JSONObject();
                    try {
                        promptJsonObject.put("id", promptRes.title.toString());
                        promptJsonObject.put("title", promptRes.text.toString());
                        promptJsonObject.put("content", promptRes.image.toString());
                        promptJsonArr.put(promptJsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                values.put("prompt", promptJsonArr.toString());
            }
            values.put("line_type", item.m_lineType);
            values.put("show_order", item.m_showOrder);
            values.put("parentId", item.m_parentID);
            try {
                // With CONFLICT_REPLACE, SQLite deletes the clashing row before inserting. Columns
                // left out of values, such as tags or prompt when empty, therefore take their
                // defaults instead of keeping old data. Insert errors are printed and swallowed.
                db.insertWithOnConflict("teachline", null, values, SQLiteDatabase.CONFLICT_REPLACE); // 主键冲突时替换
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @功能描述: 删除表的内容
     * @参数描述:
     */
    public static void deleteTableRes(Context content) {
        // Removes every row of teachline under the shared lock; the theme table is not touched
        // here.
        synchronized (ResourceMgr.DATABASE_THREAD_LOCK)
        {

            ResourseDatabase db = ResourseDatabase.getInstance(content);
            SQLiteDatabase sd = db.openDatabase();
            String sqlStr = "delete from teachline";
            sd.execSQL(sqlStr);
        }
    }

    /**
     * @功能描述: 解析数据库
     * @返回值
     */
    protected static TeachLineRes parserDBData(Cursor cursor) {
        // Reads the row at the cursor's current position by column name, so the table's column
        // order does not matter. The caller owns the cursor and moves it.
        TeachLineRes themeRes = new TeachLineRes();
        themeRes.m_id = cursor.getInt(cursor.getColumnIndex("id"));
        themeRes.m_name = cursor.getString(cursor.getColumnIndex("name"));
        themeRes.m_tjId = cursor.getInt(cursor.getColumnIndex("tj_id"));
        themeRes.m_cover = cursor.getString(cursor.getColumnIndex("cover"));
        themeRes.m_source = cursor.getString(cursor.getColumnIndex("source"));
        themeRes.m_ratio = cursor.getString(cursor.getColumnIndex("ratio"));
        String tags = cursor.getString(cursor.getColumnIndex("tags"));
        // A null or empty tags column leaves m_tagsArr null. Malformed JSON is printed and leaves
        // the list null or only partly filled.
        if (!TextUtils.isEmpty(tags)) {
            try {
                JSONArray tagsJsonArr = new JSONArray(tags);
                if (tagsJsonArr != null && tagsJsonArr.length() > 0) {
                    themeRes.m_tagsArr = new ArrayList<>();
                    for (int i = 0; i < tagsJsonArr.length(); i++) {
                        JSONObject jsonObject = tagsJsonArr.getJSONObject(i);
                        TeachLineRes.TagItem tagsRes = new TeachLineRes.TagItem();
                        // Missing keys leave the item's field null instead of failing the whole
                        // row.
                        if (jsonObject.has("id")) {
                            tagsRes.key = jsonObject.getString("id");
                        }
                        if (jsonObject.has("content")) {
                            tagsRes.value = jsonObject.getString("content");
                        }
                        themeRes.m_tagsArr.add(tagsRes);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
}
        themeRes.m_difficulty = cursor.getString(cursor.getColumnIndex("difficulty"));
        themeRes.m_is_prompt = cursor.getString(cursor.getColumnIndex("is_prompt"));
        themeRes.m_prompt_pic = cursor.getString(cursor.getColumnIndex("prompt_pic"));
        String promptStr = cursor.getString(cursor.getColumnIndex("prompt"));
        // Prompt text is decoded the same way as tags, mapping id to title, title to text and
        // content to image.
        if (!TextUtils.isEmpty(promptStr)) {
            try {
                JSONArray promptJsonArr = new JSONArray(promptStr);
                if (promptJsonArr != null && promptJsonArr.length() > 0) {
                    themeRes.m_promptArr = new ArrayList<>();
                    for (int i = 0; i < promptJsonArr.length(); i++) {
                        JSONObject jsonObject = promptJsonArr.getJSONObject(i);
                        TeachLineRes.PromptItem promptRes = new TeachLineRes.PromptItem();
                        if (jsonObject.has("id")) {
                            promptRes.title = jsonObject.getString("id");
                        }
                        if (jsonObject.has("title")) {
                            promptRes.text = jsonObject.getString("title");
                        }
                        if (jsonObject.has("content")) {
                            promptRes.image = jsonObject.getString("content");
                        }
                        themeRes.m_promptArr.add(promptRes);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // show_order is the key GetTehLinetArr sorts on, ascending.
        themeRes.m_lineType = cursor.getString(cursor.getColumnIndex("line_type"));
        themeRes.m_showOrder = cursor.getInt(cursor.getColumnIndex("show_order"));
        themeRes.m_parentID = cursor.getString(cursor.getColumnIndex("parentId"));
        return themeRes;
    }

    /**
     * Looks up one row by id; the int is appended straight into the SQL, so no quoting is
     * involved. No match returns null.
     */
    public static TeachLineRes GetText(Context context, int wordId) {
        synchronized (ResourceMgr.DATABASE_THREAD_LOCK) {
            TeachLineRes teachLineRes = null;
            ResourseDatabase database = ResourseDatabase.getInstance(context);
            SQLiteDatabase sd = database.openDatabase();
            String sqlStr = "select * from teachline where id=" + wordId;
            Cursor cursor = null;
            try {
                cursor = sd.rawQuery(sqlStr, null);
                // If several rows matched, each overwrites the last, so the final row wins.
                while (cursor.moveToNext()) {
                   teachLineRes = parserDBData(cursor);
                }
            } catch (SQLException e) {
                // A failed query is printed and the method returns null, as if nothing matched.
                e.printStackTrace();
            }finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return teachLineRes;
        }
    }
    /**
     * @功能描述: 根据id获取教学线
     * @参数描述:
     */
    public static ArrayList<TeachLineRes> GetTeachLinetArr(Context context, int[] wordIds) {
        // Builds one IN query; ids {3, 7} give "select * from teachline where id in(3,7)". A null
        // array returns an empty list without querying.
        synchronized (ResourceMgr.DATABASE_THREAD_LOCK){
            ArrayList<TeachLineRes> wordArr = new ArrayList<>();
            ResourseDatabase database = ResourseDatabase.getInstance(context);
            SQLiteDatabase sd = database.openDatabase();
            if (wordIds != null) {
                StringBuilder builder = new StringBuilder("select * from teachline");
                builder.append(" where id in(");

                for (int i = 0; i < wordIds.length; i++) {
                    if (i > 0) {
                        builder.append(",");
                    }
                    builder.append(wordIds[i]);
                }
                builder.append(")");
                if (sd != null) {
                    Cursor cursor = null;
                    try {
                        {
                            // There is no ORDER BY, so the result order is not tied to the order
                            // of wordIds.
                            cursor = sd.rawQuery(builder.toString(), null);
                            while (cursor.moveToNext()) {
                                TeachLineRes themeRes = parserDBData(cursor);
                                wordArr.add(themeRes);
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
            }
            return wordArr;
        }
    }

    /**
     * @功能描述: 根据主题id获取教学线
     * @参数描述:
     */
    public static ArrayList<TeachLineRes> GetTehLinetArr(Context context, String thmeid) {
        // Returns the teach lines of one theme, with the theme id bound as a query argument and
        // rows sorted by show_order ascending.
        synchronized (ResourceMgr.DATABASE_THREAD_LOCK) {
            ArrayList<TeachLineRes> tehLinetArr = new ArrayList<>();
            ResourseDatabase database = ResourseDatabase.getInstance(context);
            SQLiteDatabase sd = database.openDatabase();
            if (sd != null) {
                String sql;
                String[] args = null;
                // parentId holds the string form of the theme id, as written by translateToRes and
                // ReadLocalResArr.
                if (thmeid != null) {
                    sql = "select * from teachline where parentId = ? order by show_order asc";
                    args = new String[]{thmeid};
                } else {
                    sql = "select * from themeorder by show_order asc";
                }
                Cursor cursor = null;
                try {
                    {
                        cursor = sd.rawQuery(sql, args);
                        while (cursor.moveToNext()) {
                            TeachLineRes teachLineRes = parserDBData(cursor);
                            tehLinetArr.add(teachLineRes);
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // Runs after the cursor is closed and still inside the lock; the other readers in
                // this class do not call closeDatabase.
                database.closeDatabase();
            }
            return tehLinetArr;
        }
    }

    /**
     * Delegates to ThemeResMgr for stored themes of type ResType.TEACH_LINE.
     */
    public static ArrayList<ThemeRes> getTeachLineThemeRes(Context context) {
        return ThemeResMgr.GetDbResArr(context, ResType.TEACH_LINE);
    }

    public static ArrayList<TeachLineRes> getDownRes(Context context, ArrayList<ThemeRes> themeResArr) {
        // Returns null for a null or empty theme list, and an empty list when themes exist but
        // none has lines. Lines are grouped theme by theme in input order, each group in
        // show_order order. Themes 5 then 2 give all lines of 5 before any line of 2.
        ArrayList<TeachLineRes> arrayList=null;
        if (themeResArr != null && themeResArr.size() > 0) {
            arrayList=new ArrayList<>();
            for (int i = 0; i < themeResArr.size(); i++) {
                ThemeRes themeRes = themeResArr.get(i);
                // The int theme id is turned into a string to match the parentId column.
                int m_id = themeRes.m_id;
                ArrayList<TeachLineRes> teachLineRes = GetTehLinetArr(context, String.valueOf(m_id));
                arrayList.addAll(teachLineRes);
            }
        }

        return arrayList;
    }

    /********************************************************/

    /**
     * @param context 上下文
     * @功能描述: 从云端下载相关数据加载到数据库里
     * @返回值:
     */
    public static void initCloudRes(final Context context) {
        // Config is set up before the request is issued. The request is asynchronous and only
        // onSuccess does any work, so the other callbacks leave the database as it was.
        ResourceShopApi.initApiConfig(context);
        ResourceShopApi.getTemplateList(context, 4, "0,-2",
                0,
                0, new ReqListener<ThemeTeachLineEntityList>() {
                    @Override
                    public void onSuccess(ThemeTeachLineEntityList teachLineEntityListEntity) {
                        // A missing or empty list is ignored, and existing rows are not cleared.
                        if (teachLineEntityListEntity != null && teachLineEntityListEntity.getList() != null && teachLineEntityListEntity.getList().size() > 0) {
                            List<ThemeTeachLineEntity> list = teachLineEntityListEntity.getList();
                            for (int i = 0; i < list.size(); i++) {
                                ThemeTeachLineEntity teachLineEntity = list.get(i);
                                if (teachLineEntity != null) {
                                    String artId = teachLineEntity.getArtId();
                                    String name = teachLineEntity.getName();
                                    String statId = teachLineEntity.getStatId();
                                    // One theme row is built per entity; an artId or statId that
                                    // fails to parse leaves m_id or m_tjId at its default.
                                    ThemeRes themeRes = new ThemeRes();
                                    if (!TextUtils.isEmpty(artId)) {
                                        try {
                                            themeRes.m_id = Integer.parseInt(artId);
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    themeRes.m_name = name;
                                    if (!TextUtils.isEmpty(statId)) {
                                        try {
                                            themeRes.m_tjId = Integer.parseInt(statId);
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    themeRes.m_themeType = THEME_TYPE_TEACH_LINE;
                                    // m_order is the entity's position in the response. m_fromType
                                    // is 2 on this path, where initLocalRes uses 1.
                                    themeRes.m_order = i;
                                    themeRes.m_fromType = 2;
                                    // The lock covers only this single theme insert, not the whole
                                    // loop over the response.
                                    synchronized (ResourceMgr.DATABASE_THREAD_LOCK) {
                                        ResourseDatabase database = ResourseDatabase.getInstance(context);
                                        SQLiteDatabase sd = database.openDatabase();
                                        ThemeResMgr.insertIntoDB(sd, themeRes);
                                    }
                                    List<ThemeTeachLineEntity.GroupBean> group = teachLineEntity.getGroup();
                                    if (group != null) {
                                        ArrayList<TeachLineRes> teachLineReses = new ArrayList<>();
                                        for (int j = 0; j < group.size(); j++) {
                                            ThemeTeachLineEntity.GroupBean groupBean = group.get(j);
                                            // Each line gets the raw artId string as its parent
                                            // and its index in the group as show_order, so cloud
                                            // lines start at order 0.
                                            TeachLineRes teachLineRes = translateToRes(groupBean, artId);
                                            teachLineRes.m_showOrder = j;
                                            teachLineReses.add(teachLineRes);
                                        }
                                        // The lines go to DownloadMgr as one group. This method
                                        // does not write them to teachline, and every download
                                        // callback is empty.
                                        BaseRes[] baseRes = teachLineReses.toArray(new BaseRes[teachLineReses.size()]);
                                        DownloadMgr.getInstance().DownloadRes(baseRes, false, new AbsDownloadMgr.Callback2() {
                                            @Override
                                            public void OnGroupComplete(int id, IDownload[] res) {

                                            }

                                            @Override
                                            public void OnGroupFail(int id, IDownload[] res) {

                                            }

                                            @Override
                                            public void OnGroupProgress(int id, IDownload[] res, int progress) {

                                            }

                                            @Override
                                            public void OnProgress(int id, IDownload res, int progress) {

                                            }

                                            @Override
                                            public void OnComplete(int id, IDownload res) {

                                            }

                                            @Override
                                            public void OnFail(int id, IDownload res) {

                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onExpire() {

                    }

                    @Override
                    public void onPreRequest() {

                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {

                    }

                    @Override
                    public void onException(int code, String msg) {

                    }

                    @Override
                    public void networkInvalid() {

                    }
                }, ThemeTeachLineEntityList.class);
    }
    /**
     * @param context 上下文
     * @功能描述: 读取本地资源到数据库
     * @返回值:
     */
    public static void initLocalRes(final Context context) {
        // ReadLocalResArr returns an empty map when the asset cannot be read or holds no themes,
        // so both blocks below can be skipped.
        Map<String, Object> LocalResMap = ReadLocalResArr(context);
        if (LocalResMap.containsKey("themes")) {
            ArrayList<ThemeRes> themes = (ArrayList<ThemeRes>) LocalResMap.get("themes");
            if (themes != null && themes.size() > 0) {
                synchronized (ResourceMgr.DATABASE_THREAD_LOCK) {
                    ResourseDatabase database = ResourseDatabase.getInstance(context);
                    SQLiteDatabase sd = database.openDatabase();
                    for (int i = 0; i < themes.size(); i++) {
                        ThemeRes res = themes.get(i);
                        // m_fromType is set to 1 for themes from the asset, where initCloudRes
                        // uses 2.
                        res.m_fromType = 1;
                        ThemeResMgr.insertIntoDB(sd, res);
                    }
                }
            }
        }

        if (LocalResMap.containsKey("lines")) {
            ArrayList<TeachLineRes> lineRes = (ArrayList<TeachLineRes>) LocalResMap.get("lines");
            if (lineRes != null && lineRes.size() > 0) {
                synchronized (ResourceMgr.DATABASE_THREAD_LOCK) {
                    ResourseDatabase database = ResourseDatabase.getInstance(context);
                    SQLiteDatabase sd = database.openDatabase();
                    for (int i = 0; i < lineRes.size(); i++) {
                        TeachLineRes res = lineRes.get(i);
                        // Local lines get negative orders that rise to -1: with three lines, i =
                        // 0, 1, 2 give -3, -2, -1. This keeps file order and, in GetTehLinetArr's
                        // ascending sort, places them before cloud lines, which start at 0.
                        res.m_showOrder = -(lineRes.size() - i);
                        insertIntoDB(sd, res);
                    }

                }
            }
        }
    }

    public static Map<String, Object> ReadLocalResArr(Context context) {
        // The map gets "themes" as an ArrayList of ThemeRes and "lines" as one ArrayList of
        // TeachLineRes for all themes, only once the asset parses to a non-empty array.
        Map<String, Object> map = new HashMap<>();

        InputStream is = null;
        InputStreamReader inputReader = null;
        BufferedReader reader = null;
        try {
            // The whole asset is read into memory line by line, with the newlines put back, before
            // any parsing.
            StringBuffer sb = new StringBuffer("");
            is = context.getAssets().open(TEACH_LINE_LOCAL_PATH);
            inputReader = new InputStreamReader(is);
            reader = new BufferedReader(inputReader);
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            reader.close();
            inputReader.close();
            String datas = sb.toString();
            if (datas != null) {
                JSONArray themeJsonArr = new JSONArray(datas);
                if (themeJsonArr != null && themeJsonArr.length() > 0) {
                    ArrayList<ThemeRes> themeResArr = new ArrayList<>();//主题列表
                    // Both lists go into the map before they are filled. If parsing throws
                    // partway, the caller still receives the themes and lines read up to that
                    // point.
                    map.put("themes",themeResArr);
                    ArrayList<TeachLineRes> LineResArr = new ArrayList<>();//教学线列表
                    map.put("lines",LineResArr);
                    for (int i = 0; i < themeJsonArr.length(); i++) {
                        JSONObject themeJsonObject = themeJsonArr.getJSONObject(i);
                        if (themeJsonObject != null) {
                            ThemeRes themeRes = new ThemeRes();
                            // The theme is added before its fields are set. A non-numeric art_id
                            // or stat_id throws out of the whole loop to the outer catch.
                            themeResArr.add(themeRes);
                            if (themeJsonObject.has("art_id")) {
                                themeRes.m_id = Integer.parseInt(themeJsonObject.getString("art_id"));
                            }
                            if (themeJsonObject.has("name")) {
                                themeRes.m_name = themeJsonObject.getString("name");
                            }
                            if (themeJsonObject.has("stat_id")) {
                                themeRes.m_tjId = Integer.parseInt(themeJsonObject.getString("stat_id"));
                            }
                            themeRes.m_themeType = THEME_TYPE_TEACH_LINE;
                            if (themeJsonObject.has("group")) {
                                JSONArray group = themeJsonObject.getJSONArray("group");
                                if (group != null && group.length() > 0) {
                                    for (int j = 0; j < group.length(); j++) {//教学线列表
                                        JSONObject jsonObject = group.getJSONObject(j);
                                        TeachLineRes teachLineRes = ReadLineResItem(context, jsonObject);
                                        // Uses the theme id parsed above, so it has to come after
                                        // art_id is read.
                                        teachLineRes.m_parentID = String.valueOf(themeRes.m_id);
                                        LineResArr.add(teachLineRes);
                                    }
                                }
                            }
                        }
                    }
                    // This early return still runs the finally block, which closes the readers.
                    return map;
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing asset or bad JSON, is printed and swallowed, and the
            // partly filled map is returned.
            e.printStackTrace();
        } finally {
            //关闭流
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputReader != null) {
                    inputReader.close();
                }
            } catch (IOException e) {
            }

        }
        return map;
    }

    /**
     * @功能描述: 读取本地res数据
     * @参数描述:
     */
    protected static TeachLineRes ReadLineResItem(Context context, JSONObject jsonObj) {
        TeachLineRes lineRes = null;
        try {
            lineRes = new TeachLineRes();
            if (jsonObj.has("id")) {
                // id and tj_id are read as strings and parsed. A non-numeric value jumps to the
                // catch, leaving each later field unset, and the object is still returned.
                lineRes.m_id = Integer.parseInt(jsonObj.getString("id"));
            }
            if (jsonObj.has("name")) {
                lineRes.m_name = jsonObj.getString("name");
            }
            if (jsonObj.has("tj_id")) {
                lineRes.m_tjId = Integer.parseInt(jsonObj.getString("tj_id"));
            }
            if (jsonObj.has("cover")) {
                if (!TextUtils.isEmpty(jsonObj.getString("cover"))) {
                    lineRes.m_cover = "file:///android_asset/teach_line_images/" + jsonObj.getString("cover");
                }
            }
            if (jsonObj.has("source")) {
                if (!TextUtils.isEmpty(jsonObj.getString("source"))) {
                    lineRes.m_source = "file:///android_asset/teach_line_images/" + jsonObj.getString("source");
                }
            }

            if (jsonObj.has("ratio")) {
                // ratio is kept as given, with no asset prefix.
                lineRes.m_ratio = jsonObj.getString("ratio");
            }
            // Tag objects map id to key and content to value, the same layout insertIntoDB writes.
            if (jsonObj.has("tags")) {
                JSONArray tagsJsonArr = jsonObj.getJSONArray("tags");
                if (tagsJsonArr != null && tagsJsonArr.length() > 0) {
                    lineRes.m_tagsArr = new ArrayList<>();
                    for (int i = 0; i < tagsJsonArr.length(); i++) {
                        JSONObject tagObject = tagsJsonArr.getJSONObject(i);
                        if (tagObject != null) {
                            TeachLineRes.TagItem tagsRes = new TeachLineRes.TagItem();
                            if (tagObject.has("id")) {
                                tagsRes.key = tagObject.getString("id");
                            }
                            if (tagObject.has("content")) {
                                tagsRes.value = tagObject.getString("content");
                            }
                            lineRes.m_tagsArr.add(tagsRes);
                        }
                    }
                }
            }
            if (jsonObj.has("difficulty")) {
                lineRes.m_difficulty = jsonObj.getString("difficulty");
            }
            if (jsonObj.has("is_prompt")) {
                lineRes.m_is_prompt = jsonObj.getString("is_prompt");
            }
            if (jsonObj.has("prompt_pic")) {
                if (!TextUtils.isEmpty(jsonObj.getString("prompt_pic"))) {
                    lineRes.m_prompt_pic = "file:///android_asset/teach_line_images/" + jsonObj.getString("prompt_pic");
                }
            }
            if (jsonObj.has("prompt")) {
                JSONArray promptsJsonArr = jsonObj.getJSONArray("prompt");
                if (promptsJsonArr != null && promptsJsonArr.length() > 0) {
                    lineRes.m_promptArr = new ArrayList<>();
                    for (int i = 0; i < promptsJsonArr.length(); i++) {
                        JSONObject promptObject = promptsJsonArr.getJSONObject(i);
                        if (promptObject != null) {
                            TeachLineRes.PromptItem promptRes = new TeachLineRes.PromptItem();
                            if (promptObject.has("id")) {
                                // Prompt keys cross over here as in the other parsers: id to
                                // title, title to text, content to image.
                                promptRes.title = promptObject.getString("id");
                            }
                            if (promptObject.has("title")) {
                                promptRes.text = promptObject.getString("title");
                            }
                            if (promptObject.has("content")) {
                                promptRes.image = promptObject.getString("content");
                            }
                            lineRes.m_promptArr.add(promptRes);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Catches Throwable, so even errors other than JSON ones end in a partial object
            // instead of propagating to ReadLocalResArr.
            e.printStackTrace();
        }
        return lineRes;
    }
}
