/*
 * Builds each request's parameters and posts them with PocoWebUtils to a URL taken from the api
 * object. Any Throwable, from building the parameters or from the post, is printed and turned into
 * a null return.
 */
package com.elnenor.video.sync.api;

import com.elnenor.video.MatrixAnimator;
import com.elnenor.video.info.UpdateInfo2;
import com.elnenor.video.watermarksync.manager.WatermarkSyncManager;
import com.elnenor.video.watermarksync.model.WatermarkModel;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

import cn.garmevio.pocointerfacelibs.PocoWebUtils;

/** The watermark backend calls; each returns null when the request failed. */
public class WatermarkRequests {

    public static UploadResult uploadWatermark(WatermarkModel watermark, MatrixAnimator api) {
        try {
            HashMap<String, String> files = new HashMap<>();
            // The file part is attached only when the path is set and exists on disk; otherwise
            // the upload goes out with the parameters alone.
            if (watermark.filePath != null && new File(watermark.filePath).exists()) {
                files.put("file", watermark.filePath);
            }
            return PocoWebUtils.Post(UploadResult.class, api.getUploadWatermarkUrl(), false, watermark.toParams(), null, files, api);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    public static UpdateInfo2 modifyWatermark(String objectId, String userId, int type, MatrixAnimator api, WatermarkSyncManager.ModifyWatermarkInfo info) {
        try {
            // With no info, the params start empty. object_id, user_id and type are put last, so
            // they replace any same keys that info.toParams() supplied.
            JSONObject params = info != null ? info.toParams() : new JSONObject();
            params.put("object_id", objectId);
            params.put("user_id", userId);
            params.put("type", type);
            return PocoWebUtils.Post(UpdateInfo2.class, api.getModifyWatermarkUrl(), false, params, null, null, api);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }
}
