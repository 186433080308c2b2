/*
 * Camera page site for the face-change flow. Back presses go to the hosting CameraActivity's
 * activity site, and the album popup can be opened with or without its animation flag. A captured
 * picture path found in the params is handed to CameraActivitySite.openFaceFromCamera.
 */
package com.elnenor.camera.site;

import android.app.Activity;
import android.content.Context;

import com.elnenor.album.site.AlbumPageSite;
import com.elnenor.camera.activity.CameraActivity;
import com.elnenor.edit.EditPage;
import com.elnenor.framework.MyFramework;

import java.util.HashMap;

public class CameraChangeFaceSite extends CameraPageSite {

    @Override
    public void onBack(Context context) {
        // Only a CameraActivity exposes the activity site, so with any other context back does
        // nothing, unlike the superclass, which calls SITE_Back.
        if (context instanceof CameraActivity) {
            CameraActivitySite activitySite = ((CameraActivity) context).getActivitySite();
            activitySite.onBack((Activity) context);
        }
    }

    public void toAlbumPage(Context context, HashMap<String, Object> params, boolean needANM) {
        // needANM becomes 1 or 0 as the last argument of SITE_Popup. The superclass overload
        // always passes 1.
        int showANm = needANM ? 1 : 0;
        MyFramework.SITE_Popup(context, AlbumPageSite.class, params, showANm);
    }

    /**
     * 转到换脸页面
     *
     * @param context
     * @param params
     */
    public void toChangeFace(Context context, HashMap<String, Object> params) {
        // Nothing happens when params is null, when the path key is missing, or when the context
        // is not an Activity.
        if (params != null) {
            String path = (String) params.get(EditPage.KEY_AC_PIC_PATH);
            if (path != null && context instanceof Activity) {
                CameraActivitySite.openFaceFromCamera((Activity) context, path);
            }
        }
    }
}
