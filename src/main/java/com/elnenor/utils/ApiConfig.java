/*
 * Holds the server endpoint URLs the app calls, kept in one process-wide instance. init reads the
 * installed version name, creates the instance from a host and project name, and sets devMode from
 * a stored "app_mode" setting. getInstance falls back to a startup helper when no instance exists
 * yet, and reset clears the state so init can run again. Most getters return URLs built once in
 * the private constructor, while a few pick between two fixed URLs on devMode at each call.
 * devMode is static, so it affects every instance method, including the feature lookup that maps
 * localized shape labels to pages.
 */
package com.elnenor.utils;

import com.elnenor.mancamera2017.R;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.elnenor.album.AppStartupHelper;
import com.elnenor.framework.AppHolder;
import com.elnenor.setting.SettingCache;

public class ApiConfig {
    /**
     * Overwritten by init with the installed version name, which is null if the package lookup
     * fails.
     */
    public static String sdkVersion = "1.0.0";
    /**
     * True only when the stored app_mode is "dev" or "beta"; the mode-dependent getters and
     * getAppVersion read it at call time, not when the instance was built.
     */
    public static boolean devMode = false;
    /**
     * Makes init run once; later calls keep the first host, version and mode. Only reset clears
     * it.
     */
    private static boolean initialized = false;
    /**
     * Set by create and cleared by reset; getInstance can still return null if the startup helper
     * does not create it.
     */
    private static ApiConfig instance;
    /**
     * Holds "1.0.0" only until the constructor overwrites it with the version passed to create.
     */
    private String version = "1.0.0";
    private String projectName;
    private String appId = "camhomme_android";
    private String host;
    private String ossTokenUrl;              // oss token 获取
    private String contentListUrl;           // 内容列表
    private String contentDetailUrl;         // 内容详情
    private String freeGoodsUrl;             // 免费商品
    private String suggestUrl;               // 用户反馈
    private String appConfigUrl;             // 获取APP配置
    private String newsUrl;                  // app消息列表
    private String pictureInitUrl;           // 美图配置
    private String pictureOssTokenUrl;       // 美图oss token
    private String pictureSaveUrl;           // 美图记录保存
    private String collectUrl;               // 收藏
    private String contentColumnUrl;         // 栏目列表
    private String contentIncrUrl;           // 内容计数
    private String unCollectUrl;             // 取消收藏
    private String userCollectListUrl;       // 用户收藏列表
    private String switchDataUrl;
    private String updateAppUrl;

    /**
     * The check and every assignment run under the class lock, so concurrent callers initialize
     * once. If create was already called directly, create does nothing here and the earlier host
     * and project stay in use.
     */
    public static void init(Context context, String host, String projectName) {
        synchronized (ApiConfig.class) {
            if (!initialized) {
                // Uses the installed version name cut at the first underscore, so "3.2.0_xyz"
                // becomes "3.2.0".
                sdkVersion = getVersionName(context);
                create(host, sdkVersion, projectName);
                initialized = true;
                // A missing or empty setting, or any value other than "dev" or "beta", leaves
                // devMode false.
                String mode = SettingCache.getValue(context, "app_mode");
                devMode = (!TextUtils.isEmpty(mode)) && ((mode.equals("dev")) || (mode.equals("beta")));
            }
        }
    }

