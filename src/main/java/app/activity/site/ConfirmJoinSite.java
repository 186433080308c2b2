/*
 * Navigation for the confirm-join page. It keeps no Context and takes one on every call. openEdit
 * returns to whichever order site matches the static sViewMode. openEditorNew and openEditor both
 * reach MaleOrderPreviewSite, the first through jumpTo and the second through openPage.
 */
package app.activity.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.site.activity.LoginActivitySite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.home.site.HomeSite;
import com.elnenor.specialActivity.page.ConfirmJoinActivityPage;
import com.elnenor.specialActivity.page.MaleSolicitationOrderPage;

import java.util.HashMap;

public class ConfirmJoinSite extends BaseSite {
	public ConfirmJoinSite() {
		super(47);
	}

	@Override
	public IPage MakePage(Context context) {
		return new ConfirmJoinActivityPage(context, this);
	}

	public void openEdit(Context context, HashMap<String, Object> params) {
		// Modes 0 and 3 return to MaleOrderOtherAppSite, the site ActivitySetSite opens after
		// setting mode 0. Modes 1 and 2 return to MaleOrderPreviewSite, and any other value does
		// nothing.
		switch (MaleSolicitationOrderPage.sViewMode) {
			case 0:
			case 3:
				PageNavigator.backTo(context, MaleOrderOtherAppSite.class, params, 0);
				break;
			case 1:
			case 2:
				PageNavigator.backTo(context, MaleOrderPreviewSite.class, params, 0);
				break;
		}
	}

	public void openHome(Context context, HashMap<String, Object> params) {
		PageNavigator.jumpTo(context, true, HomeSite.class, params, 0);
	}

	public void openEditorNew(Context context, HashMap<String, Object> params) {
		PageNavigator.jumpTo(context, true, MaleOrderPreviewSite.class, params, 0);
	}

	public void openEditor(Context context, HashMap<String, Object> params) {
		PageNavigator.openPage(context, MaleOrderPreviewSite.class, params, 0);
	}

	public void openDefault(Context context, HashMap<String, Object> params) {
		PageNavigator.back(context, params, 1);
	}

	public void openLogin(Context context, HashMap<String, Object> params) {
		LoginActivitySite.openLoginActivity(context);
	}
}
