/*
 * Launch-time site that decides which page follows the boot screen. startBoot goes straight to
 * routeBootPage, which branches on the app_first_install_open setting. An empty value writes the
 * camera defaults and opens BootGuideSite. The value "false" on an update's first run resets
 * defaults, then either logs the user out and shows a dialog that leads to the guide, or opens the
 * guide directly. Otherwise "false" opens the camera overlay or the home page. Every method
 * depends on the context stored by MakePage.
 */
package com.elnenor.booting.site;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.CommonUtils;

import com.elnenor.account.util.AccountHelper;
import com.elnenor.album.AppStartupHelper;
import com.elnenor.album.site.WebPage;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.album.ui.MessageDialog;
import com.elnenor.booting.BootImgPageV2;
import com.elnenor.camera.site.HomeOverlaySite;
import com.elnenor.framework.AppHolder;
import com.elnenor.framework.PageNavigator;
import com.elnenor.home.site.HomeSite;
import com.elnenor.mancamera2017.R;
import com.elnenor.setting.SettingCache;
import com.elnenor.utils.ApiConfig;

import java.util.HashMap;

/**
 * 开机场景
 */

public class BootImgSite extends BaseSite {

    /**
     * Created with the constructing thread's Looper; showFirstRunDialog posts the dialog through
     * it.
     */
    protected Handler handler = new Handler();
    protected Context context;

    public BootImgSite() {
        super(10);
    }

    @Override
    public IPage MakePage(Context context) {
        this.context = context;
        return new BootImgPageV2(context, this);
    }

    public void startBoot(HashMap<String, Object> extra) {
        // The caller's extra is forwarded only on the first-install branch; the other branches
        // build their own maps.
        routeBootPage(extra);
    }

    private void initDefaultSettings() {
        //初始化保存到系统相册的配置是否定义，若没有，则为"0"
        if (TextUtils.isEmpty(SettingCache.getValue(context, "cmr_save_img_to_sys")) || (!TextUtils.isEmpty(SettingCache.getValue(context, "cmr_save_img_to_sys")) && SettingCache.getValue(context, "cmr_save_img_to_sys").equals("0"))) {
            SettingCache.putString(context, "cmr_save_img_to_sys", "0");
        } else {
            SettingCache.putString(context, "cmr_save_img_to_sys", "1");
        }
        SettingCache.remove(context, "ULSeeSdkOutOfDate");
        //初始化图片质量与视频质量
        SettingCache.putString(context, "cmr_img_quality", "1");
        SettingCache.putString(context, "cmr_high_quality_video", "1");
        //显示新功能提示
        SettingCache.putString(context, "new_tip_for_21", "1");
        //默认滤镜
        if (SettingCache.isMissing(context, "0") || SettingCache.getIntOrZero(context, "0") < 26) {
            SettingCache.putString(context, "camera_filter", "67927");
        }

        SettingCache.putString(context, "record_saving_times", "0");
        SettingCache.putString(context, "is_recommend_show", "0");
        // Records the current version code under "0", so the next update's check compares against
        // this run.
        SettingCache.putString(context, "0", ApiConfig.getVersionCode(context));
        SettingCache.save(context);
    }

    /**
     * 显示编辑引导页判断
     *
     * @return
     */
    private boolean shouldShowEditGuide() {
        // All three must hold: app version code at least 16, a logged-in user, and no stored
        // need_to_edit value.
        return CommonUtils.GetAppVerCode(context) >= 16 && AccountHelper.isLoggedIn(context)
                && TextUtils.isEmpty(UserInfoStorage.getUserInfo(context, "need_to_edit"));
    }


