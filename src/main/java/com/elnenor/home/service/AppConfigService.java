/*
 * Runs as an IntentService whose handler starts a new thread that fetches the home config, reports
 * the channel and then checks for a first-install gift. Results go into public static fields and
 * into UnlockedItemsHolder.unlockedItems, where other code reads them. A failed fetch leaves the
 * first-screen fields as they were and fills the unlock list from the cached setting, or from a
 * single built-in theme when nothing is cached. The gift check either calls the free-goods
 * endpoint or sets a stored flag, so that a later run retries it.
 */
package com.elnenor.home.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.update.UpdateRequest;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;

import com.elnenor.account.util.AccountRegUtil;
import com.elnenor.camera.filter.UnlockedItemsHolder;
import com.elnenor.framework.AppHolder;
import com.elnenor.home.info.UnlockTheme;
import com.elnenor.home.info.HomeConfig;
import com.elnenor.home.info.HomeScreenInfo;
import com.elnenor.home.info.HomeScreenItem;
import com.elnenor.home.resource.GiftResponse;
import com.elnenor.setting.SettingCache;
import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.ServerJsonUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class AppConfigService extends IntentService {

    /**
     * Replaced as a whole on each successful fetch, with the server list or a new empty list, so
     * it is never null after one.
     */
    public static List<HomeScreenItem> screenItems = new ArrayList<>();
    /** The server sent no first screen: the stored one is deleted (AppStartupHelper.syncHomeInfo). */
    public static boolean clearHomeInfo = false;
    /** How many first-screen items the server sent. */
    public static int homeInfoCount = 0;
    /** The same for PreJobUtil, in its older form. */
    public static boolean s_IsNeed_delete_all = false;
    /**
     * Set together with homeInfoCount, to the same value.
     */
    public static int s_RemoteImageCount = 0;
    public static List<HomeScreenInfo> s_DownSuccessList = new ArrayList<>();
    public static int lastVersion = -1;

    public static boolean running = false;

    public AppConfigService() {
        super("GetAppConfigService");
    }

    private void loadHomeConfig() {

        //查询配置
        HomeConfig config = UpdateRequest.fetchHomeInfo(getApplicationContext());
        // On a null config or a nonzero retCode, screenItems, clearHomeInfo and homeInfoCount keep
        // their earlier values.
        if(config == null || config.retCode != 0){
            //使用默认值
            String defVal = SettingCache.getValue(getApplicationContext(), "filter_theme_lock");
            if (!TextUtils.isEmpty(defVal)) {
                UnlockedItemsHolder.unlockedItems = HomeConfig.parseUnlockList(defVal);
            } else {
                UnlockedItemsHolder.unlockedItems = new ArrayList<>();
                UnlockTheme unlockTheme = new UnlockTheme();
                unlockTheme.setThemeId("1351");
                unlockTheme.setShareType("weixin");
                unlockTheme.setRequired("1");
                UnlockedItemsHolder.unlockedItems.add(unlockTheme);
            }
        } else {
            if(config.faceDetectionExpires != 0){
                // The expiry is stored as a string, and save persists it; a value of 0 leaves the
                // stored value unchanged.
                SettingCache.putString(getApplicationContext(), "ULSeeSdkOutOfDate", String.valueOf(config.faceDetectionExpires));
                SettingCache.save(getApplicationContext());
            }
            List<HomeScreenItem> firstScreen = config.firstScreen;
            // The chained assignments set both flag pairs alike; a null or empty firstScreen gives
            // true, a count of 0 and an empty screenItems, while three items give false and 3.
            clearHomeInfo = s_IsNeed_delete_all = firstScreen == null || firstScreen.isEmpty();
            homeInfoCount = s_RemoteImageCount = firstScreen == null ? 0 : firstScreen.size();
            screenItems = firstScreen != null ? firstScreen : new ArrayList<HomeScreenItem>();
            ArrayList<UnlockTheme> unlockThemes = config.unlockList;
            // An empty or missing unlock list from the server keeps whatever unlock list was
            // already in place.
            if (unlockThemes != null && unlockThemes.size() > 0) {
                UnlockedItemsHolder.unlockedItems = config.unlockList;
            }
        }



        //上报渠道信息
        UpdateRequest.reportChannel(getApplicationContext());
        // The channel report and the gift check run whether or not the config fetch succeeded.
        checkFirstInstallGift();
    }

    /**
     * 判断是否需要进行赠送
     */
    private void checkFirstInstallGift() {
        // The first branch needs the stored value "false" and an update first run; when offline it
        // only sets the retry flag to "1", which the else branch acts on during a later run.
        String isFirstInstall = SettingCache.getValue(AppConfigService.this, "app_first_install_open");
        if (!TextUtils.isEmpty(isFirstInstall) && isFirstInstall.equals("false") && AppHolder.getInstance().IsUpdateFirstRun()) {
            if (NetWorkUtils.isNetworkConnected(this)) {
                fetchGiveGiftTask();
            } else {
                SettingCache.putString(this, "need_run_give_gift_task", "1");
                SettingCache.save(this);
            }
        } else {
            String need_run_give_gift_task = SettingCache.getValue(this, "need_run_give_gift_task");
            if (!TextUtils.isEmpty(need_run_give_gift_task) && need_run_give_gift_task.equals("1")) {
                fetchGiveGiftTask();
            }
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The work moves to a separate thread, so onHandleIntent returns at once, and the
        // IntentService no longer waits for loadHomeConfig to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadHomeConfig();
            }
        }).start();
    }

    private void fetchGiveGiftTask() {
        Context context = this;
        String get_free_goods = SettingCache.getValue(context, "get_free_goods");
        // Any non-empty stored value skips the request; this class never writes that key.
        if(!TextUtils.isEmpty(get_free_goods)){
            return;
        }
        ApiConfig commonConfig = ApiConfig.getInstance(context);
        String result = ServerJsonUtil.getJson(commonConfig.getFreeGoodsUrl(), commonConfig.getAppVersion(context), commonConfig.getAppId(), null);
        GiftResponse giftResponse = AccountRegUtil.getObject(result,GiftResponse.class);
        // A null parse or any code other than 200 reports the raw result to Bugly and sets the
        // retry flag, so the next run through checkFirstInstallGift calls this method again.
        if(giftResponse == null || giftResponse.getCode() != 200){
            String version = ApiConfig.getVersionName(this);
            CrashReport.postCatchedException(new Exception("app后台升级赠送接口freeGoods为 null,version: " + version +
                    " result: " + result));
            SettingCache.putString(context, "need_run_give_gift_task", "1");
            SettingCache.save(context);
            return;
        }
        GiftResponse.GiftData data = giftResponse.getData();
        data.getItem();
    }

}
