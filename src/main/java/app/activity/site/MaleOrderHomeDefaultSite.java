/*
 * Order site for flows that end at home. Back jumps to HomeSite with null params, so nothing from
 * the current map is carried over. Album and camera always open AlbumPage2 and
 * MaleSolicitationSite regardless of sViewMode, and the explicit constructor only calls the base
 * one.
 */
package app.activity.site;

import android.content.Context;

import com.elnenor.album.site.AlbumPage2;
import com.elnenor.camera.site.MaleSolicitationSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.home.site.HomeSite;

import java.util.HashMap;

public class MaleOrderHomeDefaultSite extends MaleOrderBaseSite {
   public MaleOrderHomeDefaultSite() {
      super();
   }

   @Override
   public void openDefault(Context context, HashMap<String, Object> params) {
      PageNavigator.jumpTo(context, true, HomeSite.class, null, 0);
   }

   @Override
   public void openAlbum(Context context, HashMap<String, Object> params) {
      PageNavigator.openPage(context, AlbumPage2.class, params, 1);
   }

   @Override
   public void openCamera(Context context, HashMap<String, Object> params) {
      PageNavigator.openPage(context, MaleSolicitationSite.class, params, 1);
   }
}
