/*
 * Routes navigation away from the activity detail page. MakePage builds ActivityDetailPage bound
 * to this site and keeps its Context, and the page then calls the open methods to move on.
 * openAlbum and openCamera choose their target from the static
 * MaleSolicitationOrderPage.sViewMode, which other sites set before this page opens. openWebPage
 * uses the stored Context, so it works only after MakePage has run.
 */
package app.activity.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.site.activity.LoginActivitySite;
import com.elnenor.album.site.AlbumPage2;
import com.elnenor.album.site.AlbumPickPage;
import com.elnenor.album.site.WebPage;
import com.elnenor.camera.site.CameraSite;
import com.elnenor.camera.site.MaleSolicitationSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.specialActivity.page.ActivityDetailPage;
import com.elnenor.specialActivity.page.MaleSolicitationOrderPage;

import java.util.HashMap;

public class ActivityDetailSite extends BaseSite {
    /**
     * Set only in MakePage and null until then; openWebPage is the one method that reads it.
     */
    private Context context;

    public ActivityDetailSite() {
        super(46);
    }

    @Override
    public IPage MakePage(Context context) {
        this.context = context;
        return new ActivityDetailPage(context, this);
    }

    public void openDefault(Context context, HashMap<String, Object> params) {
        PageNavigator.back(context, params, 1);
    }

    public void openAlbum(Context context, HashMap<String, Object> params) {
        // Modes 0, 2 and 3 open AlbumPage2, and mode 1 goes through jumpTo to AlbumPickPage. Any
        // other value does nothing.
        switch (MaleSolicitationOrderPage.sViewMode) {
            case 0:
            case 3:
                PageNavigator.openPage(context, AlbumPage2.class, params, 1);
                break;
            case 1:
                PageNavigator.jumpTo(context, true, AlbumPickPage.class, params, 1);
                break;
            case 2:
                PageNavigator.openPage(context, AlbumPage2.class, params, 1);
                break;
        }
    }

    public void openCamera(Context context, HashMap<String, Object> params) {
        // Modes 0 and 3 open CameraSite, mode 1 jumps to MaleSolicitationSite and mode 2 opens it.
        // Values outside 0 to 3 do nothing.
        switch (MaleSolicitationOrderPage.sViewMode) {
            case 0:
            case 3:
                PageNavigator.openPage(context, CameraSite.class, params, 1);
                break;
            case 1:
                PageNavigator.jumpTo(context, true, MaleSolicitationSite.class, params, 1);
                break;
            case 2:
                PageNavigator.openPage(context, MaleSolicitationSite.class, params, 1);
                break;
        }
    }


    public void openLogin(Context context, HashMap<String, Object> params) {
        LoginActivitySite.openLoginActivity(context);
    }

    public void openWebPage(String url, HashMap<String, Object> params) {
        // This writes into the caller's map, so the url key is still in params afterwards. A null
        // params throws NullPointerException.
        params.put("key_show_url", url);
        PageNavigator.openPage(context, WebPage.class, params, 0);
    }
}
