package com.elnenor.video.watermarksync.manager;

import org.json.JSONException;
import org.json.JSONObject;

/** Holds what a modification changes; WatermarkSyncQueue does the work. */
public class WatermarkSyncManager {

    /** The fields a modification sends; null fields are left as they are on the server. */
    public static class ModifyWatermarkInfo {
        public String title;
        public String resArray;
        public Boolean delete;

        public JSONObject toParams() throws JSONException {
            JSONObject o = new JSONObject();
            if (title != null) o.put("title", title);
            if (resArray != null) o.put("res_arr", resArray);
            if (delete != null) o.put("is_delete", delete ? 1 : 0);
            return o;
        }
    }
}
