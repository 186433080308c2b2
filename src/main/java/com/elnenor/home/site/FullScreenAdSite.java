/*
 * Site that builds FullScreenAdPage and gives it navigation actions: opening the browser, the main
 * page, or a WebPage for a given address.
 */
package com.elnenor.home.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.CommonUtils;

import com.elnenor.album.site.WebPage;
import com.elnenor.framework.PageNavigator;
import com.elnenor.home.FullScreenAdPage;

import java.util.HashMap;

public class FullScreenAdSite extends BaseSite {
    private Context context;

    public FullScreenAdSite() {
        super(123);
    }

    @Override
    public IPage MakePage(Context context) {
        // openMainPage and openAlbumPage rely on this stored context, so they only work after
        // MakePage.
        this.context = context;
        return new FullScreenAdPage(context, this);
    }

    public void openBrowser(Context context, String importPath) {
        CommonUtils.OpenBrowser(context, importPath);
    }

    public void openMainPage(HashMap<String, Object> params) {
        PageNavigator.openMain(context, params, 0);
    }

    public void openAlbumPage(String albumFile, HashMap<String, Object> params) {
        // The caller's map is modified by adding key_show_url.
        params.put("key_show_url", albumFile);
        PageNavigator.open(context, WebPage.class, params, 0);
    }
}
