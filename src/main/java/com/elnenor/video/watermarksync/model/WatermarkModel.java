package com.elnenor.video.watermarksync.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What an upload sends: the owner, the picture file to upload, its title and the fonts it uses
 * (a JSON array as text).
 */
public class WatermarkModel {
    public String userId;
    public String filePath;
    public String title;
    public String resArray;

    public WatermarkModel(String userId, String filePath, String title, String resArray) {
        this.userId = userId;
        this.filePath = filePath;
        this.title = title;
        this.resArray = resArray;
    }

    /** The request parameters (the file goes separately). */
    public JSONObject toParams() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("user_id", userId);
        o.put("title", title == null ? "" : title);
        o.put("res_arr", resArray == null ? "[]" : resArray);
        return o;
    }
}
