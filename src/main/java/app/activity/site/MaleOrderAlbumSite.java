/*
 * MaleOrderBaseSite variant whose back action returns one step. Its album and camera actions
 * always open AlbumPage2 and MaleSolicitationSite, whatever sViewMode holds, because they replace
 * the base openCamera branching.
 */
package app.activity.site;

import android.content.Context;

import com.elnenor.album.site.AlbumPage2;
import com.elnenor.camera.site.MaleSolicitationSite;
import com.elnenor.framework.PageNavigator;

import java.util.HashMap;

public class MaleOrderAlbumSite extends MaleOrderBaseSite {
    public void openDefault(Context context, HashMap<String, Object> params) {
        PageNavigator.back(context, params, 1);
    }

    public void openAlbum(Context context, HashMap<String, Object> params) {
        PageNavigator.openPage(context, AlbumPage2.class, params, 1);
    }

    public void openCamera(Context context, HashMap<String, Object> params) {
        PageNavigator.openPage(context, MaleSolicitationSite.class, params, 1);
    }
}
