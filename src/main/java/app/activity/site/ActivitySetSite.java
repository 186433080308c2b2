/*
 * Site for the activity settings page. Like ActivityDetailSite it stores the Context from
 * MakePage, and both of its navigation methods read that field, so they must run after MakePage.
 */
package app.activity.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.framework.PageNavigator;
import com.elnenor.specialActivity.page.ActivitySetPage;
import com.elnenor.specialActivity.page.MaleSolicitationOrderPage;

import java.util.HashMap;

public class ActivitySetSite extends BaseSite {
    private Context context;

    public ActivitySetSite() {
        super(124);
    }

    @Override
    public IPage MakePage(Context context) {
        this.context = context;
        return new ActivitySetPage(context, this);
    }

    public void openDefault(HashMap<String, Object> params) {
        PageNavigator.back(context, params, 1);
    }

    public void openMaleOrder(HashMap<String, Object> params) {
        // This is set before navigating so that later sites follow their mode-0 branches. For
        // example, ConfirmJoinSite.openEdit then returns to MaleOrderOtherAppSite, and
        // ActivityDetailSite.openAlbum opens AlbumPage2.
        MaleSolicitationOrderPage.sViewMode = 0;
        PageNavigator.openNewPage(context, MaleOrderOtherAppSite.class, params, 1);
    }
}
