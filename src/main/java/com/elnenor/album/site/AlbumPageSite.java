/*
 * Routes navigation out of the album page: MakePage builds the AlbumPage and keeps it and the
 * context, and the album_ methods and the other overrides then open, pop up, close or back out of
 * other sites through MyFramework. Several routes branch on the page's mIsFromCamera flag. The
 * back route also reads and changes the static view mode held on MaleSolicitationOrderPage, so
 * that state is shared with the order page.
 */
package com.elnenor.album.site;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.site.ClipIconViewPageSite;
import com.elnenor.album.AlbumPage;
import com.elnenor.camera.site.CameraActivitySite;
import com.elnenor.camera.site.CameraPageSite;
import com.elnenor.edit.site.EditPageSite;
import com.elnenor.framework.MyFramework;
import com.elnenor.framework.MyFramework2App;
import com.elnenor.home.info.AppConfigInfo;
import com.elnenor.specialActivity.page.MaleSolicitationOrderPage;
import com.elnenor.specialActivity.site.MaleSolicitationOrderPageSite;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class AlbumPageSite extends BaseSite implements IBaseSiteMethod {

    public AlbumPageSite()
    {
        super(105);
    }

    /**
     * Null until MakePage runs, and album_onBack and album_goToCamera read mIsFromCamera from it,
     * so MakePage must have run before either is called.
     */
    private AlbumPage mPage;
    /**
     * Context captured in MakePage and passed to every MyFramework call in this class.
     */
    private Context mContext;

    @Override
    public IPage MakePage(Context context)
    {
        mContext = context;
        mPage = new AlbumPage(context, this);
        return mPage;
    }

    public void album_onBack(HashMap<String, Object> params)
    {
        if (mPage.mIsFromCamera) {
            MyFramework.SITE_Back(mContext, params, 1);
        } else { //根据大活动的模式决定返回方式
            // Modes 0 and 3 go straight back, mode 1 switches to 2 and reopens the order page, and
            // mode 2 goes back. Any other mode does nothing. For example, starting at mode 1, the
            // first back opens the order page and leaves mode 2, so the next back from here is a
            // plain back.
            if (MaleSolicitationOrderPage.sViewMode == 0 || MaleSolicitationOrderPage.sViewMode == 3) {
                MyFramework.SITE_Back(mContext, null, 0);
            } else if (MaleSolicitationOrderPage.sViewMode == 1) {
                MaleSolicitationOrderPage.sViewMode = 2;
                MyFramework.SITE_Open(mContext, true, MaleSolicitationOrderPageSite.class, MaleSolicitationOrderPage.sPageParams, 0);
            } else if (MaleSolicitationOrderPage.sViewMode == 2) {
                MyFramework.SITE_Back(mContext, null, 0);
            }
        }
    }

    public void album_backToMaterialShop(HashMap<String, Object> params)
    {
        MyFramework.SITE_ClosePopup(mContext, params, 0);
    }

    @Override
    public void album_goToViewBigPhoto(HashMap<String, Object> params)
    {
        // A null map is replaced so the flag can be put, while a non-null map is changed in place,
        // so the caller's own map also gains the flag.
        if (params == null) {
            params = new HashMap<>();
        }
        // Set to true on every call, whatever mPage.mIsFromCamera holds.
        params.put("key_is_from_camera", true);
        MyFramework.SITE_Open(mContext, AlbumViewBigPageSite.class, params, 0);
    }

    @Override
    public void album_FirstClosePopupToViewBigPhoto(HashMap<String, Object> params)
    {
        // Same steps as album_goToViewBigPhoto, but the viewer is opened through
        // SITE_OpenAndClosePopup instead of SITE_Open.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("key_is_from_camera", true);
        MyFramework.SITE_OpenAndClosePopup(mContext, AlbumViewBigPageSite.class, params, 0);
    }

    @Override
    public void album_goToCamera(HashMap<String, Object> params)
    {
        // When the album came from the camera, it is closed with the params instead of a second
        // camera site being opened.
        if (mPage.mIsFromCamera) {
            MyFramework.SITE_ClosePopup(mContext, params, 0);
        } else {
            MyFramework.SITE_Open(mContext, CameraPageSite.class, params, 0);
        }
    }

    @Override
    public void album_goToEditPage(HashMap<String, Object> params)
    {
        MyFramework.SITE_Open(mContext, EditPageSite.class, params, 0);
    }

    @Override
    public void openEditPage(HashMap<String, Object> params) {
        // Differs from album_goToEditPage and goToEditPage only in using SITE_OpenAndClosePopup.
        MyFramework.SITE_OpenAndClosePopup(mContext, EditPageSite.class, params, 0);
    }

    @Override
    public void album_goToPermissionHelper()
    {
        HashMap<String, Object> params = new HashMap<>();
        // The device build fingerprint is URL-encoded and appended to the configured course URL,
        // so slashes and colons in it become %2F and %3A.
        String url = AppConfigInfo.mPermission_course;
        try {
            url += URLEncoder.encode(Build.FINGERPRINT, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put(WebViewPageSite.KEY_SHOW_URL, url);
        MyFramework.SITE_Popup(mContext, WebViewPageSite.class, params, 0);
    }

    @Override
    public boolean isFromCamera() {
        return true;
    }

    @Override
    public void album_goToClipHeadIcon(HashMap<String, Object> params) {
        MyFramework.SITE_Open(mContext, ClipIconViewPageSite.class, params, 0);
    }

    public void goToEditPage(HashMap<String, Object> params){
        MyFramework.SITE_Open(mContext, EditPageSite.class, params, 0);
    }

    @Override
    public void onPickPhotoFinish(String path) {
        // Uses the app-wide activity instead of mContext, and when there is none the picked path
        // is dropped without any error.
        Activity activity = MyFramework2App.getInstance().getActivity();
        if(activity != null) {
            CameraActivitySite.openFaceFromAlbum(activity, path);
        }
    }
}
