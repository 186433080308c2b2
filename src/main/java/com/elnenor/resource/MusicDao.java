/*
 * Stores music resources in the local music table, reads them back, and fills a resource's m_res
 * path and node list from a JSON file on disk. Writes go through insertMusic or updateMusic, which
 * flatten every field into ContentValues and turn the node list into a JSON string via
 * serializeNodes. Reads go through readMusic, which maps a cursor row back to a MusicRes and turns
 * that string back into nodes via parseNodes. The Context-based methods and clearAll synchronize
 * on ResourceManager.dbLock, while the methods that take a SQLiteDatabase take no lock.
 */
package com.elnenor.resource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.garmevio.tianutils.CommonUtils;

import com.elnenor.resource.db.ResDbManager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：
 * Dao 层，持久化 MusicRes
 */

public class MusicDao {

    /**
     * Fills in the given res from the JSON file at filePath and returns that same object. When
     * ReadFile gives null, or parsing fails, the object keeps whatever was set before that point.
     * The 'music' value is taken relative to res.m_UnZipPath, which must already be set: with
     * m_UnZipPath '/x/unzip' and music 'a.mp3', m_res becomes '/x/unzip/a.mp3'.
     */
    public static MusicRes loadMusicFromJson(String filePath, MusicRes res) {
        try {
            byte[] jsonData = CommonUtils.ReadFile(filePath);
            if (jsonData != null) {
                JSONObject jsonObject = new JSONObject(new String(jsonData));
                // A JSONException here stops parsing but keeps an m_res that was already set. The
                // outer Throwable catch covers everything else, including a NumberFormatException
                // thrown from parseNodes.
                try {
                    if (jsonObject.has("music")) {
                        String musicStr = jsonObject.getString("music");
                        // An empty 'music' string leaves m_res as it was, instead of pointing it
                        // at the unzip folder itself.
                        if (!TextUtils.isEmpty(musicStr)) {
                            res.m_res = res.m_UnZipPath + File.separator + jsonObject.getString("music");
                        }
                    }
                    if (jsonObject.has("node")) {
                        JSONArray nodeArray = jsonObject.getJSONArray("node");
                        // An empty 'node' array gives null here, not an empty list.
                        res.m_Nodes = parseNodes(nodeArray);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return res;
    }


    /**
     * Overwrites the row whose id equals res.m_id with every field of res. If no such row exists
     * nothing is written, so new resources need insertMusic. The column list must stay in step
     * with insertMusic and readMusic. A null db or res does nothing, and failures are printed and
     * swallowed.
     */
    public static void updateMusic(SQLiteDatabase db, MusicRes res) {
        if (db != null && res != null) {
            ContentValues values = new ContentValues();
            values.put("id", Integer.valueOf(res.m_id));
            values.put("tj_id", Integer.valueOf(res.m_tjId));
            values.put("theme_id", Integer.valueOf(res.m_theme_id));
            values.put("theme_order", Integer.valueOf(res.m_order));
            values.put("name", res.m_name);
            values.put("label", res.label);
            values.put("type", Integer.valueOf(res.m_type));
            values.put("cover", res.m_coverImg);
            values.put("m_desc", res.m_desc);
            values.put("author", res.author);
            values.put("duration", Integer.valueOf(res.duration));
            // Stored as 1 or 0; readMusic treats only 1 as true.
            values.put("is_script", res.is_script ? 1 : 0);
            values.put("node_type", Integer.valueOf(res.node_type));
            values.put("fileName", res.fileName);
            values.put("res_path", res.m_res);
            // Null when m_Nodes is null or empty, or when serialization fails.
            values.put("node", serializeNodes(res.m_Nodes));
            values.put("res_zip_path", res.m_download_url_zip);
            values.put("res_up_zip_path", res.m_UnZipPath);
            values.put("res_state", Integer.valueOf(res.m_resState));
            values.put("share_title", res.shareTitle);
            values.put("share_url", res.m_shareLink);
            values.put("share_str", res.m_share_str);
            values.put("share_img", res.url_shareImg);
            values.put("store_type", Integer.valueOf(res.m_resType));
            try {

                // With CONFLICT_REPLACE, an update that would clash with a unique constraint on
                // another row deletes that other row instead of failing.
                db.updateWithOnConflict("music", values, "id =?", new
                        String[]{String.valueOf(res.m_id)}, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Turns a node array, either from the downloaded JSON or from the node column, into MusicNode
     * objects that each carry an optional list of points. Returns null for a null or empty array,
     * and a node whose 'node_item' is missing or empty keeps points null. A missing key leaves its
     * field at the default. 'second', 'start_time' and 'delay_time' are read as strings and then
     * parsed, so both "12" and 12 work. A non-numeric value throws NumberFormatException, which is
     * not a JSONException.
     */
    private static ArrayList<MusicRes.MusicNode> parseNodes(JSONArray array) throws JSONException {
        ArrayList<MusicRes.MusicNode> nodes = null;

        if (array != null && array.length() > 0) {
            nodes = new ArrayList<>();
            JSONObject nodeObject;
            for (int i = 0; i < array.length(); i++) {
                nodeObject = array.getJSONObject(i);
                if (nodeObject != null) {
                    MusicRes.MusicNode node = new MusicRes.MusicNode();
                    //待选时间
                    if (nodeObject.has("second")) {
                        node.time = Integer.parseInt(nodeObject.getString("second"));
                    }
                    //特效宽度
                    if (nodeObject.has("node_length")) {
                        node.endTime = nodeObject.getInt("node_length");
                    }
                    if (nodeObject.has("node_item")) {
                        JSONArray pointArray = nodeObject.getJSONArray("node_item");
                        if (pointArray != null && pointArray.length() > 0) {
                            node.points = new ArrayList<>();
                            JSONObject pointObject;
                            for (int j = 0; j < pointArray.length(); j++) {
                                pointObject = pointArray.getJSONObject(j);
                                if (pointObject != null) {
                                    MusicRes.MusicNode.NodePoint nodePoint = new MusicRes.MusicNode.NodePoint();
                                    //特效开始时间
                                    if (pointObject.has("start_time")) {
                                        // start_time goes into posX and delay_time into posY;
                                        // serializeNodes writes them back under the same keys.
                                        nodePoint.posX = Float.parseFloat(pointObject.getString("start_time"));
                                    }
                                    //特效延迟时间
                                    if (pointObject.has("delay_time")) {
                                        nodePoint.posY = Float.parseFloat(pointObject.getString("delay_time"));
                                    }
                                    //文字
                                    if (pointObject.has("tips")) {
                                        nodePoint.text = pointObject.getString("tips");
                                    }
                                    node.points.add(nodePoint);
                                }
                            }
                        }
                    }
                    nodes.add(node);
                }
            }
        }
        return nodes;
    }


    /**
     * Reverses parseNodes and produces the string kept in the node column. Null or empty input
     * gives null, and null nodes or points are skipped. 'second' and 'start_time' are written as
     * strings, 'node_length' and 'delay_time' as numbers, and parseNodes accepts either form. A
     * node with time 12, endTime 3 and one point (1.5, 0.5, "hi") becomes
     * [{"second":"12","node_length":3,"node_item":[{"start_time":"1.5","delay_time":0.5,"tips":"hi"}]}].
     */
    private static String serializeNodes(ArrayList<MusicRes.MusicNode> nodes) {
        String nodeStr = null;
        MusicRes.MusicNode node;
        if ((nodes != null) && (nodes.size() > 0)) {
            try {
                JSONArray nodeArray = new JSONArray();
                for (int i = 0; i < nodes.size(); i++) {
                    node = nodes.get(i);
                    if (node != null) {
                        JSONObject nodeObject = new JSONObject();
                        nodeObject.put("second", "" + node.time);
                        nodeObject.put("node_length", node.endTime);
                        if ((node.points != null) && (node.points.size() > 0)) {
                            JSONArray node_item = new JSONArray();
                            JSONObject node_item_obj;
                            MusicRes.MusicNode.NodePoint point;
                            for (int j = 0; j < node.points.size(); j++) {
                                point = node.points.get(j);
                                if (point != null) {
                                    node_item_obj = new JSONObject();
                                    node_item_obj.put("start_time", "" + point.posX);
                                    // A NaN or infinite posY makes put throw JSONException, and
                                    // the catch below then returns null for the whole list rather
                                    // than a partial string.
                                    node_item_obj.put("delay_time", point.posY);
                                    // A null text leaves the 'tips' key out, so parseNodes keeps
                                    // the default text.
                                    node_item_obj.put("tips", point.text);
                                    node_item.put(node_item_obj);
                                }
                            }
                            nodeObject.put("node_item", node_item);
                        }
                        nodeArray.put(nodeObject);
                    }
                }

                nodeStr = nodeArray.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return nodeStr;
    }


    /**
     * Writes res as a new row with the same column list as updateMusic. With CONFLICT_REPLACE, a
     * row that clashes on a unique column is deleted and replaced, so a repeated insert leaves one
     * row as long as id is unique. A null db or res does nothing, and failures are printed and
     * swallowed.
     */
    public static void insertMusic(SQLiteDatabase db, MusicRes res) {
        if (db != null && res != null) {
            ContentValues values = new ContentValues();
            values.put("id", Integer.valueOf(res.m_id));
            values.put("tj_id", Integer.valueOf(res.m_tjId));
            values.put("theme_id", Integer.valueOf(res.m_theme_id));
            values.put("theme_order", Integer.valueOf(res.m_order));
            values.put("name", res.m_name);
            values.put("label", res.label);
            values.put("type", Integer.valueOf(res.m_type));
            values.put("cover", res.m_coverImg);
            values.put("m_desc", res.m_desc);
            values.put("author", res.author);
            values.put("duration", Integer.valueOf(res.duration));
            values.put("is_script", res.is_script ? 1 : 0);
            values.put("node_type", Integer.valueOf(res.node_type));
            values.put("fileName", res.fileName);
            values.put("res_path", res.m_res);
            values.put("node", serializeNodes(res.m_Nodes));
            values.put("res_zip_path", res.m_download_url_zip);
            values.put("res_up_zip_path", res.m_UnZipPath);
            values.put("res_state", Integer.valueOf(res.m_resState));
            values.put("share_title", res.shareTitle);
            values.put("share_url", res.m_shareLink);
            values.put("share_str", res.m_share_str);
            values.put("share_img", res.url_shareImg);
            values.put("store_type", Integer.valueOf(res.m_resType));
            try {
                db.insertWithOnConflict("music", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Deletes every music row while holding dbLock, so the delete cannot interleave with the
     * Context-based readers.
     */
    public static void clearAll(Context context) {
        synchronized (ResourceManager.dbLock) {
            ResDbManager.getInstance(context).getDatabase().execSQL("delete from music");
        }
    }

    /**
     * Builds a MusicRes from the cursor's current row without moving the cursor, so callers must
     * position it first. Every column named here must exist, because getColumnIndex gives -1 for
     * an unknown name and the get call then throws. 'type' and 'node_type' go through parseInt, so
     * a NULL or non-numeric value throws.
     */
    protected static MusicRes readMusic(Cursor cursor) {
        MusicRes res = new MusicRes();
        res.m_id = cursor.getInt(cursor.getColumnIndex("id"));
        res.m_name = cursor.getString(cursor.getColumnIndex("name"));
        res.label = cursor.getString(cursor.getColumnIndex("label"));
        res.m_tjId =cursor.getInt(cursor.getColumnIndex("tj_id"));
        res.m_theme_id =cursor.getInt(cursor.getColumnIndex("theme_id"));
        res.m_order = cursor.getInt(cursor.getColumnIndex("theme_order"));
        res.m_type = Integer.parseInt(cursor.getString(cursor.getColumnIndex("type")));
        res.m_coverImg = cursor.getString(cursor.getColumnIndex("cover"));
        // The thumbnail has no column of its own and is always set to the cover image.
        res.m_thumb = cursor.getString(cursor.getColumnIndex("cover"));
        res.m_desc = cursor.getString(cursor.getColumnIndex("m_desc"));
        res.author = cursor.getString(cursor.getColumnIndex("author"));
        res.duration = cursor.getInt(cursor.getColumnIndex("duration"));
        res.is_script = cursor.getInt(cursor.getColumnIndex("is_script")) == 1;
        res.node_type = Integer.parseInt(cursor.getString(cursor.getColumnIndex("node_type")));
        res.fileName = cursor.getString(cursor.getColumnIndex("fileName"));
        res.m_res = cursor.getString(cursor.getColumnIndex("res_path"));
        String nodeStr = cursor.getString(cursor.getColumnIndex("node"));
        // An empty or unparsable node string leaves m_Nodes at its default, and the rest of the
        // row is still read.
        if (!TextUtils.isEmpty(nodeStr)) {
            try {
                JSONArray nodeArray = new JSONArray(nodeStr);

                res.m_Nodes = parseNodes(nodeArray);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        res.m_download_url_zip = cursor.getString(cursor.getColumnIndex("res_zip_path"));
        res.m_UnZipPath = cursor.getString(cursor.getColumnIndex("res_up_zip_path"));
        res.m_resState = cursor.getInt(cursor.getColumnIndex("res_state"));
        res.shareTitle = cursor.getString(cursor.getColumnIndex("share_title"));
        res.m_shareLink = cursor.getString(cursor.getColumnIndex("share_url"));
        res.m_share_str = cursor.getString(cursor.getColumnIndex("share_str"));
        res.url_shareImg = cursor.getString(cursor.getColumnIndex("share_img"));
        res.m_resType = cursor.getInt(cursor.getColumnIndex("store_type"));
        return res;
    }


    /**
     * Looks up one music row under dbLock, using the shared database from ResDbManager. Returns
     * null when no row matches or the query throws SQLException. If several rows match, the last
     * one read wins. The finally block closes the cursor on every path.
     */
    public static MusicRes getMusicById(Context context, int id) {
        synchronized (ResourceManager.dbLock) {
            SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
            MusicRes res = null;
            String newSql = "select * from music where id=?";
            String[] args = new String[1];
            args[0] = String.valueOf(id);
            Cursor c = null;
            try {
                c = db.rawQuery(newSql, args);
                if (c != null) {
                    while (c.moveToNext()) {
                        res = readMusic(c);
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return res;
        }
    }


    /**
     * Does the same lookup as getMusicById on a database the caller provides, without taking
     * dbLock. Returns null if db is null or closed.
     */
    public static MusicRes getMusicByIdFromDb(SQLiteDatabase db, int id) {
        MusicRes res = null;
        if (db != null && db.isOpen()) {
            String newSql = "select * from music where id=?";
            String[] args = new String[1];
            args[0] = String.valueOf(id);
            Cursor c = null;
            try {
                c = db.rawQuery(newSql, args);
                if (c != null) {
                    while (c.moveToNext()) {
                        res = readMusic(c);
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return res;
    }


    /**
     * Loads the rows for ids under dbLock and returns them in the order of ids. Returns null only
     * for null ids. Otherwise it returns a list, which is empty if nothing matched or the query
     * failed.
     */
    public static ArrayList<MusicRes> getMusicsByIds(Context context, int[] ids) {
        synchronized (ResourceManager.dbLock) {
            SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
            ArrayList<MusicRes> filters = null;
            if (ids != null) {
                ArrayList<MusicRes> temp = new ArrayList<>();
                // One '?' placeholder per id keeps the values bound: ids {7, 2} give 'select *
                // from music where id in(?,?)' with args {"7", "2"}.
                StringBuilder newSql = new StringBuilder("select * from music");
                newSql.append(" where id in(");
                String[] args = new String[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    if (i > 0) {
                        newSql.append(",");
                    }
                    newSql.append("?");
                    args[i] = String.valueOf(ids[i]);
                }
                newSql.append(")");
                if (db != null) {
                    Cursor c = null;
                    try {
                        c = db.rawQuery(newSql.toString(), args);
                        if (c != null) {
                            while (c.moveToNext()) {
                                temp.add(readMusic(c));
                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }
                }

                // SQL IN returns rows in no fixed order, so rows 2 then 7 for ids {7, 2} come out
                // here as 7, 2. An id with no row is skipped, and an id listed twice adds its row
                // twice.
                filters = new ArrayList<>();

                // keep the order of the requested ids
                for (int i = 0; i < ids.length; i++) {
                    for (MusicRes res : temp) {
                        if (res.m_id == ids[i]) {
                            filters.add(res);
                        }
                    }
                }
            }
            return filters;
        }
    }
}