    /**
     * Returns null when there is no package manager or the lookup throws. A null versionName also
     * throws inside the try, and the result is null. Example: "4.1.2_7" has its underscore at
     * index 5, so substring(0, 5) gives "4.1.2".
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager;
        String versionName = null;
        if ((packageManager = context.getPackageManager()) != null) {
            try {
                PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
                if (info != null) {
                    if (info.versionName.contains("_")) {
                        int index = info.versionName.indexOf("_");
                        versionName = info.versionName.substring(0, index);
                    } else {
                        versionName = info.versionName;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    /**
     * Returns the int versionCode as a string through concatenation, or "0" when the package
     * manager is missing or the lookup throws.
     */
    public static String getVersionCode(Context context) {
        PackageManager packageManager;
        String versionCode = "0";
        if ((packageManager = context.getPackageManager()) != null) {
            try {
                PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
                if (info != null) {
                    versionCode = "" + info.versionCode;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    /**
     * Not synchronized. When no instance exists it logs a warning and asks AppStartupHelper to set
     * up the server URLs, then returns whatever instance holds afterwards.
     */
    public static ApiConfig getInstance(Context context) {
        if (instance == null) {
            Log.w("ManBizConfig", "Api Configuration not init yet.");
            AppStartupHelper.initServerUrls(context);
        }
        return instance;
    }

    /**
     * Checked twice around the class lock. It clears instance, devMode and initialized together so
     * that the next init rebuilds everything with a fresh host and mode. When instance is already
     * null, nothing changes, including initialized and devMode.
     */
    public static void reset() {
        if (instance != null) {
            synchronized (ApiConfig.class) {
                if (instance != null) {
                    instance = null;
                    devMode = false;
                    initialized = false;
                }
            }
        }
    }

    /**
     * Ignores host and projectName. It picks one of two fixed URLs from devMode on every call, so
     * a mode change applies at once.
     */
    public String getTestDelUserUrl() {
        String url;
        if (devMode) {
            url = "http://tw.vendor.example/beauty/app/api/app_source/biz/beta/admin/public/index.php?r=Test/TestDelUserAndGoods&user_id=XXX&project_name=camhomme&version=3.2.0";
        } else {
            url = "http://open.vendor.example/app_source/biz/prod/admin/public/index.php?r=Test/TestDelUserAndGoods&user_id=XXX&project_name=camhomme&version=3.2.0";
        }
        return url;
    }

    public String getSuggestUrl() {
        return suggestUrl;
    }

    public String getContentDetailUrl() {
        return contentDetailUrl;
    }

    public String getContentListUrl() {
        return contentListUrl;
    }

    public String getFreeGoodsUrl() {
        return freeGoodsUrl;
    }

    public String getAppConfigUrl() {
        return appConfigUrl;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    /**
     * Like the other mode-dependent getters, it picks the URL from devMode on each call rather
     * than building it in the constructor.
     */
    public String getBuyInstrUrl() {
        String url;
        if (devMode) {
            url = "http://tw.vendor.example/beauty/app/wap/camhomme/beta/public/index.php?r=Softtext/BuyInstr";
        } else {
            url = "http://ch.vendor.example/?r=Softtext/BuyInstr";
        }
        return url;
    }

    public String getPictureOssTokenUrl() {
        return pictureOssTokenUrl;
    }

    public String getPictureSaveUrl() {
        return pictureSaveUrl;
    }

    /**
     * Chosen from devMode on each call; the two URLs use different routes, not only different
     * hosts.
     */
    public String getReportUrl() {
        String url;
        if (devMode) {
            url = "http://tw.vendor.example/zt/web/index.php?r=report/show/index";
        } else {
            url = "http://zt.vendor.example/index.php?r=report/show/index";
        }
        return url;
    }

    public String getSwitchDataUrl() {
        return this.switchDataUrl;
    }

    public String getUpdateAppUrl() {
        return this.updateAppUrl;
    }

    public String getPictureInitUrl() {
        return this.pictureInitUrl;
    }

    public String getCollectUrl() {
        return collectUrl;
    }

    public String getContentColumnUrl() {
        return contentColumnUrl;
    }

    public String getContentIncrUrl() {
        return contentIncrUrl;
    }

    public String getUnCollectUrl() {
        return unCollectUrl;
    }

    public String getUserCollectListUrl() {
        return userCollectListUrl;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Same pattern as getTestDelUserUrl. Only the non-dev URL carries a version parameter.
     */
    public String getTestDelUniqueUrl() {
        String url;
        if (devMode) {
            url = "http://tw.vendor.example/beauty/app/api/app_source/biz/beta/admin/public/index.php?r=Test/TestDelUnique&unique=XXX&project=camhomme";
        } else {
            url = "http://open.vendor.example/app_source/biz/prod/admin/public/index.php?r=Test/TestDelUnique&unique=XXX&project=camhomme&version=3.2.0";
        }
        return url;
    }

    public String getVersion() {
        return version;
    }

    /**
     * In dev or beta mode it reports a fixed version string instead of the installed one.
     * Otherwise it returns getVersionName's result, which can be null.
     */
    public String getAppVersion(Context context) {
        if (devMode) return "88.8.8";
        return getVersionName(context);
    }

    /**
     * Checked twice around the class lock. Once an instance exists, later calls with different
     * arguments are ignored until reset.
     */
    public static void create(String host, String versionName, String projectName) {
        if (instance == null) {
            synchronized (ApiConfig.class) {
                if (instance == null) {
                    instance = new ApiConfig(host, versionName, projectName);
                }
            }
        }
    }

    /**
     * Every endpoint is host + "/" + projectName + "/api/public/index.php?r=" + a route. For
     * example, host "H" and project "P" give contentListUrl
     * "H/P/api/public/index.php?r=ContentCenter/List". A null host or projectName becomes the text
     * "null" through string concatenation.
     */
    private ApiConfig(String host, String sdkVersion, String projectName) {
        this.host = host;
        version = sdkVersion;
        this.projectName = projectName;

        // Built once, so a later devMode change does not alter any of these URLs; only reset
        // followed by init does.
        String urlPrefix = this.host + "/" + this.projectName;
        ossTokenUrl = (urlPrefix + "/api/public/index.php?r=Common/AliyunOSSToken");
        contentListUrl = (urlPrefix + "/api/public/index.php?r=ContentCenter/List");
        suggestUrl = (urlPrefix + "/api/public/index.php?r=complain/Suggest");
        updateAppUrl = (urlPrefix + "/api/public/index.php?r=Init/UpdateApp");
        appConfigUrl = (urlPrefix + "/api/public/index.php?r=Init/AppConfig");
        newsUrl = (urlPrefix + "/api/public/index.php?r=Init/GetNew");
        contentDetailUrl = (urlPrefix + "/api/public/index.php?r=ContentCenter/Detail");
        pictureInitUrl = (urlPrefix + "/api/public/index.php?r=picture/index/init");
        pictureSaveUrl = (urlPrefix + "/api/public/index.php?r=picture/index/save");
        pictureOssTokenUrl = (urlPrefix + "/api/public/index.php?r=picture/index/aliyunOSSToken");
        switchDataUrl = (urlPrefix + "/api/public/index.php?r=switch/init/getdata");
        contentColumnUrl = (urlPrefix + "/api/public/index.php?r=ContentCenter/GetColumn");
        collectUrl = (urlPrefix + "/api/public/index.php?r=ContentCollect/Collect");
        unCollectUrl = (urlPrefix + "/api/public/index.php?r=ContentCollect/UnCollect");
        userCollectListUrl = (urlPrefix + "/api/public/index.php?r=ContentCollect/GetUserCollectList");
        contentIncrUrl = (urlPrefix + "/api/public/index.php?r=ContentCenter/Incr");
        freeGoodsUrl = (urlPrefix + "/api/public/index.php?r=Init/GetFreeGoods");
    }

    public String getOssTokenUrl() {
        return this.ossTokenUrl;
    }

    /**
     * Compares text with localized shape strings, read through the application context from
     * AppHolder, and with one literal label. It returns the page for the first match in the
     * current mode. Unmatched text returns the empty string, and a null text throws on equals.
     */
    public String getFeatureUrl(String text) {
        String url = "";
        Context context = AppHolder.getInstance().getApplicationContext();
        if (devMode) {
            if (text.equals(context.getResources().getString(R.string.oval))) {
                url = "http://tw.vendor.example/beauty/app/wap/camhomme/beta/public/index.php?r=Softtext/Feature&key=ellipse";
            } else if (text.equals(context.getResources().getString(R.string.hearts))) {
                url = "http://tw.vendor.example/beauty/app/wap/camhomme/beta/public/index.php?r=Softtext/Feature&key=heart";
            } else if (text.equals(context.getResources().getString(R.string.square))) {
                url = "http://tw.vendor.example/beauty/app/wap/camhomme/beta/public/index.php?r=Softtext/Feature&key=square";
            } else if (text.equals(context.getResources().getString(R.string.rectangle))) {
                url = "http://tw.vendor.example/beauty/app/wap/camhomme/beta/public/index.php?r=Softtext/Feature&key=rectangular";
            } else if (text.equals(context.getResources().getString(R.string.rhombus))) {
                url = "http://tw.vendor.example/beauty/app/wap/camhomme/beta/public/index.php?r=Softtext/Feature&key=rhombus";
            } else if (text.equals(context.getResources().getString(R.string.round))) {
                url = "http://tw.vendor.example/beauty/app/wap/camhomme/beta/public/index.php?r=Softtext/Feature&key=circle";
            } else if (text.equals(context.getResources().getString(R.string.arc))) {
                url = "http://tw.vendor.example/beauty/app/wap/camhomme/beta/public/index.php?r=Softtext/Feature&key=angular";
            } else if (text.equals("增高")) {
                url = "https://tw.vendor.example/beauty/app/wap/camhomme/beta/public/index.php?r=softtext/Feature&key=taller";
            }
        } else {
            if (text.equals(context.getResources().getString(R.string.oval))) {
                url = "https://ch.vendor.example/?r=Softtext/feature&key=ellipse";
            } else if (text.equals(context.getResources().getString(R.string.hearts))) {
                url = "https://ch.vendor.example/?r=Softtext/feature&key=heart";
            } else if (text.equals(context.getResources().getString(R.string.square))) {
                url = "https://ch.vendor.example/?r=Softtext/feature&key=square";
            } else if (text.equals(context.getResources().getString(R.string.rectangle))) {
                url = "https://ch.vendor.example/?r=Softtext/feature&key=rectangular";
            } else if (text.equals(context.getResources().getString(R.string.rhombus))) {
                url = "https://ch.vendor.example/?r=Softtext/feature&key=rhombus";
            } else if (text.equals(context.getResources().getString(R.string.round))) {
                url = "https://ch.vendor.example/?r=Softtext/feature&key=circle";
            } else if (text.equals(context.getResources().getString(R.string.arc))) {
                url = "https://ch.vendor.example/?r=Softtext/feature&key=angular";
            } else if (text.equals("增高")) {
                url = "https://ch.vendor.example/?r=softtext/feature&key=taller";
            }
        }
        return url;
    }
}
