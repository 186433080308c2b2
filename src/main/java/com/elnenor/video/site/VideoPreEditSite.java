/*
 * Framework site for the video pre-edit page. It builds a VideoPreEditPage and routes to other
 * sites: back, a filter or resource-shop popup, or the camera. The context from MakePage is kept
 * for openCamera, which takes no context argument.
 */
package com.elnenor.video.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.camera.site.CameraSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.resourceShop.sites.ThemeDefaultSite;
import com.elnenor.resourceShop.sites.ThemeIntroDirectSite;
import com.elnenor.video.page.VideoPreEditPage;

import java.util.HashMap;

/**
 * 视频预编辑界面
 */
public class VideoPreEditSite extends BaseSite {

    private Context context;

    public VideoPreEditSite() {
        super(57);
    }

    @Override
    public PopupType GetPopupType() {
        return PopupType.gone;
    }

    @Override
    public IPage MakePage(Context context) {
        // openCamera relies on this stored context, so MakePage must run before it.
        this.context = context;
        return new VideoPreEditPage(context, this);
    }

    public void openPreEdit(Context context) {
        // Goes back with no params and no animator, leaving the transition to the navigator.
        PageNavigator.onBack(context, null, null);
    }

    public void openFilterSite(Context context, HashMap<String, Object> out_params) {
        PageNavigator.popupPage(context, ThemeDefaultSite.class, out_params, 1);
    }

    public void openCamera(HashMap<String, Object> out_params, boolean fromRight) {
        // fromRight picks the right-side entry transition; otherwise the plain openPage is used.
        if (fromRight) {
            PageNavigator.openPageFromRight(context, CameraSite.class, out_params, 0);
        } else {
            PageNavigator.openPage(context, CameraSite.class, out_params, 0);
        }
    }

    public void openResourceShop(Context context, HashMap<String, Object> out_params) {
        PageNavigator.popupPage(context, ThemeIntroDirectSite.class, out_params, 1);
    }
}
