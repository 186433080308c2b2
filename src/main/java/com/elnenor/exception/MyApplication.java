/*
 * Sets up the process when it starts: crash reporting, preference stores, analytics, saved GL
 * limits, native graphics and SDK settings. onCreate runs the shared setup in every process, then
 * splits on the process name. The app's own process gets the face tracker, SDKs, stat channels, a
 * media-store observer that reloads albums, the payment debug flag and the database. Any other
 * process only gets the file cache. Many steps sit in their own try block, so one library failing
 * does not stop the rest. The static instance is assigned early so that config objects and static
 * helpers can reach the context through getInstance.
 */
package com.elnenor.exception;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import app.server.ApiClient;
import app.server.ChannelInfo;
import app.server.ConfigStorage;
import app.server.ServerConfig;

import cn.garmevio.framework.FileCacheMgr;
import cn.garmevio.framework2.permission.PermissionFactory;
import cn.garmevio.pgles.PGLNativeIpl;
import cn.garmevio.statisticlibs.BeautyStat;
import cn.garmevio.system.TagMgr;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.MakeBmpV2;

import com.elnenor.account.util.AccountHelper;
import com.elnenor.album.customview.MediaAlbumLoader;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.beautyaccount.LoginConfig;
import com.elnenor.beautyaccount.firstopenapp.FirstOpenAppStaManager;
import com.elnenor.booting.BootVersionUtils;
import com.elnenor.communityplayer.CommunityPlayer;
import com.elnenor.framework.AppHolder;
import com.elnenor.gl.filter.base.GlUtil;
import com.elnenor.mancamera2017.DeviceLevelInfo;
import com.elnenor.pay.PayApiCore;
import com.elnenor.pay.db.DatabaseManager;
import com.elnenor.resource.ResourceDownloadMgr;
import com.elnenor.resource.ResourceManager;
import com.elnenor.setting.SettingCache;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.statistics.VlogCamHommeStatiConfig;
import com.elnenor.tracker.PocoFaceTracker;
import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.FileUtils2;
import com.elnenor.videologlibs.config.ResourceInitTask;
import com.elnenor.videologlibs.config.VlogGlobalConfig;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.utils.PrefCache;
import com.android.simplesocality.stat.StatServiceH;
import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.zhy.autolayout.config.AutoLayoutConifg;

