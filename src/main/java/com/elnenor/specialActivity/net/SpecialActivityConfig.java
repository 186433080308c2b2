/*
 * Builds and holds the full API URLs for special activities and articles, derived from a base
 * endpoint and a version indicator. init(Context, ...) runs once per process, or once after each
 * clearConfig: it fixes the API version, creates the singleton through init(String, ...), and
 * records the app version. The constructor joins each endpoint path onto
 * "<endPoint>/<indicator>/public" and then exposes the results through getters. Every
 * initialisation path locks on ManBizConfig.class, so it shares that lock with any other code
 * synchronizing on that class.
 */
package com.elnenor.specialActivity.net;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.album.PreJobUtil;
import com.elnenor.utils.ManBizConfig;

public class SpecialActivityConfig {
    private static final String SPECIAL_DETAIL = "/index.php?r=activity/activity/GetDetail";
    private static final String SPECIAL_LIST = "/index.php?r=activity/activity/GetActivityByQuan";

    private static final String ARTICLE_LIKE = "/index.php?r=Article/Like";
    private static final String ARTICLE_DISLIKE = "/index.php?r=Article/Dislike";
    private static final String ARTICLE_DETAIL = "/index.php?r=Article/DetailPage";

    private static final String CREATE_ARTICLE = "/index.php?r=Article/Create";
    private static final String REPORT_ARTICLE = "/index.php?r=Info/Report";
    private static final String DELETE_ARTICLE = "/index.php?r=Article/Destroy";

    private static final  String BETA_SPECIAL_LIST_REQ_ID = "756394";
    private static final  String NORMAL_SPECIAL_LIST_REQ_ID = "756895";



    public static final String DEVELOP_BASE_API_URL = "http://test.vendor.example/garnefen/circle/api";
    /**
     * Because the beta and develop base URLs are the same string, a develop endpoint takes the
     * beta branch in the constructor.
     */
    public static final String BETA_BASE_API_URL = DEVELOP_BASE_API_URL;
    public static final String NORMAL_BASE_API_URL = "http://api.vendor.example/circle/api";


    //wap页 url
    public static final String WAP_BETA_BASE_API_URL = "http://test.vendor.example/beauty/app/wap/camhomme";
    public static final String WAP_NORMAL_BASE_API_URL = "http://wap.vendor.example/camhomme";


    /**
     * Static, so this value is shared by all instances and keeps its default until init(Context,
     * ...) reads the real app version.
     */
    private static String mAppVersion = "1.0.0";
    private static boolean mHaveInit = false;
    /**
     * Also static: the constructor and init(Context, ...) both overwrite it, so the last write
     * wins for every reader.
     */
    private static String mApiVersion = "1.0.0";
    private String mAppName = "camhomme_android";
    private String mApiVerIndicator;

    private String mEndPoint;
    private String mSpecialListApi;
    private String mSpecialDetailApi;

    private String mArticleLikeApi;
    private String mArticleDislikeApi;

    private String mArticleDetailApi;
    private String mCreateArticlelApi;
    private String mReportArticlelApi;
    private String mDeleteArticlelApi;

    private String mSpecial_list_req_id;
    private static SpecialActivityConfig sSpecialConfig;



