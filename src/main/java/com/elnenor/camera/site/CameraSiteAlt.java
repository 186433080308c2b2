package com.elnenor.camera.site;

import android.content.Context;

import com.elnenor.framework.PageNavigator;

import java.util.HashMap;

/**
 * The camera opened from the album (AlbumCache.openCamera). The album is the page below, so the
 * album button goes back to it rather than opening another album; the shot picture goes back to it
 * as in CameraSite.openPage.
 */
public class CameraSiteAlt extends CameraSite {
    @Override
    public void openAlbum(Context context, HashMap<String, Object> params) {
        PageNavigator.back(context, params, 0);
    }
}
