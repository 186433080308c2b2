/*
 * Holds a single process-wide set of server endpoint URLs, keys and version strings for the
 * special-activity feature. init builds it once under a class lock, deriving every endpoint from a
 * base URL plus an environment segment, and records the API and app versions in static fields
 * shared by all instances. getInstance returns that object, first calling
 * AppStartupHelper.initServerUrls when none exists yet; release drops it so a later init can
 * rebuild it.
 */
package com.elnenor.specialActivity.net;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.album.AppStartupHelper;

public class ApiConfig {

    private static ApiConfig instance;
    private static boolean hasInitilized = false;

    private String baseUrl;
    private String appId = "YOUR_APP_ID";

    private String activityListUrl;
    private String reportUrl;
    private String detailUrl;
    private String likeUrl;
    private String dislikeUrl;
    private String createUrl;
    private String destroyUrl;
    private String appKey;
    private String env;
    private static String apiVersion = "1.0.0";
    private static String appVersion = "1.0.0";

    /**
     * url and env are concatenated as given, so a null env yields the literal segment "null".
     * reportUrl and appKey stay null unless baseUrl or env equals one of the exact strings tested
     * below.
     */
    private ApiConfig(String url, String apiVer, String env) {
        baseUrl = url;
        apiVersion = apiVer;
        this.env = env;

        if(!TextUtils.isEmpty(baseUrl) && baseUrl.equals("http://api.service.example/circle/api")){
            reportUrl = "http://wap.company.example/camhomme/"+env+"/public"+"/index.php?r=Info/Report";
        } else if (!TextUtils.isEmpty(baseUrl) && baseUrl.equals("http://test.service.example/circle/api")) {
            reportUrl = "http://tw.company.example/beauty/app/wap/camhomme/"+env+"/public"+"/index.php?r=Info/Report";
        }

        if(!TextUtils.isEmpty(env) && env.equals("prod")){
            appKey = "YOUR_PROD_APP_KEY";
        } else if (!TextUtils.isEmpty(env) && env.equals("beta")){
            appKey = "YOUR_BETA_APP_KEY";
        }

        url = baseUrl + "/"+env+"/public";
        activityListUrl = url + "/index.php?r=activity/activity/GetActivityByQuan";
        detailUrl = url + "/index.php?r=activity/activity/GetDetail";
        likeUrl = url + "/index.php?r=Article/Like";
        dislikeUrl = url + "/index.php?r=Article/Dislike";
        String activityDetailUrl = url + "/index.php?r=Article/DetailPage";
        createUrl = url + "/index.php?r=Article/Create";
        destroyUrl = url + "/index.php?r=Article/Destroy";
    }

    /**
     * Returns whatever instance holds after the startup call, so a caller can still receive null
     * if that call does not create it.
     */
    public static ApiConfig getInstance(Context context) {
        if (instance == null) {
            AppStartupHelper.initServerUrls(context);
        }
        return instance;
    }

    /**
     * Clears both the instance and the init flag under the same lock init uses, so the next init
     * call rebuilds everything.
     */
    public static void release() {
        if (instance != null) {
            synchronized (com.elnenor.utils.ApiConfig.class) {
                if (instance != null) {
                    instance = null;
                    hasInitilized = false;
                }
            }
        }
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDislikeUrl() {
        return dislikeUrl;
    }

    public String getLikeUrl() {
        return likeUrl;
    }

    public String getCreateUrl() {
        return createUrl;
    }

    public String getDestroyUrl() {
        return destroyUrl;
    }

    public String getReportUrl(){
        return reportUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getActivityListUrl() {
        return activityListUrl;
    }

    public String getAppKey(){return appKey;}

    /**
     * Runs at most once until release: the flag turns repeated calls into no-ops, even with a
     * different baseUrl or env. apiVersion is set to defaultVersion before construction, and
     * appVersion comes from com.elnenor.utils.ApiConfig.getVersionName.
     */
    public static void init(Context context,String baseUrl, String env) {
        synchronized (com.elnenor.utils.ApiConfig.class) {
            if (!hasInitilized) {
                apiVersion = defaultVersion();
                createInstance(baseUrl, apiVersion, env);
                appVersion = com.elnenor.utils.ApiConfig.getVersionName(context);
                hasInitilized = true;
            }
        }
    }

    /**
     * Double-checked creation: if an instance already exists, its URLs are kept and the arguments
     * are ignored.
     */
    public static void createInstance(String url, String apiVer, String env) {
        if (instance == null) {
            synchronized (com.elnenor.utils.ApiConfig.class) {
                if (instance == null) {
                    instance = new ApiConfig(url, apiVer, env);
                }
            }
        }
    }

    public String getApiVersion() {
        return apiVersion;
    }

    private static String defaultVersion() {
        return "1.7.0";
    }
}
