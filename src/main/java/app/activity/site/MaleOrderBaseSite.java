/*
 * Base site for the order page: it builds MaleSolicitationOrderPage, hides the popup, and supplies
 * camera, detail and login navigation. openDefault and openAlbum only throw, so the page needs one
 * of MaleOrderAlbumSite, MaleOrderHomeSite, MaleOrderHomeDefaultSite, MaleOrderOtherAppSite or
 * MaleOrderPreviewSite, and each of these overrides both methods.
 */
package app.activity.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.site.activity.LoginActivitySite;
import com.elnenor.camera.site.CameraSite;
import com.elnenor.camera.site.MaleSolicitationSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.specialActivity.page.MaleSolicitationOrderPage;

import java.util.HashMap;

public class MaleOrderBaseSite extends BaseSite {


  public MaleOrderBaseSite() {
    super(45);
  }

  @Override
  public PopupType GetPopupType() {
    return PopupType.gone;
  }

  @Override
  public IPage MakePage(Context context) {
    return new MaleSolicitationOrderPage(context,this);
  }

  // 由子类实现
  public void openDefault(Context context, HashMap<String, Object> params) {
    throw new NullPointerException();
  }

  // 由子类实现
  public void openAlbum(Context context, HashMap<String, Object> params) {
    throw new NullPointerException();
  }

  public void openCamera(Context context, HashMap<String, Object> params) {
    // Modes 0 and 3 open CameraSite, mode 1 jumps to MaleSolicitationSite and mode 2 opens it;
    // values outside 0 to 3 do nothing. Of the five subclasses, only MaleOrderPreviewSite keeps
    // this version.
    switch (MaleSolicitationOrderPage.sViewMode) {
      case 0:
        PageNavigator.openPage(context, CameraSite.class, params, 1);
        break;
      case 1:
        PageNavigator.jumpTo(context, true, MaleSolicitationSite.class, params, 1);
        break;
      case 2:
        PageNavigator.openPage(context, MaleSolicitationSite.class, params, 1);
        break;
      case 3:
        PageNavigator.openPage(context, CameraSite.class, params, 1);
        break;
    }
  }

  public void openDetail(Context context, HashMap<String, Object> params) {
    // Uses openNewPage, the same call ActivitySetSite uses to start the order flow.
    PageNavigator.openNewPage(context, ActivityDetailSite.class, params, 1);
  }

  public void openLogin(Context context, HashMap<String, Object> params) {
    LoginActivitySite.openLoginActivity(context);
  }


}
