/*
 * Keeps the app's network endpoint settings as one shared instance and hands out the full API URLs
 * built from them. init creates the instance from a base URL and a version indicator, and the
 * constructor builds every endpoint URL from base + "/" + indicator + a fixed path. getInstance
 * returns that instance, calling PreJobUtil.initNetWorkConfig first when none exists yet.
 * clearConfig drops the instance and resets the init and debug flags so a later init can rebuild
 * it. The Context-taking init also reads the installed version name and the "app_mode" setting,
 * and that setting decides whether getFacesShapeIntApi returns beta or production page URLs.
 */
package com.elnenor.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.elnenor.album.PreJobUtil;
import com.elnenor.setting.SettingTagMgr;

public class ManBizConfig {
    /**
     * Starts as "1.0.0" and is overwritten by init(Context, ...) with the GetAppVer result, which
     * can be null if the package lookup fails.
     */
    public static String APP_VERSION = "1.0.0";
    /**
     * Base URL candidates; the endpoint actually used is whatever string the caller passes to
     * init.
     */
    public static final String NORMAL_BASE_API_URL = "http://open.camapp.example/camhomme/biz";
    public static final String DEVELOPING_BASE_API_URL = "http://tw.camapp.example/beauty/app/api/camhomme/biz";
    public static final String LOGIN_BASE_URL_PROD = "https://openapi.camapp.example/services";
    public static final String LOGIN_BASE_URL_DEV = "http://member.dev.camapp.example/services";
    /**
     * Version indicator strings; of these, only BETA_VER is compared in this file, against the
     * app_mode setting.
     */
    public static final String DEV_VER = "devl";
    public static final String BETA_VER = "beta";
    public static final String PROD_VER = "prod";
    private static final String TAG = "ManBizConfig";

    /**
     * Path suffixes that the constructor appends after endpoint + "/" + indicator; each starts
     * with "/" or "?" content already, so no extra separator is added.
     */
    private static final String GET_ALIYUN_TOKEN_URI = "/api/public/index.php?r=Common/AliyunOSSToken";
    private static final String GET_CONTENT_CENTER_URI = "/api/public/index.php?r=ContentCenter/List";
    private static final String COMPLAIN = "/api/public/index.php?r=complain/Suggest";
    private static final String SETTING_SHARE_URI = "/api/public/index.php?r=Setting/Share";
    private static final String UPDATE_APP_URI = "/api/public/index.php?r=Init/UpdateApp";
    private static final String HOME_PAGE_SETTING = "/api/public/index.php?r=Init/AppConfig";
    private static final String CONTENT_DETAIL = "/api/public/index.php?r=ContentCenter/Detail";
    private static final String HAS_UPDATE = "/api/public/index.php?r=Init/GetNew";
    private static final String GET_SAVA_USER_SMALL_PIC_SETTING = "/api/public/index.php?r=picture/index/init";
    private static final String SAVE_USER_SMALL_PIC = "/api/public/index.php?r=picture/index/save";
    private static final String SAVE_PIC_ALIYUN = "/api/public/index.php?r=picture/index/aliyunOSSToken";

    /**
     * Static flag, set only by init(Context, ...) and reset by clearConfig; getFacesShapeIntApi
     * uses it to pick between the two URL sets.
     */
    private static boolean mIsInDebugMode;
    /**
     * The single shared instance, created by init(String, String, String) and null again after
     * clearConfig.
     */
    private static ManBizConfig sFcBizConfig;
    private String mApiVer = "1.0.0";
    private String mAppName = "camhomme_android";
    private String mEndPoint;
    /**
     * Makes repeated init(Context, ...) calls no-ops, so the version and mode are read once per
     * config lifetime until clearConfig resets it.
     */
    private static boolean mHaveInit = false;
    private String mApiVerIndicator;
    private String mGetAliYunToken;
    private String mGetContentList;
    private String mGetComplainApi;
    private String mGetSettingShareApi;
    private String mUpdateAppApi;
    private String mGetHomeImageApi;
    private String mCheckUpdateApi;
    private String mContentDetailApi;
    private String mUploadUsrSmallPicSettingApi;
    private String mSaveUserSmallPicApi;
    private String mGetSavePicAliyunApi;

    /**
     * When no instance exists, logs a warning and delegates to PreJobUtil.initNetWorkConfig, then
     * returns sFcBizConfig as it stands after that call.
     */
    public static ManBizConfig getInstance(Context context) {
        if (sFcBizConfig == null) {
            Log.w(TAG, "Api Configuration not init yet.");
            PreJobUtil.initNetWorkConfig(context);
        }
        return sFcBizConfig;
    }

