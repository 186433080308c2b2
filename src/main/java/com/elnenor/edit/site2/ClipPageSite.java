/*
 * Site for ClipPage. It can go back, open the confirm-join site, return to the camera, or step
 * back to the site below the current one in the framework's site stack.
 */
package com.elnenor.edit.site2;

import android.content.Context;

import app.activity.site.ConfirmJoinSite;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.camera.site.CameraSite;
import com.elnenor.edit.ClipPage;
import com.elnenor.framework.AppHolder;
import com.elnenor.framework.PageNavigator;

import java.util.ArrayList;
import java.util.HashMap;

public class ClipPageSite extends BaseSite {
    public ClipPageSite() {
        // Passes 12 to the BaseSite constructor.
        super(12);
    }

    @Override
    public IPage MakePage(Context context) {
        return new ClipPage(context, this);
    }

    public void launch(Context activity, HashMap<String, Object> params) {
        PageNavigator.onBack(activity, params, 0);
    }

	public void launchFromShopCategory(Context activity, HashMap<String, Object> params) {
		PageNavigator.openSite(activity, ConfirmJoinSite.class, params, 1);
	}

	public void launchCameraPhoto(Context activity, HashMap<String, Object> params) {
		// Uses the four-argument backToSite form, without the boolean flag that EditPageSite
		// passes.
		PageNavigator.backToSite(activity, CameraSite.class,params,1);
	}

	public void returnToPrevious(Context activity) {
		// Reads the framework's per-index site lists and takes the one at the current index minus
		// one, so GetCurrentIndex must be at least 1 here.
		ArrayList<BaseSite>[] mSiteList = AppHolder.getInstance().getFramework().GetSiteList();
		ArrayList<BaseSite> sites = mSiteList[AppHolder.getInstance()
				.getFramework().GetCurrentIndex() - 1];

		//直接定位到上层
		if (sites.size() >= 2) { //前驱
			// Goes back to the second-to-last site in that list. For example, with sites [A, B, C]
			// it targets B's class, with null params and 0.
			PageNavigator.backToSite(activity,
					sites.get(sites.size() - 2).getClass(),
					null,
					0);
		}
		else {
			// With fewer than two sites there is no earlier site to target, so this is a plain
			// onBack with null params.
			PageNavigator.onBack(activity,null,0);
		}
	}
}