    private SpecialActivityConfig(String endPoint, String apiVer, String apiVerIndicator) {
        mEndPoint = endPoint;
        mApiVersion = apiVer;
        mApiVerIndicator = apiVerIndicator;

        String wap_temp = "";
        // The report URL is built from the wap base, not the API endpoint, and only when the
        // endpoint exactly equals the normal or beta base. For any other endpoint,
        // getReportArticlelApi returns null.
        if (!TextUtils.isEmpty(mEndPoint) && mEndPoint.equals(NORMAL_BASE_API_URL)) {
            wap_temp = WAP_NORMAL_BASE_API_URL + "/" + mApiVerIndicator + "/public";
            mReportArticlelApi = wap_temp + REPORT_ARTICLE;
        } else if (!TextUtils.isEmpty(mEndPoint) && mEndPoint.equals(BETA_BASE_API_URL)) {
            wap_temp = WAP_BETA_BASE_API_URL + "/" + mApiVerIndicator + "/public";
            mReportArticlelApi = wap_temp + REPORT_ARTICLE;
        }

        // The list request id is set only for the indicators "prod" and "beta". Any other
        // indicator leaves it null.
        if (!TextUtils.isEmpty(mApiVerIndicator) && mApiVerIndicator.equals("prod")) {
            mSpecial_list_req_id = NORMAL_SPECIAL_LIST_REQ_ID;
        } else if (!TextUtils.isEmpty(mApiVerIndicator) && mApiVerIndicator.equals("beta")) {
            mSpecial_list_req_id = BETA_SPECIAL_LIST_REQ_ID;

        }
        // With indicator "prod", for example, temp becomes NORMAL_BASE_API_URL + "/prod/public",
        // and the list API is temp plus the GetActivityByQuan route path.
        String temp = mEndPoint + "/" + mApiVerIndicator + "/public";

        mSpecialListApi = temp + SPECIAL_LIST;
        mSpecialDetailApi = temp + SPECIAL_DETAIL;

        mArticleLikeApi = temp + ARTICLE_LIKE;
        mArticleDislikeApi = temp + ARTICLE_DISLIKE;

        mArticleDetailApi = temp + ARTICLE_DETAIL;
        mCreateArticlelApi = temp + CREATE_ARTICLE;
        mDeleteArticlelApi = temp + DELETE_ARTICLE;
    }

    private static String getApiVer() {
        return "1.7.0";
    }

    public static SpecialActivityConfig getInstance(Context context) {
        // Asks PreJobUtil to set up network config when no instance exists, then returns the field
        // as it stands after that call.
        if (sSpecialConfig == null) {
            PreJobUtil.initNetWorkConfig(context);
        }

        return sSpecialConfig;
    }

    public static void init(Context context, String api_url, String ver_indicator) {
        synchronized (ManBizConfig.class) {
            // The mHaveInit flag makes repeated calls no-ops, so the first endpoint and indicator
            // stay until clearConfig resets the flag.
            if (!mHaveInit) {
                mApiVersion = getApiVer();
                // init(String, ...) runs before mAppVersion is set, so during construction the
                // static app version still holds its earlier value.
                init(api_url, mApiVersion, ver_indicator);
                mAppVersion = ManBizConfig.GetAppVer(context);
                mHaveInit = true;
            }
        }
    }

    /**
     * Creates the instance only when none exists. A later call with a different URL or indicator
     * is ignored until clearConfig, and calling this directly does not set mHaveInit.
     */
    public static void init(String bastApiUrl, String apiVer, String apiVerIndicator) {
        if (sSpecialConfig == null) {
            synchronized (ManBizConfig.class) {
                if (sSpecialConfig == null) {
                    sSpecialConfig = new SpecialActivityConfig(bastApiUrl, apiVer, apiVerIndicator);
                }
            }
        }

    }

    /**
     * Resetting both the instance and the flag lets the next init(Context, ...) rebuild the
     * config, for example with a different endpoint.
     */
    public static void clearConfig() {
        if (sSpecialConfig != null) {
            synchronized (ManBizConfig.class) {
                if (sSpecialConfig != null) {
                    sSpecialConfig = null;
                    mHaveInit = false;
                }
            }
        }
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getApiVersion() {
        return mApiVersion;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getSpecialListApi() {
        return mSpecialListApi;
    }

    public String getSpecialDetailApi() {
        return mSpecialDetailApi;
    }

    public String getArticleLikeApi() {
        return mArticleLikeApi;
    }

    public String getArticleDislikeApi() {
        return mArticleDislikeApi;
    }

    public String getArticleDetailApi() {
        return mArticleDetailApi;
    }

    public String getCreateArticlelApi() {
        return mCreateArticlelApi;
    }

    public String getReportArticlelApi() {
        return mReportArticlelApi;
    }

    public String getDeleteArticlelApi() {
        return mDeleteArticlelApi;
    }

    public String getSpecial_list_req_id() {
        return mSpecial_list_req_id;
    }
}
