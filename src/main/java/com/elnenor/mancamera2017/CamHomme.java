/*
 * Hosts the app's page-site framework and routes each launch to a screen: capture intents open the
 * video-save site, other launches are either restored or passed through the scheme router to the
 * boot page. First-time startup work and a camera-permission event listener are set up in
 * InitData. Stored store versions are loaded in InitFinal, before the content request whose
 * callback compares against them. Backing out of the last root site sets isExiting, which makes
 * onDestroy tear down and end the process. On resume it checks the clipboard for an encoded unlock
 * link, and screenshot callbacks show a share dialog.
 */
package com.elnenor.mancamera2017;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import app.carousel.CarouselAdLoader;
import app.server.ConfigStorage;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework2.BaseFrameworkActivity;
import cn.garmevio.system.TagMgr;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.util.AccountHelper;
import com.elnenor.account.util.SchemeRouter;
import com.elnenor.account.util.ThirdPartyLoginManager;
import com.elnenor.admaster.AdMaster;
import com.elnenor.admaster.data.BootAdRes;
import com.elnenor.album.AppStartupHelper;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.album.ui.MessageDialog;
import com.elnenor.album.ui.ShareDialog3;
import com.elnenor.booting.site.BootImgSite;
import com.elnenor.camera.CameraPage;
import com.elnenor.camera.site.VideoSaveSite;
import com.elnenor.exception.MyApplication;
import com.elnenor.framework.AppHolder;
import com.elnenor.framework.BaseFwActivity;
import com.elnenor.framework.PageNavigator;
import com.elnenor.home.HomePageMain;
import com.elnenor.home.site.HomeSite;
import com.elnenor.home.screenshot.ScreenshotListener;
import com.elnenor.home.screenshot.ScreenshotObserver;
import com.elnenor.mancamera2017.site.activity.MainActivitySite;
import com.elnenor.push.PushInitializer;
import com.elnenor.resource.ResourceManager;
import com.elnenor.setting.SettingCache;
import com.elnenor.setting.SettingPropertyStorage;
import com.elnenor.setting.CustomView.ShareHelper;
import com.elnenor.specialActivity.net.SpecialActivityApi;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.strategy.ResultCallback;
import com.elnenor.strategy.request.ContentRequest;
import com.elnenor.utils.ClipboardHelper;
import com.elnenor.utils.EncodeUtils;
import com.elnenor.utils.FileUtils2;
import com.elnenor.utils.TraceLog;
import com.elnenor.video.page.VideoPreEditPage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the screenshot listener passed to the observer in InitFinal.
 */
public class CamHomme extends BaseFwActivity<MainActivitySite> implements ScreenshotListener {
    /**
     * Set only by the two SITE_BackTo overloads when leaving the root site; onDestroy tears down
     * and exits the process only when it is true.
     */
    protected boolean isExiting = false;
    /**
     * Static, so it outlives this activity; it is loaded in InitFinal and replaced in
     * applyStoreVersions by a differing content_center_max_id.
     */
    public static int contentUpdateFlag; // 缓存内容的更新记录
    /**
     * These three are loaded from SettingCache in InitFinal, defaulting to 0, and compared in
     * applyStoreVersions with the versions the server returns.
     */
    private int oldStoreFilterVersion = 0; // 上次请求的滤镜商城版本号
    private int oldStoreLightEffectVersion = 0; // 上次请求的光影商城版本号
    private int oldStoreTextVersion = 0; // 上次拉取的字体版本号
    /**
     * Created with the activity, so it posts to the main looper; it carries both the
     * content-request callback and the delayed screenshot dialog.
     */
    private Handler handler = new Handler();
    /**
     * True from onResume until onPause; screenshots arriving while it is false are ignored.
     */
    private boolean isResumed;
    /**
     * Static flag set once the startup block in InitData has run its initialisers.
     */
    public static boolean initialized;
    /**
     * Holds the path of the last handled screenshot, so a repeated callback for the same file is
     * dropped.
     */
    private String lastClipText;
    private ShareDialog3 popupDialog;
    /**
     * Static, so it starts at class load and is refreshed on every onStart.
     */
    public static long lastStartTime = System.currentTimeMillis();

