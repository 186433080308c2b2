/*
 * Navigation hub for the camera page. It builds the CameraPageV2 page for the framework and offers
 * one method per destination. Each method calls MyFramework.SITE_Open, SITE_Popup or SITE_Back
 * with a target site class, a param map and an integer code. onBackToAcPage reads and updates the
 * shared static MaleSolicitationOrderPage.sViewMode. From it, the method decides whether to go
 * back or to reopen the order page with its saved static params.
 */
package com.elnenor.camera.site;

import android.content.Context;
import android.os.Build;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.album.site.AlbumPageSite;
import com.elnenor.album.site.WebViewPageSite;
import com.elnenor.camera.CameraPageV2;
import com.elnenor.edit.site.EditPageSite;
import com.elnenor.edit.site.PreViewPageSite;
import com.elnenor.framework.MyFramework;
import com.elnenor.home.info.AppConfigInfo;
import com.elnenor.home.site.HomePageSite;
import com.elnenor.resourceShop.site.ThemeIntroPageSite2;
import com.elnenor.resourceShop.site.ThemePageSite2;
import com.elnenor.specialActivity.page.MaleSolicitationOrderPage;
import com.elnenor.specialActivity.site.MaleSolicitationOrderPageSite;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class CameraPageSite extends BaseSite {
    public CameraPageSite() {
        super(2);
    }

    @Override
    public IPage MakePage(Context context) {
        return new CameraPageV2(context, this);
    }

    public void onBack(Context context) {
        MyFramework.SITE_Back(context, null, 1);
    }

    public void onBackToAcPage(Context context) {
        // Modes 0, 2 and 3 go back with code 0. Mode 1 is first switched to 2 and then the order
        // page is reopened, so the next call from there takes the back path. Any other mode does
        // nothing.
        if (MaleSolicitationOrderPage.sViewMode == 0 || MaleSolicitationOrderPage.sViewMode == 3) {
            MyFramework.SITE_Back(context, null, 0);
        } else if (MaleSolicitationOrderPage.sViewMode == 1) {

            MaleSolicitationOrderPage.sViewMode = 2;
            MyFramework.SITE_Open(context, true, MaleSolicitationOrderPageSite.class, MaleSolicitationOrderPage.sPageParams, 0);
        } else if (MaleSolicitationOrderPage.sViewMode == 2) {
            MyFramework.SITE_Back(context, null, 0);
        }
    }

    public void toEditPage(Context context, HashMap<String, Object> params) {
        MyFramework.SITE_Open(context, EditPageSite.class, params, 1);
    }

    public void toPreViewPage(Context context, HashMap<String, Object> params) {
        MyFramework.SITE_Open(context, PreViewPageSite.class, params, 8);
    }

    public void toAlbumPage(Context context, HashMap<String, Object> params) {
        MyFramework.SITE_Popup(context, AlbumPageSite.class, params, 1);
    }

    public void toPermissionHelper(Context context) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        String url = AppConfigInfo.mPermission_course;
        // UTF-8 is a charset every Java runtime must support, so the catch only logs. If it ever
        // ran, the base URL would be sent without the fingerprint.
        try {
            // The device fingerprint is URL-encoded and appended directly to the configured base
            // URL, with no separator added here.
            url += URLEncoder.encode(Build.FINGERPRINT, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("key_show_url", url);
        MyFramework.SITE_Popup(context, WebViewPageSite.class, params, 0);
    }

    public void toHomePage(Context context, HashMap<String, Object> params) {
        MyFramework.SITE_Open(context, true, HomePageSite.class, params, 16);
    }

    public void toAlbumSlidePage(Context context) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The slide page is not a separate site. HomePageSite is opened with key_show_type set to
        // 8 in a fresh param map.
        params.put("key_show_type", 8);
        MyFramework.SITE_Open(context, true, HomePageSite.class, params, 0);
    }

    public void toThemePage(Context context, HashMap<String, Object> params) {
        MyFramework.SITE_Popup(context, ThemePageSite2.class, params, 1);
    }

    public void toThemeIntroPage(Context context, HashMap<String, Object> params) {
        MyFramework.SITE_Popup(context, ThemeIntroPageSite2.class, params, 1);
    }
}