    /**
     * The whole body runs under the class lock, so the mHaveInit check, the instance creation and
     * the debug flag are set together. The version is read first because it becomes the instance's
     * api version.
     */
    public static void init(Context context, String api_url, String ver_indicator) {
        synchronized (ManBizConfig.class) {
            if (!mHaveInit) {
                APP_VERSION = GetAppVer(context);
                init(api_url, APP_VERSION, ver_indicator);
                mHaveInit = true;
                String appMode = SettingTagMgr.GetTagValue(context, "app_mode");
                // Debug mode is on only when app_mode is exactly "dev" or "beta". An empty or null
                // value short-circuits to false before equals runs, and "prod" also gives false.
                mIsInDebugMode = TextUtils.isEmpty(appMode) ? false : (appMode.equals("dev") || appMode.equals(BETA_VER) ? true : false);
            }
        }
    }

    /**
     * Returns versionName cut at its first underscore, so "2.3.1_beta" becomes "2.3.1" and "2.3.1"
     * is returned unchanged. Returns null when there is no PackageManager or the lookup fails; any
     * Throwable is printed and swallowed.
     */
    public static String GetAppVer(Context context) {
        String out = null;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                if (pi != null) {
                    if (pi.versionName.contains("_")) {
                        int pos = pi.versionName.indexOf("_");
                        out = pi.versionName.substring(0, pos);
                    } else {
                        out = pi.versionName;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return out;
    }

    /**
     * Does the same lookup as GetAppVer but without trimming, so any underscore suffix in
     * versionName is kept.
     */
    public static String getOriAppVer(Context context) {
        String out = null;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                if (pi != null) {
                    out = pi.versionName;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return out;
    }

    /**
     * Uses double-checked creation, so the first call wins and later calls with other URLs are
     * ignored until clearConfig. Unlike init(Context, ...), it does not touch mHaveInit or the
     * debug flag.
     */
    public static void init(String bastApiUrl, String apiVer, String apiVerIndicator) {
        if (sFcBizConfig == null)
            synchronized (ManBizConfig.class) {
                if (sFcBizConfig == null) {
                    sFcBizConfig = new ManBizConfig(bastApiUrl, apiVer, apiVerIndicator);
                }
            }
    }

    /**
     * All URLs are fixed here, once. For example, with NORMAL_BASE_API_URL and the indicator
     * "prod", HOME_PAGE_SETTING becomes
     * ".../camhomme/biz/prod/api/public/index.php?r=Init/AppConfig".
     */
    private ManBizConfig(String endPoint, String apiVer, String apiVerIndicator) {
        mEndPoint = endPoint;
        mApiVer = apiVer;
        mApiVerIndicator = apiVerIndicator;

        String temp = mEndPoint + "/" + mApiVerIndicator;
        mGetAliYunToken = temp + GET_ALIYUN_TOKEN_URI;
        mGetContentList = temp + GET_CONTENT_CENTER_URI;
        mGetComplainApi = temp + COMPLAIN;
        mGetSettingShareApi = temp + SETTING_SHARE_URI;
        mUpdateAppApi = temp + UPDATE_APP_URI;
        mGetHomeImageApi = temp + HOME_PAGE_SETTING;
        mCheckUpdateApi = temp + HAS_UPDATE;
        mContentDetailApi = temp + CONTENT_DETAIL;
        mUploadUsrSmallPicSettingApi = temp + GET_SAVA_USER_SMALL_PIC_SETTING;
        mSaveUserSmallPicApi = temp + SAVE_USER_SMALL_PIC;
        mGetSavePicAliyunApi = temp + SAVE_PIC_ALIYUN;
    }

    /**
     * Resets the instance and both flags inside one lock, so the next init(Context, ...) reruns
     * fully, including the version and mode lookup.
     */
    public static void clearConfig() {
        if (sFcBizConfig != null) {
            synchronized (ManBizConfig.class) {
                if (sFcBizConfig != null) {
                    sFcBizConfig = null;
                    mHaveInit = false;
                    mIsInDebugMode = false;
                }
            }
        }
    }

    /**
     * Logs at warning level on every call.
     */
    public String getApiVer() {
        Log.w(TAG, "getApiVer: " + mApiVer);
        return mApiVer;
    }

    /**
     * mAppName is only ever set by its field initializer.
     */
    public String getAppName() {
        Log.w(TAG, "getAppName: " + mAppName);
        return mAppName;
    }

    public String getAliYunToKen() {
        return mGetAliYunToken;
    }

    public String getContentCenterList() {
        return mGetContentList;
    }

    /**
     * Returns the URL built from HAS_UPDATE (Init/GetNew).
     */
    public String getIsHasNewMessage() {
        return mCheckUpdateApi;
    }

    public String getComplainApi() {
        return mGetComplainApi;
    }

    public String getSettingShareUri() {
        return mGetSettingShareApi;
    }

    public String getUpdateAppApi() {
        return mUpdateAppApi;
    }

    /**
     * Returns the URL built from HOME_PAGE_SETTING (Init/AppConfig).
     */
    public String getHomePageSetting() {
        return mGetHomeImageApi;
    }

    public String getContentCenterDetail() {
        return mContentDetailApi;
    }

    /**
     * Does not use mEndPoint. It returns a fixed absolute URL, chosen first by mIsInDebugMode and
     * then by an exact match of facesType against eight fixed labels, and each label maps to its
     * own key parameter. A null facesType throws a NullPointerException from equals.
     */
    public String getFacesShapeIntApi(String facesType) {
        String api = "";
        // The debug set points at the beta page host; the else branch uses the production host.
        if (mIsInDebugMode) {
            if (facesType.equals("椭圆形脸")) {
                api = "http://tw.camapp.example/beauty/app/wap/camhomme/beta/public/index.php?r=Softtext/Feature&key=ellipse";
            } else if (facesType.equals("心形脸")) {
                api = "http://tw.camapp.example/beauty/app/wap/camhomme/beta/public/index.php?r=Softtext/Feature&key=heart";
            } else if (facesType.equals("方形脸")) {
                api = "http://tw.camapp.example/beauty/app/wap/camhomme/beta/public/index.php?r=Softtext/Feature&key=square";
            } else if (facesType.equals("长方形脸")) {
                api = "http://tw.camapp.example/beauty/app/wap/camhomme/beta/public/index.php?r=Softtext/Feature&key=rectangular";
            } else if (facesType.equals("菱形脸")) {
                api = "http://tw.camapp.example/beauty/app/wap/camhomme/beta/public/index.php?r=Softtext/Feature&key=rhombus";
            } else if (facesType.equals("圆形脸")) {
                api = "http://tw.camapp.example/beauty/app/wap/camhomme/beta/public/index.php?r=Softtext/Feature&key=circle";
            } else if (facesType.equals("角形脸")) {
                api = "http://tw.camapp.example/beauty/app/wap/camhomme/beta/public/index.php?r=Softtext/Feature&key=angular";
            } else if (facesType.equals("增高"))
                api = "https://tw.camapp.example/beauty/app/wap/camhomme/beta/public/index.php?r=softtext/Feature&key=taller";
        } else {
            if (facesType.equals("椭圆形脸")) {
                api = "https://ch.camapp.example/?r=Softtext/feature&key=ellipse";
            } else if (facesType.equals("心形脸")) {
                api = "https://ch.camapp.example/?r=Softtext/feature&key=heart";
            } else if (facesType.equals("方形脸")) {
                api = "https://ch.camapp.example/?r=Softtext/feature&key=square";
            } else if (facesType.equals("长方形脸")) {
                api = "https://ch.camapp.example/?r=Softtext/feature&key=rectangular";
            } else if (facesType.equals("菱形脸")) {
                api = "https://ch.camapp.example/?r=Softtext/feature&key=rhombus";
            } else if (facesType.equals("圆形脸")) {
                api = "https://ch.camapp.example/?r=Softtext/feature&key=circle";
            } else if (facesType.equals("角形脸")) {
                api = "https://ch.camapp.example/?r=Softtext/feature&key=angular";
            } else if (facesType.equals("增高"))
                api = "https://ch.camapp.example/?r=softtext/feature&key=taller";
        }
        // Returns an empty string when no label matched.
        return api;
    }

    /**
     * Returns the URL built from GET_SAVA_USER_SMALL_PIC_SETTING (picture/index/init).
     */
    public String getUploadUserPicSetting() {
        return mUploadUsrSmallPicSettingApi;
    }

    public String getSaveUserSmallPic() {
        return mSaveUserSmallPicApi;
    }

    public String getSavePicAliyun() {
        return mGetSavePicAliyunApi;
    }
}
