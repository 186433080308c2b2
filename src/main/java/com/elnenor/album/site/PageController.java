/*
 * Site that shows AlbumViewBigPage and lets that page move on to EditPageSite, to home, or back to
 * HomeSite. It keeps the Context handed to MakePage, so the navigation methods work only after
 * MakePage has run.
 */
package com.elnenor.album.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.album.AlbumViewBigPage;
import com.elnenor.edit.site.edit.EditPageSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.home.site.HomeSite;

import java.util.HashMap;

public class PageController extends BaseSite {


    private Context context;

    public PageController() {
        super(102);
    }

    @Override
    public IPage MakePage(Context context) {
        this.context = context;
        return new AlbumViewBigPage(context, this);
    }

    public void openEditPage(HashMap<String, Object> outPutParams) {
        PageNavigator.openSite(context, EditPageSite.class, outPutParams, 0);
    }

    public void goBackHome() {
        PageNavigator.goHome(context, null, 0);
    }

    /**
     * Returns to HomeSite through backToSite with key_show_type 8 and key_hide_back_up_header
     * false, instead of opening a new home.
     */
    public void openMyAlbumHome() {
        HashMap<String, Object>outPutParams = new HashMap<>();
        outPutParams.put("key_show_type",8);
        outPutParams.put("key_hide_back_up_header",false);
        PageNavigator.backToSite(context, true, HomeSite.class, outPutParams, 0);
    }


}