import app.tracker.StatTracker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MyApplication extends MultiDexApplication {
    /**
     * Null until onCreate assigns it.
     */
    protected static MyApplication instance;

    /**
     * initSdks overwrites this with dev or prod, based on the app_mode setting.
     */
    public static String buildEnv = "prod";

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        final CrashLogHandler handler = new CrashLogHandler();
        handler.install(getApplicationContext());

        //腾讯 Bugly
        final CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        // Attaches a path from CrashPathHelper to each crash report. Any failure returns null
        // instead of throwing inside the crash callback.
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                    map.put("path", CrashPathHelper.getPath(MyApplication.this));
                    return map;
                } catch (Throwable e) {
                    return null;
                }
            }
        });
        // The channel is set on Bugly only when a version tag exists.
        String channel = BootVersionUtils.getVersionTag();
        if (channel != null) {
            strategy.setAppChannel(channel);// APP的渠道标识
        }

        CrashReport.initCrashReport(getApplicationContext(), "", false, strategy);

        AutoLayoutConifg.getInstance().useDeviceSize();

        AppHolder.getInstance().onCreate(this);
        ChannelInfo.init(this);
        TagMgr.Init("other_config_sp");
        SettingCache.setSpName("setting_sp");
        // Reuses the setting_sp name just given to SettingCache, together with its cache.
        PrefCache.init(this, "setting_sp", SettingCache.getCache());

        try {
            if (Build.VERSION.SDK_INT >= 24) {
                // On API 24 and up, installs an empty VM policy, so no VM-level StrictMode checks
                // such as file URI exposure are enforced.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            }
        } catch (Throwable e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }

        // Guarded by s_statsInitialized, so a later call from initWithContext does nothing.
        initAnalytics();

        // Resource downloads and the album preload start only when both storage permissions are
        // already granted. The album scan runs on a background thread.
        if (PermissionFactory.CheckState(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE})) {
            ResourceDownloadMgr.init(this);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MediaAlbumLoader.getInstance(MyApplication.this).refreshAlbums(false);
                }
            }).start();
        }

        DeviceLevelInfo deviceInfo;
        try {
            // A failure here leaves deviceInfo null. The GL query, the device level and the
            // tracker setup below all allow for that.
            deviceInfo = new DeviceLevelInfo(this);
        } catch (Exception e) {
            e.printStackTrace();
            deviceInfo = null;
        }

        // 没有保存过最大纹理尺寸时,通过 GL 查询并保存
        if ((deviceInfo != null ? deviceInfo.getMaxTextureSize() : 0) <= 0) {
            try {
                final DeviceLevelInfo levelInfo = deviceInfo;
                // The callback reads the renderer and maximum texture size from GlUtil and stores
                // both on the captured DeviceLevelInfo.
                GlUtil.initGLMaxTextureSize(new Runnable() {
                    @Override
                    public void run() {
                        String glRenderer = GlUtil.getGlRenderer();
                        int maxTextureSize = GlUtil.getMaxTextureSize();
                        if (levelInfo != null) {
                            levelInfo.saveGlInfo(glRenderer, maxTextureSize);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            PGLNativeIpl.PGLNativeInit(this);
        } catch (Exception e){
            e.printStackTrace();
        }

        // A null process name also takes the else branch, like any process whose name differs from
        // the package name.
        String processName = CommonUtils.GetProcessName(this);
        //判断当前进程是否是应用所在的进程
        if(processName != null && processName.equals(getPackageName())) {
            // Stays -1 when there is no device info or computing the level throws. That value is
            // passed to the face tracker as is.
            int level = -1;
            if (null != deviceInfo) {
                try {
                    deviceInfo.computeMissingLevels();
                    level = deviceInfo.getDeviceLevel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                PocoFaceTracker.getInstance().setSenseTrackerEnable(true, level);
                PocoFaceTracker.getInstance().initTracker(MyApplication.this, 5);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            initSdks();

            try {
                String pocoChannel = ChannelInfo.getChannel();
                if(pocoChannel != null && pocoChannel.length() > 0)
                {
                    // A non-empty channel is passed to StatService with the flag set. Otherwise
                    // null and false are passed.
                    StatService.setAppChannel(this, pocoChannel, true);
                }
                else
                {
                    StatService.setAppChannel(this,null,false);
                }
                String um2Channel = ChannelInfo.getChannel();
                if (um2Channel == null || um2Channel.length() == 0)
                {
                    // The Umeng init falls back to a fixed channel name when none is configured.
                    um2Channel = "BEAUTY.INC";
                }
                UMConfigure.init(this, "", um2Channel, UMConfigure.DEVICE_TYPE_PHONE, null);
                //统计配置
                BeautyStat.Config statConfig = AppStatistics.getDefaultConfig(this);
                // In debug builds, stats go to the test project URLs and use debug-and-track mode.
                if(ConfigStorage.isDebug(this)){
                    statConfig.serverURL = "http://stat.example:8106/sa?project=xnxj_project_test";
                    statConfig.configureUrl = "http://stat.example:8106/config/?project=xnxj_project_test";
                    statConfig.debugMode = SensorsDataAPI.DebugMode.DEBUG_AND_TRACK;
                }
                statConfig.channel = ChannelInfo.getChannel();
                BeautyStat.Init(this, statConfig);
                AppStatistics.saveFirstVisitTime(this);
                AppStatistics.syncUserProfile(this);
            } catch (Throwable e) {
                CrashReport.postCatchedException(e);
                e.printStackTrace();
            }

            ContentResolver resolver = getContentResolver();
            if(resolver != null){
                // Watches external images and their descendants. mediaObserver reloads albums on
                // any change.
                resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
            }

            // Passes the version name and debug flag to PayApiCore. It reads instance, which was
            // assigned at the top of onCreate.
            PayApiCore.showPayDialog(ApiConfig.getVersionName(instance), ConfigStorage.isDebug(instance));//更新 支付 debug 开关

            DatabaseManager.getInstance().init(this);
        }else{
            // Non-main processes only get the file cache, with false as the second argument,
            // unlike the true used in initWithContext.
            FileCacheMgr.Init(ServerConfig.getInstance(this).cacheDir, false);
        }

    }

    /**
     * Runs only in the main process. The whole body shares one catch, so a failure skips the
     * remaining SDK setup, but initVlogModule still runs afterwards.
     */
    private void initSdks() {//建议所有的第三方sdk都在这里初始化

        try {
            MakeBmpV2.MEM_SCALE = 0.1f;
            //设置环境配置
            String mode = SettingCache.getValue(this, "app_mode");
            // Debug is true only when app_mode is dev or beta. An empty or missing value means
            // prod.
            boolean isDebug = !TextUtils.isEmpty(mode) && (mode.equals("dev") || mode.equals("beta"));
            new LoginConfig.Builder()
                    .setApplication(this)
                    .setAppName("camhomme_android")
                    .setVersionName(ApiConfig.getVersionName(this))
                    .setDebugModel(isDebug)
                    .build();
            ChangeFaceRegister.register(this, isDebug);

            if(isDebug) {
                buildEnv = "dev";
                // StatTracker's last argument is false for dev and beta, and true for prod.
                StatTracker.init(this, "", "", false);
            } else {
                buildEnv = "prod";
                StatTracker.init(this, "", "", true);
            }

            if (PermissionFactory.CheckState(MyApplication.this, new String[]{Manifest.permission.READ_PHONE_STATE})) {
                String username = null;
                boolean isLogin = AccountHelper.isLoggedIn(this);
                // Long.parseLong throws on a missing or non-numeric user_id. That lands in the
                // outer catch and skips firstOpenApp.
                Long userId = isLogin ? Long.parseLong(UserInfoStorage.getUserInfo(this, "user_id")) : null;
                FirstOpenAppStaManager.firstOpenApp(this, "camhomme_android", ApiConfig.getVersionName(this), "0", CommonUtils.Encrypt("", BitmapUtils2.getPhoneId(this)), userId, username);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        initVlogModule(this);
    }


    /**
     * Returns null until onCreate has run in this process.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }

    public static boolean s_statsInitialized = false;

    /**
     * Initializes StatServiceH once per process. It reads instance, so it must run after onCreate
     * assigns it.
     */
    public static void initAnalytics() {
        if (!s_statsInitialized) {
            StatServiceH.init(ApiClient.getInstance(instance).GetAppName(), ApiConfig.getVersionName(instance), ConfigStorage.isDebug(instance));
            s_statsInitialized = true;
        }
    }

    /**
     * Repeats the storage- and phone-state-dependent setup from onCreate: resource downloads, an
     * album refresh, the file cache with true as the second argument, analytics if phone-state
     * permission is granted, first-open stats and the vlog resources.
     */
    public static void initWithContext(final Context context) {
        ResourceDownloadMgr.init(context.getApplicationContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaAlbumLoader.getInstance(context).refreshAlbums(false);
            }
        }).start();
        try {
            FileCacheMgr.Init(ServerConfig.getInstance(context.getApplicationContext()).cacheDir, true);
        }
        catch (Throwable t) {
            CrashReport.postCatchedException(t);
            t.printStackTrace();
        }
        if (PermissionFactory.CheckState(context, new String[]{Manifest.permission.READ_PHONE_STATE})) {
            initAnalytics();
        }

        boolean isLogin = AccountHelper.isLoggedIn(context);
        // Unlike initSdks, a bad user_id here throws straight to the caller, and the vlog
        // resources are never initialized.
        Long userId = isLogin ? Long.parseLong(UserInfoStorage.getUserInfo(context, "user_id")) : null;
        String username = null;
        FirstOpenAppStaManager.firstOpenApp(context, "camhomme_android", ApiConfig.getVersionName(context), "0", CommonUtils.Encrypt("", BitmapUtils2.getPhoneId(context)), userId, username);

        initVlogResources(context);
    }

    /**
     * Creates the temp, edit and suit folders first, then runs the init, load and clean tasks in
     * that order.
     */
    private static void initVlogResources(Context context) {

        // 创建目录
        FileUtils2.ensureDir(VlogGlobalConfig.getTempVideoPath(), false);
        FileUtils2.ensureDir(VlogGlobalConfig.getEditFolder(), false);
        FileUtils2.ensureDir(VlogGlobalConfig.getSuitFolder(), false);

        // 资源初始化
        ArrayList<ResourceInitTask> taskList = new ArrayList<>();
        taskList.add(ResourceManager.TaskFactory.createInitTask());
        taskList.add(ResourceManager.TaskFactory.createLoadTask());
        taskList.add(ResourceManager.TaskFactory.createCleanTask());
        VlogGlobalConfig.ResourceInitializer.initResources(context.getApplicationContext(), taskList);
    }

    /**
     * 初始化vlog模块入口
     *
     * @param context
     */
    private static void initVlogModule(Context context) {
        String appPath = ConfigStorage.getAppDir(context);
        VlogCamHommeModuleConfig config = new VlogCamHommeModuleConfig(context, appPath);
        // One config object serves as the resource, camera and action config for the vlog library.
        VlogGlobalConfig.setResourceConfig(config);
        VlogGlobalConfig.setCameraConfig(config);
        VlogGlobalConfig.setActionConfig(config);

        VlogGlobalConfig.init(context.getApplicationContext(), config.getAppPath());

        // Uses getInstance, so this only works after onCreate has assigned instance.
        CommunityPlayer.init(getInstance(), 6, appPath, null);
        //统计
        VlogCamHommeStatiConfig vlogCamHommeStatiConfig = new VlogCamHommeStatiConfig();
        // One stat object receives the page, click and event callbacks.
        VlogStatMgr.getInstance().setIVlogStatPageTJ(vlogCamHommeStatiConfig);
        VlogStatMgr.getInstance().setIVlogStatClickTj(vlogCamHommeStatiConfig);
        VlogStatMgr.getInstance().setIVlogStatEventTj(vlogCamHommeStatiConfig);
    }

    /**
     * With a null Handler, onChange runs on whichever thread delivers the notification. The
     * refresh is moved to a new thread.
     */
    private ContentObserver mediaObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            String[] perms = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            boolean permissionIsEnable = PermissionFactory.CheckState(MyApplication.this, perms);
            if (permissionIsEnable) {
                // Releases the loaded albums on every change. A forced refresh then starts only if
                // no load is already in progress.
                MediaAlbumLoader.getInstance(MyApplication.this).release();
                if (!MediaAlbumLoader.getInstance(MyApplication.this).isLoading()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            MediaAlbumLoader.getInstance(MyApplication.this).refreshAlbums(true);
                        }
                    }).start();
                }
            }
        }
    };
}
