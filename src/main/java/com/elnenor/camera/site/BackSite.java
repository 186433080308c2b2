/*
 * Turns the camera's open action into a back action: when the context is a CameraActivity, its
 * activity site handles back for it; any other context does nothing.
 */
package com.elnenor.camera.site;

import android.app.Activity;
import android.content.Context;

import com.elnenor.camera.activity.CameraActivity;

import java.util.HashMap;

/**
 * Usage: 返回事件类的Site
 */
public class BackSite extends CameraSite {
    @Override
    public void openPage(Context context, HashMap<String, Object> params) {
        if (context instanceof CameraActivity) {
            ((CameraActivity) context).getActivitySite().onBack((Activity) context);
        }
    }
}
