package com.elnenor.camera.activity;

import android.app.Activity;

import cn.garmevio.framework2.BaseActivitySite;

import com.garmevio.changeface_v.change.activity.ChangeFaceActivity;

/**
 * The site of CameraActivity, the camera opened on its own for the change-face flow.
 */
public class CameraActivitySite extends BaseActivitySite {
    @Override
    public Class<? extends Activity> getActivityClass() {
        return CameraActivity.class;
    }

    /**
     * Takes the picture just shot on to the change-face page.
     */
    public static void openFaceFromCamera(Activity activity, String path) {
        ChangeFaceActivity.openActivity(activity, path, null, null, null, false);
    }
}
