/*
 * Order site that ActivitySetSite opens after setting sViewMode to 0. Album and camera always open
 * AlbumPage2 and MaleSolicitationSite, and back depends on a flag in params.
 */
package app.activity.site;

import android.content.Context;

import com.elnenor.album.site.AlbumPage2;
import com.elnenor.camera.site.MaleSolicitationSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.home.site.HomeSite;

import java.util.HashMap;

public class MaleOrderOtherAppSite extends MaleOrderBaseSite {
    @Override
    public void openDefault(Context context, HashMap<String, Object> params) {
        // Only a key_is_from_other_app key that is present and true jumps home, with no params;
        // false or absent goes back one step. A key mapped to null throws NullPointerException on
        // unboxing, and a null map fails on containsKey.
        if (params.containsKey("key_is_from_other_app") && (Boolean)params.get("key_is_from_other_app")){
            PageNavigator.jumpTo(context,true, HomeSite.class,null,0);
        }else{
            PageNavigator.back(context,params,1);
        }
    }

    @Override
    public void openAlbum(Context context, HashMap<String, Object> params) {
        PageNavigator.openPage(context,AlbumPage2.class,params,1);
    }

    @Override
    public void openCamera(Context context, HashMap<String, Object> params) {
        PageNavigator.openPage(context,MaleSolicitationSite.class,params,1);
    }
}
