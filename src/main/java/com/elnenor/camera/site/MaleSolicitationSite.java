/*
 * Chooses the camera's open action from the order page's static view mode.
 */
package com.elnenor.camera.site;

import android.content.Context;

import app.activity.site.MaleOrderPreviewSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.specialActivity.page.MaleSolicitationOrderPage;

import java.util.HashMap;

/**
 * Usage:男神征集定制Site
 */
public class MaleSolicitationSite extends CameraSite {
    @Override
    public void openPage(Context context, HashMap<String, Object> params) {
        // Modes 0, 2 and 3 go back. Mode 1 switches to 2 and opens the order preview with the
        // order page's stored parameters, so a second call goes back. Any other mode does nothing.
        if (MaleSolicitationOrderPage.sViewMode == 0 || MaleSolicitationOrderPage.sViewMode == 3) {
            PageNavigator.back(context, null, 0);
        } else if (MaleSolicitationOrderPage.sViewMode == 1) {
            MaleSolicitationOrderPage.sViewMode = 2;
            PageNavigator.openSite(context, true, MaleOrderPreviewSite.class, MaleSolicitationOrderPage.sPageParams, 0);
        } else if (MaleSolicitationOrderPage.sViewMode == 2) {
            PageNavigator.back(context, null, 0);
        }
    }
}
