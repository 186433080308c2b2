package com.elnenor.camera.site;

import android.app.Activity;

import cn.garmevio.framework2.BaseActivitySite;

import com.elnenor.camera.activity.CameraActivity;
import com.garmevio.changeface_v.FaceManager;
import com.garmevio.changeface_v.photo.manager.PhotoManager;

/**
 * The site of CameraActivity, the camera opened on its own for the change-face flow (the intent's
 * "openType" extra says how it was entered). Its static steps hand a picture on to the flow.
 */
public class CameraActivitySite extends BaseActivitySite {
    @Override
    public Class<? extends Activity> getActivityClass() {
        return CameraActivity.class;
    }

    /**
     * The change-face flow's own entry: its introduction page, then the photo step.
     */
    public static void openIntroPage(Activity activity, boolean isHideJump) {
        FaceManager.getInstance().openChangeFace(activity, isHideJump);
    }

    /**
     * A picture just shot goes through the flow's photo step, which checks the face and makes the
     * face data the change page needs.
     */
    public static void openFaceFromCamera(Activity activity, String path) {
        PhotoManager.getInstance().setPicSuccess(activity, path);
    }

    /**
     * A picture picked from the album goes to the flow's confirm page as an album pick.
     */
    public static void openFaceFromAlbum(Activity activity, String path) {
        FaceManager.getInstance().openFaceConfirm(activity, path, "ALBUM_TYPE", true);
    }
}
