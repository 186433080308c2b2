/*
 * Routes navigation out of the content center page. MakePage builds the page and stores its
 * context, and each later navigation call hands that context to MyFramework to close the popup,
 * pop up the camera or detail site, or open the web view site. MakePage must run before any
 * navigation method, because those methods all read the stored context.
 */
package com.elnenor.content.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.album.site.WebViewPageSite;
import com.elnenor.camera.site.CameraPageSite;
import com.elnenor.content.ContentCenterPage;
import com.elnenor.framework.MyFramework;

import java.util.HashMap;

public class ContentCenterSite extends BaseSite {
    private Context mContext;

    public ContentCenterSite() {
        super(42);
    }

    @Override
    public IPage MakePage(Context context) {
        mContext = context;
        return new ContentCenterPage(context, this);
    }

    public void onBack() {
        MyFramework.SITE_ClosePopup(mContext, null, 1);
    }

    public void toCameraPage(HashMap<String, Object> data) {
        MyFramework.SITE_Popup(mContext, CameraPageSite.class, data, 0);
    }

    public void toDetailPage(HashMap<String, Object> data) {
        MyFramework.SITE_Popup(mContext, ContentDetailSite.class, data, 0);
    }

    public void openInnerWeb(String url, HashMap<String, Object> data) {
        // The URL travels inside the caller's map under "key_show_url", so the map is changed in
        // place and must not be null.
        data.put("key_show_url", url);
        MyFramework.SITE_Open(mContext, WebViewPageSite.class, data, 0);
    }

}
