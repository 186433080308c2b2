/*
 * Fills in the empty openSelectAlbum so that selecting from the album goes back to the web page
 * with mode 8, carrying the parameters.
 */
package com.elnenor.camera.site;

import android.content.Context;

import com.elnenor.album.site.WebPage;
import com.elnenor.framework.PageNavigator;

import java.util.HashMap;

public class SelectAlbumSite extends CameraSite {
    @Override
    public void openSelectAlbum(Context context,HashMap<String, Object> params) {
        PageNavigator.backTo(context, WebPage.class, params, 8);
    }
}
