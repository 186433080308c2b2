/*
 * Order site for modes 1 and 2. It overrides back and album but keeps the base openCamera, so its
 * camera action still branches on sViewMode.
 */
package app.activity.site;

import android.content.Context;

import com.elnenor.album.site.AlbumPickPage;
import com.elnenor.edit.site.PreViewPageSite;
import com.elnenor.edit.site.edit.EditPageSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.home.site.HomeSite;
import com.elnenor.specialActivity.page.MaleSolicitationOrderPage;

import java.util.HashMap;

public class MaleOrderPreviewSite extends MaleOrderBaseSite {
	@Override
	public void openDefault(Context context, HashMap<String, Object> params) {
		// Mode 1 returns to a preview or edit site with null params, and mode 2 jumps home. Modes
		// 0 and 3 do nothing here.
		switch (MaleSolicitationOrderPage.sViewMode) {
			case 1:
				// This tests only whether the key is present, so a key mapped to false still
				// returns to PreViewPageSite.
				if (params.containsKey(("key_is_from_preview"))) {
					PageNavigator.backTo(context, PreViewPageSite.class, null, 1);
				} else {
					PageNavigator.backTo(context, EditPageSite.class, null, 1);
				}
				break;
			case 2:
				PageNavigator.jumpTo(context, true, HomeSite.class, null, 16);
				break;
		}
	}

	@Override
	public void openAlbum(Context context, HashMap<String, Object> params) {
		PageNavigator.jumpTo(context, true, AlbumPickPage.class, params, 1);
	}
}
