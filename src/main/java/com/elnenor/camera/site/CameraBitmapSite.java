/*
 * Redirects three camera routes. openPage goes back instead of opening a page, the activity album
 * opens the album preview with no parameters, and the edit route hands the captured bitmap to the
 * selfie site.
 */
package com.elnenor.camera.site;

import android.content.Context;

import com.elnenor.album.site.AlbumPreviewPage;
import com.elnenor.framework.PageNavigator;
import com.elnenor.selfie.d.SelfieSite;

import java.util.HashMap;

/**
 * Usage:处理相机位图
 */
public class CameraBitmapSite extends CameraSite {
    @Override
    public void openPage(Context context, HashMap<String, Object> params) {
        PageNavigator.back(context, params, 1);
    }

    @Override
    public void openActivityAlbum(Context context, HashMap<String, Object> params) {
        PageNavigator.popup(context, AlbumPreviewPage.class, null, 1);
    }

    @Override
    public void openEditPage(Context context, HashMap<String, Object> extras) {
        // Only the key_camera_bitmap entry is forwarded, under SelfieSite.SELFIE_SRC_KEY; other
        // extras are dropped, and a missing entry is passed on as null.
        Object object = extras.get("key_camera_bitmap");
        HashMap<String, Object> map = new HashMap<>();
        map.put(SelfieSite.SELFIE_SRC_KEY,object);
        PageNavigator.open(context, SelfieSite.class, map, 1);
    }
}
