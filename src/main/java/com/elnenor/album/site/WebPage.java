/*
 * Site that shows CommonWebViewPage and gives it navigation hooks. It can pop up SelectAlbumSite
 * or AlbumDirectSite with key_is_from_webview_pick_photo set, go home with a given map, and report
 * whether back is allowed. The hooks use the Context stored by MakePage.
 */
package com.elnenor.album.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.album.CommonWebViewPage;
import com.elnenor.camera.site.SelectAlbumSite;
import com.elnenor.framework.PageNavigator;

import java.util.HashMap;

public class WebPage extends BaseSite {
    protected Context context;

    public WebPage() {
        super(103);
    }

    @Override
    public IPage MakePage(Context context) {
        this.context = context;
        return new CommonWebViewPage(this.context, this);
    }

    /**
     * Both pickers get the same single flag; AlbumDirectSite answers by going back with
     * key_select_pic_path.
     */
    public void openSelectAlbum() {
        HashMap<String, Object> outPutParams = new HashMap<>();
        outPutParams.put("key_is_from_webview_pick_photo", true);
        PageNavigator.popupSite(context, SelectAlbumSite.class, outPutParams, 0);
    }

    public void openDirectAlbum() {
        HashMap<String, Object> outPutParams = new HashMap<>();
        outPutParams.put("key_is_from_webview_pick_photo", true);
        PageNavigator.popupSite(context, AlbumDirectSite.class, outPutParams, 0);
    }

    public void openPage(HashMap<String, Object> outPutParams){
        PageNavigator.goHome(context, outPutParams, 1);
    }

    public boolean isBackEnabled() {
        return true;
    }
}
