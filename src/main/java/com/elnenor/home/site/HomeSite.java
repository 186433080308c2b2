/*
 * Site for the home screen. MakePage stores the context, walks the stored switch entries and
 * builds HomePageMain with this site. Most methods forward to PageNavigator with a fixed target
 * site, using either open or popup; several have empty bodies. showLoading and hideLoading open
 * and close one PageSwipeController page, with loadingShown keeping repeated calls from acting
 * twice.
 */
package com.elnenor.home.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.site.UserInfoCenterPageSite;
import app.activity.site.ActivitySetSite;
import com.elnenor.album.site.PageController;
import com.elnenor.camera.site.CameraSite;
import com.elnenor.edit.site.edit.EditPageSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.home.HomePageMain;
import com.elnenor.home.resource.ResourceResponse2.ResourceData.ResourceItem.ResourceUrls;
import com.elnenor.home.screenshot.SwitchDataStore;
import com.elnenor.new_strategy.site.StrategyHomeSite;
import com.elnenor.resourceShop.sites.ThemeSite;
import com.elnenor.selfie.d.SelfieGuideSite;
import com.elnenor.setting.PageSwipeController;
import com.elnenor.setting.site.SettingsSite;
import com.elnenor.video.site.VideoPreEditSite;

import java.util.HashMap;
import java.util.List;

public class HomeSite extends BaseSite {
    /**
     * Set in MakePage; every method without its own Context argument uses it, so those need
     * MakePage to have run first.
     */
    private Context context;
    public boolean loadingShown = false;

    public HomeSite() {
        super(1);
    }

    public boolean isPickMode() {
        return false;
    }

    @Override
    public PopupType GetPopupType() {
        return PopupType.gone;
    }

    // Walks the stored switch entries; no switch is applied from them here.
    private void filterResources() {
        // A new store is built on each MakePage, so the switch file is read and parsed every time
        // the page is made.
        SwitchDataStore store = new SwitchDataStore();
        List<ResourceUrls> resources = store.getResources();
        if (resources != null && resources.size() > 0) {
            for (ResourceUrls item : resources) {
                if (item.getImageUrl().equals("Social")) {
                } else if (item.getImageUrl().equals("camera21")) {
                } else if (item.getImageUrl().equals("Challenge")) {
                }
            }
        }
    }

    @Override
    public IPage MakePage(Context context) {
        this.context = context;
        filterResources();
        return new HomePageMain(context, this);
    }

    public void onOpenVideo(HashMap<String, Object> params) {
        PageNavigator.popup(context, VideoPreEditSite.class, params, 0);
    }

    public void onBack(HashMap<String, Object> params) {

    }

    public void onOpenAlbum(HashMap<String, Object> params) {
        PageNavigator.open(context, PageController.class, params, 0);
    }

    public void onOpenCamera(HashMap<String, Object> params) {
        PageNavigator.open(context, CameraSite.class, params, 0);
    }

    /**
     * Uses the passed context rather than the stored one and sends an empty params map.
     */
    public void openCamera(Context context) {
        PageNavigator.open(context, CameraSite.class, new HashMap<String, Object>(), 0);
    }

    public void onOpenPuzzle(HashMap<String, Object> params) {
    }

    public void onClose(HashMap<String, Object> params) {

    }

    public void onOpenEdit(HashMap<String, Object> params) {
        PageNavigator.open(context, EditPageSite.class, params, 0);
    }

    /**
     * Like openSettings, this uses the caller's context and passes no params.
     */
    public void openStrategy(Context context) {
        PageNavigator.popup(context, StrategyHomeSite.class, null, 1);
    }

    public void onOpenPreview(HashMap<String, Object> params) {

    }

    public void onOpenFolder(HashMap<String, Object> params) {

    }

    public void openDefault() {
        PageNavigator.openDefault(context, null, 0);
    }

    public void openSettings(Context context) {
        PageNavigator.popup(context, SettingsSite.class, null, 1);
    }

    /**
     * Opens swipe page 1 once; further calls do nothing until hideLoading resets the flag.
     */
    public void showLoading() {
        if (!loadingShown) {
            PageSwipeController.getInstance(context).openPage(1, null, 200);
            loadingShown = true;
        }
    }

    public void openAccount(HashMap<String, Object> params) {
        PageNavigator.popup(context, UserInfoCenterPageSite.class, params, 0);
    }

    public void openSpecialPage(HashMap<String, Object> params) {
        PageNavigator.popup(context, ActivitySetSite.class, params, 1);
    }

    public void openFullScreenAd(HashMap<String, Object> params) {
        PageNavigator.popup(context, FullScreenAdSite.class, params, 0);
    }

    public void openSelfie(Context context, HashMap<String, Object> params) {
        PageNavigator.popup(context, SelfieGuideSite.class, params, 1);
    }

    /**
     * Only closes page 1 if showLoading opened it, then allows it to open again.
     */
    public void hideLoading() {
        if (loadingShown) {
            PageSwipeController.getInstance(context).closePage(1, null);
            loadingShown = false;
        }
    }

    public void openResourceShop() {
        PageNavigator.popup(context, ThemeSite.class, null, 1);
    }

    /**
     * Has no guard like showLoading, so each call opens page 8 again with the caller's context.
     */
    public void showTips(Context context, HashMap<String, Object> params) {
        PageSwipeController.getInstance(context).openPage(8, params, 300);
    }
}