    /**
     * Used only on first install. Unlike initDefaultSettings, it sets watermark and video switches
     * but never writes the version key "0" or the default filter.
     */
    private void initCameraDefaults() {
        //水印
        SettingCache.putString(context, "cmr_watermark", String.valueOf(7));
        //拍照质量
        SettingCache.putString(context, "cmr_img_quality", "1");
        //视频开关
        SettingCache.putString(context, "video_switch", "1");
        //视频水印
        SettingCache.putString(context, "video_water_mark", "watermark0");
        //高质量视频
        SettingCache.putString(context, "cmr_high_quality_video", "1");
        SettingCache.putString(context, "record_saving_times", "0");
        SettingCache.putString(context, "is_recommend_show", "0");
        SettingCache.save(context);
    }

    private void gotoBootGuide() {
        HashMap<String, Object> extra = new HashMap<>();
        // The flag is the string "true", not a Boolean like the other extras in this class.
        extra.put("is_just_to_see_boot_guide_page", "true");
        PageNavigator.openPage(context, true, BootGuideSite.class, extra, 0);
    }

    private void showFirstRunDialog() {
        //清除个人信息
        AppStartupHelper.logoutUser(context);
        // Posting defers the dialog until the current message finishes, so routeBootPage has
        // already returned when it appears.
        handler.post(new Runnable() {
            @Override
            public void run() {
                MessageDialog dialog = MessageDialog.create(context, 9);
                dialog.setDialogTitle(context.getString(R.string.login_expired_again));
                dialog.setListener(new MessageDialog.DialogListener() {
                    @Override
                    public void onCancel(MessageDialog dialog) {
                        // Only cancelling the dialog moves on to the guide; onConfirm has an empty
                        // body.
                        gotoBootGuide();
                    }

                    @Override
                    public void onConfirm(MessageDialog dialog) {

                    }
                });
                dialog.show();
            }
        });

    }

    /*
     * 逻辑：
     * 1.判断是否首次安装
     * 2.判断是否需要编辑个人信息
     */
    private void routeBootPage(HashMap<String, Object> extra) {
        // An empty value is treated as a first install, and "false" as an existing install.
        final String status_install = SettingCache.getValue(context, "app_first_install_open");
        if (TextUtils.isEmpty(status_install)) {
            initCameraDefaults();
            PageNavigator.openPage(context, true, BootGuideSite.class, extra, 0);
            return;
        } else if (!TextUtils.isEmpty(status_install)
                && status_install.equals("false")
                && AppHolder.getInstance().IsUpdateFirstRun()) {
            //需要显示编辑引导页
            initDefaultSettings();
            // initDefaultSettings has already normalized the settings, so both paths below see the
            // updated values.
            if (shouldShowEditGuide()) {
                showFirstRunDialog();
            } else {
                //进入新版本界面
                gotoBootGuide();
            }
            return;
        } else if (!TextUtils.isEmpty(status_install)
                && status_install.equals("false")) {
            //判断跳转页面
            if (!TextUtils.isEmpty(SettingCache.getValue(context, "cmr_open_camera_when_enter"))
                    && SettingCache.getValue(context, "cmr_open_camera_when_enter").equals("1")) {
                // Same choice as BootGuideSite.showNextPage, but opened with openPage and no
                // cross-fade.
                HashMap<String, Object> initValues = new HashMap<>();
                initValues.put("cmr_open_camera_when_enter", true);
                PageNavigator.openPage(context, true, HomeOverlaySite.class, initValues, 0);
            } else {
                HashMap<String, Object> map = new HashMap<>();
                map.put("play_boot_anim", true);
                PageNavigator.openPage(context, true, HomeSite.class, map, 0);
            }
            // A non-empty value other than "false" matches none of the three branches, so no page
            // is opened.
            return;
        }
    }

    public void gotoAlbum(HashMap<String, Object> config) {
        // Opens WebPage as a popup over the current page, handing it the caller's config.
        PageNavigator.popupPage(context, WebPage.class, config, 0);
    }

    public void navigateTo(Class<? extends BaseSite> cls, HashMap<String, Object> extra) {
        // Replaces the current site with the given BaseSite subclass.
        PageNavigator.switchPage(context, cls, extra, 0);
    }

}