    private ScreenshotObserver homeObserver;
    private ClipboardHelper clipboardHelper;
    /**
     * Set when the scheme router returns 2, and read and cleared on the next onRestart.
     */
    private boolean pendingRestart = false;

    @Override
    protected void InitData(@Nullable final Bundle savedInstanceState) {
        super.InitData(savedInstanceState);
        // A site is built here only when the base class has not already supplied one.
        if (mSite == null) {
            mSite = new MainActivitySite();
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Startup initialisers, passed to RunOnce; initialized is set after the account token
        // refresh and before analytics and the event listener.
        RunOnce(new Runnable() {
            @Override
            public void run() {
                ShareData.InitData(CamHomme.this);
                initCaches();
                AppStartupHelper.initServerUrls(CamHomme.this);
                AppStartupHelper.loadRedPointState(CamHomme.this);
                AppStartupHelper.ensureWatermarkDefault(CamHomme.this);
                AppStartupHelper.recordDailyOpen(CamHomme.this);
                AccountHelper.refreshTokenIfExpiring(CamHomme.this);
                initialized = true;

                // Analytics are started here only for a logged-in account.
                if (AccountHelper.isLoggedIn(CamHomme.this)) {
                    MyApplication.initAnalytics();
                }

                EventCenter.addListener(new EventCenter.OnEventListener() {
                    @Override
                    public void onEvent(int id, Object[] params) {
                        switch (id) {
                            // For event id 35 a dialog titled with the no-camera-permission string
                            // is shown; only cancelling it has an effect.
                            case 35: {
                                MessageDialog dialog = MessageDialog.create(CamHomme.this, 9);
                                dialog.setDialogTitle(getString(R.string.no_permission_camera));
                                dialog.setListener(new MessageDialog.DialogListener() {
                                    @Override
                                    public void onCancel(MessageDialog dialog) {
                                        // Uses the activity held by AppHolder rather than this
                                        // one, so navigation happens only when that activity is a
                                        // CamHomme.
                                        final Activity act = AppHolder.getInstance().getActivity();
                                        if (act instanceof CamHomme) {
                                            IPage currentPage = PageNavigator.getCurrentPage(act);
                                            // Already on HomePageMain means no navigation;
                                            // otherwise the home site opens with key_show_type set
                                            // to 1.
                                            if (!(currentPage instanceof HomePageMain)) {
                                                HashMap<String, Object> options = new HashMap<>();
                                                options.put("key_show_type", 1);
                                                PageNavigator.navigateTo(act, true, HomeSite.class, options, 0);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onConfirm(MessageDialog dialog) {
                                    }
                                });
                                dialog.show();
                            }
                            break;
                        }
                    }
                });
            }
        });
    }


    /**
     * Launch routing; the ClipboardHelper is created first because handleLaunchIntent may read and
     * clear the clipboard.
     */
    @Override
    protected void onAppMapGate(Context context, Bundle savedInstanceState, boolean isFresh) {
        Intent intent = getIntent();
        clipboardHelper = new ClipboardHelper(CamHomme.this);
        if (intent != null) {
            Uri uri = null;
            String action = intent.getAction();
            if (action != null) {
                // Any of the three capture actions opens VideoSaveSite with EC_TYPE 2 and, when
                // the caller supplied EXTRA_OUTPUT, that Uri; the return skips restore and scheme
                // handling.
                switch (action) {
                    case MediaStore.ACTION_VIDEO_CAPTURE:
                    case MediaStore.ACTION_IMAGE_CAPTURE:
                    case MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA:
                        Bundle bundle = intent.getExtras();
                        if (bundle != null) {
                            uri = (Uri) bundle.getParcelable(MediaStore.EXTRA_OUTPUT);
                        }
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("EC_TYPE", 2);
                        if (uri != null) {
                            map.put("EC_IMG_SAVE_URI", uri);
                        }
                        SITE_Open(context, true, VideoSaveSite.class, map, 0);
                        return;
                }
            }
        }

        // A fresh start with sites already listed restores them through the framework; with none
        // it goes to the scheme router with isFresh true, so result 0 still reaches the boot page.
        // A non-fresh start passes false, so result 0 opens nothing.
        if (isFresh) {
            ArrayList<BaseSite> sites = mFramework.GetCurrentSiteList();
            if (sites != null && sites.size() > 0) {
                mFramework.onCreate(context, savedInstanceState);
            } else {
                handleLaunchIntent(context, getIntent(), true);
            }
        } else {
            handleLaunchIntent(context, getIntent(), false);
        }
    }

    @Override
    protected void InitFinal(@Nullable Bundle savedInstanceState) {
        super.InitFinal(savedInstanceState);
        // Errors from this second ShareData initialisation are printed and ignored, so the rest of
        // InitFinal still runs.
        try {
            ShareData.InitData(this);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        TraceLog.setEnabled(false);
        // These values must be loaded before requestRawContent below, because the callback
        // compares the server's versions against them.
        contentUpdateFlag = SettingCache.getInt(this, "content_isupdate_flag", 0);
        oldStoreFilterVersion = SettingCache.getInt(this, "old_store_filter_version", 0);
        oldStoreLightEffectVersion = SettingCache.getInt(this, "old_store_light_effect_version", 0);
        oldStoreTextVersion = SettingCache.getInt(this, "old_store_text_version", 0);
        ContentRequest.requestRawContent(this, handler, storeVersionCallback);
        // The observer is stopped only in onDestroy when isExiting is set.
        homeObserver = ScreenshotObserver.getInstance(this);
        homeObserver.startToObserver(this);
        SpecialActivityApi.cacheSpecialList(this);
        PushInitializer.initPush(this);
    }

    /**
     * The flag given to the base SITE_Open is true when the target is HomeSite or a subclass of
     * it.
     */
    @Override
    public void SITE_Open(Context context, Class<? extends BaseSite> site_class, HashMap<String, Object> params, int anim_type) {
        super.SITE_Open(context, HomeSite.class.isAssignableFrom(site_class), site_class, params, anim_type);
    }

    @Override
    public void SITE_BackTo(Context context, Class<? extends BaseSite> site_class, HashMap<String, Object> params, int anim_type) {
        // Leaves the app instead of going back when the current index is 0 and the site list is
        // null or has under two entries; e.g. a single HomeSite at index 0 finishes the activity,
        // while two sites at index 0 go to the base class.
        int index = mFramework.GetCurrentIndex();
        // 是首页
        ArrayList<BaseSite> list = mFramework.GetCurrentSiteList();
        boolean disLoop = (list == null || list.size() < 2);
        if (index == 0 && disLoop) {
            isExiting = true;
            finish();
        } else {
            super.SITE_BackTo(context, site_class, params, anim_type);
        }
    }

    @Override
    public void SITE_OpenAndClosePopup(Context context, Class<? extends BaseSite> site_class, HashMap<String, Object> params, int anim_type) {
        // Same HomeSite test as SITE_Open, applied to the open-and-close-popup call.
        super.SITE_OpenAndClosePopup(context, HomeSite.class.isAssignableFrom(site_class), site_class, params, anim_type);
    }

    @Override
    public void SITE_BackTo(Context context, Class<? extends BaseSite> site_class, HashMap<String, Object> params, AnimatorHolder anim_data) {
        int index = mFramework.GetCurrentIndex();
        // 是首页
        ArrayList<BaseSite> list = mFramework.GetCurrentSiteList();
        boolean disLoop = (list == null || list.size() < 2);
        if (index == 0 && disLoop) {
            isExiting = true;
            finish();
        } else {
            super.SITE_BackTo(context, site_class, params, anim_data);
        }
    }

    /**
     * Called from the startup block in InitData; all three refreshes are given the application
     * context.
     */
    public void initCaches() {
        // The ad list's cache is read here and fetched again on the pool when it is stale.
        AdMaster.getInstance(getApplicationContext()).sync_ar_GetCloudCacheRes(getApplicationContext(), null);
        CarouselAdLoader.getInstance(getApplicationContext()).refresh(getApplicationContext());
        // The resource refresh runs on its own thread; the carousel refresh on the calling
        // thread.
        new Thread(() -> ResourceManager.refreshAll(getApplicationContext())).start();
    }

    @Override
    public void AddTopView(View view, FrameLayout.LayoutParams lp) {
        // Adds only when both arguments are non-null and the view has no parent, so a view already
        // attached anywhere is skipped instead of making addView throw.
        if (view != null && lp != null) {
            if (view.getParent() == null) {
                mTopFr.addView(view, lp);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share flows started through ShareHelper receive their results here after the base class
        // has handled them.
        ShareHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCheckPermissions(BaseFrameworkActivity.IStep step) {
        requestAppPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"},
                new String[]{"android.permission.INTERNET", "android.permission.ACCESS_WIFI_STATE",
                        "android.permission.ACCESS_NETWORK_STATE", "android.permission.READ_PHONE_STATE",
                        "android.permission.REORDER_TASKS"}, new Runnable() {
            @Override
            public void run() {
                // onPermissionsChecked runs before step.Proceed, so storage-dependent
                // initialisation is done before the framework moves to its next step.
                onPermissionsChecked();
                step.Proceed();
            }
        });
    }

    @Override
    protected void onPermissionsChecked() {
        // Storage granted after the Application started (a first launch): what MyApplication.onCreate skipped.
        if (cn.garmevio.framework2.permission.PermissionFactory.CheckState(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"})) {
            MyApplication.initWithContext(this);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // Screen metrics are recomputed after each size change, with the second argument set to
        // true.
        ShareData.InitData(this, true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // finish is requested when another activity is below this one in the task, but creation
        // still continues into super.onCreate.
        if (!isTaskRoot()) {
            this.finish();
        }
        // Devices whose model name, upper-cased, contains MIX are held in sensor portrait; this is
        // set before super.onCreate.
        if (Build.MODEL.toUpperCase(Locale.CHINA).contains("MIX")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // 退出相机也记录应用最后交互时间
        AppStatistics.saveLastActiveTime(this, System.currentTimeMillis());
        super.onDestroy();
        // A third-party login loading indicator left on screen is dismissed with the activity.
        if (ThirdPartyLoginManager.isLoadingShowing()) {
            ThirdPartyLoginManager.dismissLoading();
        }
        // The full teardown runs only after a root back-out, ending with System.exit(0); the
        // analytics kill notice is wrapped so a failure there cannot skip the exit.
        if (isExiting) {
            AppStartupHelper.flushPendingPaths(this);

            homeObserver.stopObserving();

            ShareHelper.clearContext();
            AppHolder.getInstance().quit();
            try {
                MobclickAgent.onKillProcess(this);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            System.exit(0);
        }
    }

    @Override
    protected void onPause() {
        // The four storage singletons are saved on every pause, before isResumed is cleared.
        ConfigStorage.getInstance().Save(this);
        UserInfoStorage.getInstance().Save(this);
        TagMgr.getInstance().Save(this);
        SettingPropertyStorage.getInstance().Save(this);
        isResumed = false;
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Intent intent = getIntent();
        // A restart needs both isRestartNeeded and a pending scheme result 2; pendingRestart is
        // cleared either way, so it only affects the next restart.
        boolean needRestart = isRestartNeeded(intent) && pendingRestart;
        if (needRestart) {
            intent.setData(null);
            openBootPage(this);
        }
        pendingRestart = false;
    }


    private boolean isRestartNeeded(Intent intent) {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // Created here too when onAppMapGate has not yet set it.
        if (clipboardHelper == null) {
            clipboardHelper = new ClipboardHelper(CamHomme.this);
        }
        // The clipboard is checked on every resume; unlockMaterial acts only when the clip holds
        // an unlock link.
        if (clipboardHelper.hasClip()) {
            unlockMaterial(clipboardHelper.getClip());
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        lastStartTime = System.currentTimeMillis();
        // Share state is released on every start.
        ShareHelper.releaseShare();
    }

    private void unlockMaterial(ClipData data) {

        // The decoding below relies on hasUnlockClip having already checked the first item's text,
        // Base64 form and prefix.
        if (hasUnlockClip(data)) {
            byte[] bytes = Base64.decode(data.getItemAt(0).getText().toString().getBytes(), Base64.NO_WRAP);
            String content = new String(bytes);
            SchemeRouter.SchemeParams schemeParams = new SchemeRouter.SchemeParams();
            SchemeRouter.fillParams(content, null, schemeParams);
            SchemeRouter.openArtPage(CamHomme.this, schemeParams);
            // Clearing the clipboard stops the same link from reopening the art page on the next
            // resume.
            clipboardHelper.clear();
        }
    }

    private void handleLaunchIntent(Context context, Intent intent, boolean isFresh) {
        // Result 0 opens the boot page only on a fresh launch, 3 drops any unlock clip and always
        // opens it, 2 defers to the next onRestart, and other values do nothing.
        int result = SchemeRouter.handleIntent(context, intent);
        switch (result) {
            case 0:
                if (isFresh) {
                    openBootPage(context);
                }
                break;
            case 3:
                if (clipboardHelper.hasClip() && hasUnlockClip(clipboardHelper.getClip())) {
                    clipboardHelper.clear();
                }
                openBootPage(context);
                break;
            case 2:
                pendingRestart = true;
                break;
        }
        // The intent's data is cleared in every case, including results not listed in the switch.
        intent.setData(null);
    }

    private boolean hasUnlockClip(ClipData data) {
        // A clip counts only if the helper reports text/plain, its first item has non-empty text
        // that EncodeUtils accepts as Base64, and the decoded text starts with the unlock_material
        // scheme prefix.
        if (data != null && "text/plain".equals(clipboardHelper.getMimeType())) {
            if (data.getItemAt(0) != null && data.getItemAt(0).getText() != null) {
                String str = data.getItemAt(0).getText().toString();
                if (!TextUtils.isEmpty(str) && str.length() > 0 && EncodeUtils.isBase64(str.getBytes())) {
                    byte[] bytes = Base64.decode(str.getBytes(), Base64.NO_WRAP);
                    // Decoded with the platform default charset, the same way unlockMaterial
                    // decodes it.
                    String content = new String(bytes);
                    if (content.startsWith("camhomme://goto?type=unlock_material")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void openBootPage(Context context) {
        AdMaster adManager = AdMaster.getInstance(context);
        BootAdRes bootAd = adManager.getBootAd();
        HashMap<String, Object> options = new HashMap<>();
        // The boot page reads AdMaster's current boot ad from the "boot_img" option.
        options.put("boot_img", bootAd);
        // Opened with the same leading true flag as the home navigation in the permission dialog.
        PageNavigator.navigateTo(context, true, BootImgSite.class, options, 0);
    }

    ResultCallback<String> storeVersionCallback = new ResultCallback<String>() {
        @Override
        public void onResult(String result) {
            // Null results are ignored, so a failed request leaves the stored versions and the
            // material-shop flag unchanged.
            if (result != null) {
                handleStoreResponse(result);
            }
        }
    };

    private void handleStoreResponse(String data) {
        JSONObject object;
        try {
            object = new JSONObject(data);
            // A missing code throws JSONException, which is caught below.
            int httpCode = (int) object.get("code");
            JSONObject dataObj = object.optJSONObject("data");
            // retCode is -1 when data is absent, and an empty object is put in its place so the
            // opt calls below cannot meet a null object.
            int retCode = dataObj != null ? dataObj.optInt("ret_code") : -1;
            if (dataObj == null) {
                dataObj = new JSONObject();
            }
            switch (httpCode) {
                case 200:
                    TraceLog.debug("CamHomme", "请求成功");
                    // With code 200 and ret_code 0 the four values are read from ret_data, the
                    // three store versions are saved as new_* keys, and all four are applied; 201
                    // to 203 are only logged, and other codes are ignored.
                    if (retCode == 0) {
                        String contentZoneMaxId = dataObj.optJSONObject("ret_data").optString("content_center_max_id");
                        String storeFilterVersion = dataObj.optJSONObject("ret_data").optString("asset_store_filter_version");
                        String storeLightEffectVersion = dataObj.optJSONObject("ret_data").optString("asset_store_shadow_version");
                        String storeTextVersion = dataObj.optJSONObject("ret_data").optString("asset_store_manner_version");
                        SettingCache.putString(this, "new_store_filter_version", storeFilterVersion);
                        SettingCache.putString(this, "new_store_light_effect_version", storeLightEffectVersion);
                        SettingCache.putString(this, "new_store_text_version", storeTextVersion);
                        SettingCache.save(this);
                        applyStoreVersions(contentZoneMaxId, storeFilterVersion, storeLightEffectVersion, storeTextVersion);
                    } else {
                        dataObj.optString("ret_msg");
                        dataObj.optString("ret_notice");
                    }
                    break;
                case 201:
                    TraceLog.debug("CamHomme", "所请求的数据不存在");
                    break;
                case 202:
                    TraceLog.debug("CamHomme", "所请求的URL错误");
                    break;
                case 203:
                    TraceLog.debug("CamHomme", "请求数据超时");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void applyStoreVersions(String contentMax, String filterVer, String lightVer, String textVer) {
        // The strings must be decimal integers, or Integer.parseInt throws; e.g.
        // content_center_max_id "12" with a flag of 10 makes the flag 12.
        if (!TextUtils.isEmpty(contentMax) && Integer.parseInt(contentMax) != contentUpdateFlag) {
            contentUpdateFlag = Integer.parseInt(contentMax);
        }

        // The shop flag is set only when all three versions are present and at least one differs;
        // e.g. stored 3, 5, 2 against received "3", "6", "2" sets it, and an empty version skips
        // the check.
        if (!TextUtils.isEmpty(filterVer)
                && !TextUtils.isEmpty(lightVer)
                && !TextUtils.isEmpty(textVer)) {
            if (Integer.parseInt(filterVer) != oldStoreFilterVersion
                    || Integer.parseInt(lightVer) != oldStoreLightEffectVersion
                    || Integer.parseInt(textVer) != oldStoreTextVersion) {
                AppStartupHelper.setMaterialShopFirst(this, true);
            }
        }
    }

    @Override
    public void onScreenshot(Uri mUri, String mPath) {
        // Handles only a non-empty path while resumed, and drops a repeat of the last path.
        if (!TextUtils.isEmpty(mPath) && isResumed) {
            if (!TextUtils.isEmpty(lastClipText)) {
                if (lastClipText.equals(mPath)) {
                    return;
                }
            }
            lastClipText = mPath;
            // The dialog work waits 100 ms, reusing one dialog across screenshots; only image
            // files are shared.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (popupDialog == null) {
                        popupDialog = ShareDialog3.create(CamHomme.this);
                    }
                    if (FileUtils2.isImageFile(mPath)) {
                        IPage topPage = GetTopPage();
                        // isToEdit is true only when the top page is the video pre-edit, camera or
                        // home page.
                        final boolean isToEdit = topPage != null && (topPage instanceof VideoPreEditPage
                                || topPage instanceof CameraPage
                                || topPage instanceof HomePageMain);
                        if (popupDialog.share(mPath, isToEdit)) {
                            popupDialog.show();
                        } else {
                            popupDialog.dismiss();
                            popupDialog = null;
                        }
                    }
                }
            }, 100);
        }
    }
}
