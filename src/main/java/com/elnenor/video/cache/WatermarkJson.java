/*
 * Reads and edits a JSON document of the form {"ver":1,"data":[...]}. Each data element is a
 * watermark record with keys id, user_id, objectId, title, url, editable, saveTime, shouldDelete,
 * shouldModify and res_arr. Each edit method takes document text, parses it, changes it and
 * returns new text without touching any file. Null or empty input counts as the empty document,
 * and a null return means the edit failed. The class also converts FontRes lists to and from JSON
 * array text.
 */
package com.elnenor.video.cache;

import android.text.TextUtils;

import com.elnenor.resource.FontRes;
import com.elnenor.video.watermarksync.manager.WatermarkSyncManager;
import com.elnenor.video.watermarksync.model.Watermark;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatermarkJson {

    private static volatile WatermarkJson instance;

    private WatermarkJson() {
    }

    /**
     * Lazy double-checked singleton; its lock is the WatermarkSyncManager class monitor, shared
     * with any other code that synchronizes on that class.
     */
    public static WatermarkJson getInstance() {
        WatermarkJson inst = instance;
        if (inst == null) {
            synchronized (WatermarkSyncManager.class) {
                inst = instance;
                if (inst == null) {
                    inst = new WatermarkJson();
                    instance = inst;
                }
            }
        }
        return inst;
    }

    /**
     * Every element whose url and user_id match gets all its fields overwritten, not just the
     * first match. The document text is returned even when nothing matched. It returns null when
     * "data" is missing, an element is not an object, or a user id does not parse.
     */
    public String updateWatermarkByPath(String json, Watermark logoRes) {
        try {
            String jsonStr = getOrCreateJson(json);
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    String url = object.getString("url");
                    int userId = object.getInt("user_id");
                    String srcUrl = logoRes.getPath();
                    String strUserId = logoRes.getUserId();
                    if (url.equals(srcUrl) && userId == Integer.parseInt(strUserId)) {
                        object.put("id", logoRes.getLocalId());
                        object.put("user_id", Integer.parseInt(logoRes.getUserId()));
                        object.put("objectId", logoRes.getObjectId());
                        object.put("title", logoRes.getTitle());
                        object.put("url", logoRes.getPath());
                        object.put("editable", logoRes.isEditable());
                        object.put("saveTime", logoRes.getSaveTime());
                        object.put("shouldDelete", logoRes.shouldDelete());
                        object.put("shouldModify", logoRes.shouldModify());
                        // A non-empty res array is stored as a JSON string value, not a nested
                        // array, so readers must parse it again with jsonToFonts.
                        if (TextUtils.isEmpty(logoRes.getResArray())) {
                            object.put("res_arr", new JSONArray());
                        } else {
                            object.put("res_arr", logoRes.getResArray());
                        }
                    }
                }
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Same rewrite as updateWatermarkByPath, but matched on objectId plus user_id, so url itself
     * can be changed here.
     */
    public String updateWatermarkById(String json, Watermark logoRes) {
        try {
            String jsonStr = getOrCreateJson(json);
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    int objectId = object.getInt("objectId");
                    int userId = object.getInt("user_id");
                    int srcObjectId = logoRes.getObjectId();
                    String strUserId = logoRes.getUserId();
                    if (objectId == srcObjectId && userId == Integer.parseInt(strUserId)) {
                        object.put("id", logoRes.getLocalId());
                        object.put("user_id", Integer.parseInt(logoRes.getUserId()));
                        object.put("objectId", logoRes.getObjectId());
                        object.put("title", logoRes.getTitle());
                        object.put("url", logoRes.getPath());
                        object.put("editable", logoRes.isEditable());
                        object.put("saveTime", logoRes.getSaveTime());
                        object.put("shouldDelete", logoRes.shouldDelete());
                        object.put("shouldModify", logoRes.shouldModify());
                        if (TextUtils.isEmpty(logoRes.getResArray())) {
                            object.put("res_arr", new JSONArray());
                        } else {
                            object.put("res_arr", logoRes.getResArray());
                        }
                    }
                }
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Builds the new record and places it first, then copies the old elements after it. For
     * example, data [A,B] becomes [new,A,B], so the newest entry sits at index 0. The sync flags
     * start false, and no duplicate check is done. Only JSONException is caught, so an unparsable
     * user id throws to the caller.
     */
    public String addWatermark(String json, Watermark watermark) {
        String jsonStr = null;
        try {
            jsonStr = getOrCreateJson(json);
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray array = jsonObject.getJSONArray("data");
            JSONArray jsonArray = new JSONArray();

            JSONObject object = new JSONObject();
            object.put("id", watermark.getLocalId());
            object.put("user_id", Integer.parseInt(watermark.getUserId()));
            object.put("objectId", watermark.getObjectId());
            object.put("title", watermark.getTitle());
            object.put("url", watermark.getPath());
            object.put("editable", watermark.isEditable());
            object.put("saveTime", watermark.getSaveTime());
            object.put("shouldDelete", false);
            object.put("shouldModify", false);
            if (TextUtils.isEmpty(watermark.getResArray())) {
                object.put("res_arr", new JSONArray());
            } else {
                object.put("res_arr", watermark.getResArray());
            }
            jsonArray.put(0, object);

            for (int i = 0; i < array.length(); i++) {
                Object obj = array.get(i);
                jsonArray.put(obj);
            }
            jsonObject.remove("data");
            jsonObject.put("data", jsonArray);
            jsonStr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            jsonStr = null;
        }
        return jsonStr;
    }

    /**
     * Null or "" becomes {"ver":1,"data":[]}; any other text is returned unchanged and left to the
     * JSON parser to reject.
     */
    private String getOrCreateJson(String json) throws JSONException {
        String jsonStr = null;
        if (TextUtils.isEmpty(json)) {
            JSONObject object = new JSONObject();
            object.put("ver", 1);
            JSONArray array = new JSONArray();
            object.put("data", array);
            jsonStr = object.toString();
        } else {
            jsonStr = json;
        }
        return jsonStr;
    }

    /**
     * Returns the url of the first element matching objectId and user_id, or null when none
     * matches or the JSON is malformed. An unparsable userId throws NumberFormatException to the
     * caller.
     */
    public String findUrl(String json, int objectId, String userId) {
        try {
            String jsonStr = getOrCreateJson(json);
            JSONObject object = new JSONObject(jsonStr);
            JSONArray array = object.getJSONArray("data");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = (JSONObject) array.get(i);
                    int jsonObjectId = jsonObject.getInt("objectId");
                    int jsonUserId = jsonObject.getInt("user_id");
                    if (jsonObjectId == objectId && jsonUserId == Integer.parseInt(userId)) {
                        return jsonObject.getString("url");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null, not "[]", for a null or empty list. outStr is refreshed after each successful
     * element, and an element whose put fails is skipped. Two fonts give text like
     * [{"id":1,"size":2.0,"zip_url":"..."},{...}].
     */
    public String fontsToJson(ArrayList<FontRes> array) {
        JSONArray jsonArray = new JSONArray();
        String outStr = null;
        if (array != null && array.size() > 0) {
            int size = array.size();
            FontRes res = null;
            for (int i = 0; i < size; i++) {
                res = array.get(i);
                JSONObject object = new JSONObject();
                try {
                    object.put("id", res.m_id);
                    object.put("size", res.m_size);
                    object.put("zip_url", res.url_res);
                    jsonArray.put(object);
                    outStr = jsonArray.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return outStr;
    }

    /**
     * Returns null for empty input and an empty list for "[]". On malformed JSON it returns
     * whatever elements were read before the error.
     */
    public ArrayList<FontRes> jsonToFonts(String jsonName) {
        ArrayList<FontRes> out = null;
        int id = 0;
        float size = 0f;
        String zipUrl = null;
        try {
            if (!TextUtils.isEmpty(jsonName)) {
                out = new ArrayList<>();
                FontRes res = null;
                JSONArray array = new JSONArray(jsonName);
                for (int i = 0; i < array.length(); i++) {
                    res = new FontRes();
                    JSONObject object = (JSONObject) array.get(i);
                    if (object.has("id")) {
                        id = object.getInt("id");
                    }
                    if (object.has("size")) {
                        size = (float) object.getDouble("size");
                    }
                    if (object.has("zip_url")) {
                        zipUrl = object.getString("zip_url");
                    }
                    // The id, size and zipUrl locals live outside the loop, so a key missing from
                    // one element keeps the previous element's value, or 0 or null for the first.
                    res.m_id = id;
                    res.m_size = size;
                    res.url_res = zipUrl;
                    out.add(res);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return out;
    }
}
