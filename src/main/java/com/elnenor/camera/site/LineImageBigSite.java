/*
 * Serves the enlarged-frame page. MakePage builds a LineImageBigPage and remembers its context,
 * which openUrlPage later uses to open a web page showing a given URL. openCameraPage goes back to
 * the camera site.
 */
package com.elnenor.camera.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.album.site.WebPage;
import com.elnenor.camera.LineImageBigPage;
import com.elnenor.framework.PageNavigator;

import java.util.HashMap;

/**
 * 放大框页面
 */
public class LineImageBigSite extends BaseSite {
    private Context appContext;

    public LineImageBigSite() {
        super(61);
    }

    @Override
    public IPage MakePage(Context context) {
        // openUrlPage relies on this field, so MakePage must run before it; until then appContext
        // is null.
        this.appContext = context;
        return new LineImageBigPage(context, this);
    }

    public void openCameraPage(Context context, HashMap<String, Object> params) {
        PageNavigator.backTo(context, CameraSite.class, params, 0);
    }

    public void openUrlPage(String url, HashMap<String, Object> params) {
        // The URL is written into the caller's map under key_show_url.
        params.put("key_show_url", url);
        PageNavigator.open(appContext, WebPage.class, params, 0);
    }
}
