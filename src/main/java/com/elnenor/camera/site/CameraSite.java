/*
 * Acts as the camera page's site: it builds the CameraPage and supplies the navigation routes that
 * page calls. Each route passes its parameter map to PageNavigator along with a target site or
 * page class and a mode number. Subclasses change where the camera leads by overriding single
 * routes, such as openPage, openEditPage or onVideoReady, and keep the rest. onVideoReady and
 * openSelectAlbum do nothing here, so only subclasses that override them react.
 */
package com.elnenor.camera.site;

import android.content.Context;
import android.os.Build;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.album.site.AlbumPage;
import com.elnenor.album.site.TakeAlbumPage;
import com.elnenor.album.site.WebPage;
import com.elnenor.camera.CameraPage;
import com.elnenor.edit.site.PreViewPageSite;
import com.elnenor.edit.site.edit.EditPageSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.resourceShop.sites.ThemeDefaultSite;
import com.elnenor.resourceShop.sites.ThemeIntroDirectSite;
import com.elnenor.video.site.VideoEditSite;
import com.elnenor.video.site.VideoPreEditSite;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class CameraSite extends BaseSite {

    public CameraSite() {
        super(2);
    }

    @Override
    public IPage MakePage(Context context) {
        return new CameraPage(context, this);
    }

    /**
     * The default open action goes back with the given parameters instead of opening a new page;
     * several subclasses override it.
     */
    public void openPage(Context context, HashMap<String, Object> params) {
        PageNavigator.back(context, params, 0);
    }

    public void openActivityAlbum(Context context, HashMap<String, Object> params) {
        // The flag is written into the caller's own map, so the caller still sees
        // key_is_from_take_activity after the call.
        if (params.containsKey("activity_data")) {
            params.put("key_is_from_take_activity", true);
        }
        PageNavigator.popup(context, TakeAlbumPage.class, params, 1);
    }

    public void openAlbum(Context context, HashMap<String, Object> params) {
        PageNavigator.popup(context, AlbumPage.class, params, 1);
    }

    public void openLineImageBig(Context context, HashMap<String, Object> params) {
        PageNavigator.popup(context, LineImageBigSite.class, params, 0);
    }

    public void openPhotoEdit(Context context, HashMap<String, Object> params) {
        PageNavigator.open(context, EditPageSite.class, params, 1);
    }

    public void openEditPage(Context context,HashMap<String,Object> params){
        PageNavigator.open(context, PreViewPageSite.class, params, 8);
    }

    public void openResourceShop(Context context,HashMap<String,Object> params){
        PageNavigator.popup(context,ThemeIntroDirectSite.class,params,1);
    }

    public void openResourceFrame(Context context, HashMap<String,Object> params){
        PageNavigator.popup(context,ThemeDefaultSite.class,params,1);
    }

    public void openVideoRecord(Context context,HashMap<String,Object> params){
        PageNavigator.open(context, VideoPreEditSite.class, params, 0);
    }

    public void openVideoEdit(Context context,HashMap<String,Object> params){
        PageNavigator.open(context, VideoEditSite.class, params, 0);
    }

    public void openWebPage(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        // The device's build fingerprint is URL-encoded and appended to the configured base URL;
        // for example, '/' and ':' in the fingerprint become %2F and %3A.
        String permissionCourseUrl = com.elnenor.home.info.HomeConfig.permissionCourseUrl;
        try {
            permissionCourseUrl = permissionCourseUrl + URLEncoder.encode(Build.FINGERPRINT, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("key_show_url", permissionCourseUrl);
        PageNavigator.popup(context, WebPage.class, params, 0);
    }

    /**
     * Empty here; VideoSaveSite overrides it to save or process the recorded file.
     */
    public void onVideoReady(Context context,String videoPath,boolean isback){}

    public void openSelectAlbum(Context context , HashMap<String, Object> params) {}

}
