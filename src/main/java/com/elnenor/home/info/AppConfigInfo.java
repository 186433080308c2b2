/*
 * Parses the app's configuration response from JSON into an AppConfigInfo. Per-response values
 * (start-screen entries, face-detection expiry, unlock rules) go onto the returned object. Share
 * links and share titles overwrite the class's static fields, which act as process-wide state.
 * decodeAppConfigInfo also hands the raw unlock array to SettingTagMgr under the key
 * filter_theme_lock. decodeUnlockFilters turns that saved text back into UnLock objects, so the
 * unlock list can be rebuilt without the network response. AppConfigInfoEntry holds the JSON key
 * names both methods read.
 */
package com.elnenor.home.info;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.net.ManBaseResInfo;
import com.elnenor.setting.SettingTagMgr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigInfo extends ManBaseResInfo {
    /**
     * Unlock rules from the unlock array; null when that key is absent, empty when the array is
     * empty.
     */
    public ArrayList<AppConfigInfoEntry.UnLock> mUnLocks;
    /**
     * Start-screen entries in array order; stays null when the_first_screen is missing or is an
     * empty array.
     */
    public List<HomeScreenInfo> mHomeScreenInfo = null;
    /**
     * Read with getLong from face_detection_expires; stays 0 when that key is absent.
     */
    public long face_detection_expires = 0;

    /**
     * Key names used by the decoders, nested as: code and message at the top, then data holding
     * ret_code, ret_msg and ret_data, with the config fields inside ret_data.
     */
    public static class AppConfigInfoEntry {
        public final static String CODE = "code";
        public final static String MSG = "message";
        public final static String DATA = "data";
        public final static String RET_CODE = "ret_code";
        public final static String RET_MSG = "ret_msg";
        public final static String RET_DATA = "ret_data";

        // 起始页相关
        public final static String THE_FIRST_SCREEN = "the_first_screen";
        public final static String POSITION = "position";
        public final static String IMG_URL = "img_url";
        public final static String HREF = "href";

        public final static String FACE_DETECTION_EXPIRES = "face_detection_expires";
        //分享
        public final static String SHARE_APP_URL = "share_app_url";
        public final static String USER_AGREEMENT = "user_agreement";
        public final static String PERMISSION_COURSE = "permission_course";
        public final static String WEIXIN_TITLE = "weixin_title";
        public final static String WEIXIN_SUBTITLE = "weixin_subtitle";
        public final static String WEIBO_TITLE = "weibo_title";
        public final static String QQ_TITLE = "qq_title";
        public final static String QQ_SUBTITLE = "qq_subtitle";
        public final static String UNLOCK = "unlock";

        /**
         * One unlock rule; each of its three fields keeps the raw string from the JSON and stays
         * null when its key is missing.
         */
        public static class UnLock {
            private String theme_id;
            private String share_type;
            private String required;

            public String getTheme_id() {
                return theme_id;
            }

            public void setTheme_id(String theme_id) {
                this.theme_id = theme_id;
            }

            public String getShare_type() {
                return share_type;
            }

            public void setShare_type(String share_type) {
                this.share_type = share_type;
            }

            public String getRequired() {
                return required;
            }

            public void setRequired(String required) {
                this.required = required;
            }

            @Override
            public String toString() {
                return "UnLock{" +
                        "theme_id='" + theme_id + '\'' +
                        ", share_type='" + share_type + '\'' +
                        ", required='" + required + '\'' +
                        '}';
            }
        }
    }

    //分享
    public static String mShare_app_ur = "http://app.example/?r=Index/Share";
    /**
     * These static defaults stay in effect until a code-200 response carrying the matching key
     * replaces them; the new value then holds for every caller in the process.
     */
    public static String mUser_agreement = "http://app.example?r=Index/UserAgreement";
    public static String mPermission_course = "http://app.example?r=Softtext/Guidance&key=";
    public static String WEIXIN_TITLE = "这个世界欠男生一款自拍软件。";
    public static String WEIXIN_SUBTITLE = "型男相机，首款男生专属自拍APP。";
    public static String WEIBO_TITLE = "全世界都认为男生不自拍时，其实这个世界从未给男生一款自拍软件。";
    public static String QQ_TITLE = "这个世界欠男生一款自拍软件。";
    public static String QQ_SUBTITLE = "型男相机，首款男生专属自拍APP。";

    /**
     * 方法描述：解析 AppConfigInfo 类
     *
     * @param context
     * @param jsonString
     * @return AppConfigInfo
     * @see AppConfigInfo
     */
    public static AppConfigInfo decodeAppConfigInfo(Context context, String jsonString) {
        // Stays null, and null is returned, for a null or empty string, a code other than 200 or
        // 205, or any exception while parsing.
        AppConfigInfo appConfigInfo = null;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonString);

                // getInt throws when code is missing or not numeric; that lands in the catch and
                // yields null.
                if (jsonObj.getInt(AppConfigInfoEntry.CODE) == 200) {
                    appConfigInfo = new AppConfigInfo();
                    appConfigInfo.mCode = jsonObj.getInt(AppConfigInfoEntry.CODE);
                    appConfigInfo.mMsg = jsonObj.getString(AppConfigInfoEntry.MSG);
                    // data, ret_data and every key inside them are optional: a missing key leaves
                    // the matching field at its default instead of failing.
                    if (jsonObj.has(AppConfigInfoEntry.DATA)) {
                        // jsonObj is reused as a cursor and now points one level deeper, so the
                        // following has() checks read this object, not the top level.
                        jsonObj = jsonObj.getJSONObject(AppConfigInfoEntry.DATA);
                        if (jsonObj.has(AppConfigInfoEntry.RET_CODE)) {
                            appConfigInfo.mRec_Code = jsonObj.getInt(AppConfigInfoEntry.RET_CODE);
                        }
                        if (jsonObj.has(AppConfigInfoEntry.RET_MSG)) {
                            appConfigInfo.mRec_Msg = jsonObj.getString(AppConfigInfoEntry.RET_MSG);
                        }
                        if (jsonObj.has(AppConfigInfoEntry.RET_DATA)) {
                            jsonObj = jsonObj.getJSONObject(AppConfigInfoEntry.RET_DATA);
                            if (jsonObj.has(AppConfigInfoEntry.THE_FIRST_SCREEN)) {
                                JSONArray screenArray = jsonObj.getJSONArray(AppConfigInfoEntry.THE_FIRST_SCREEN);
                                // Example: [{"position":1,"img_url":"a.jpg"}] gives one
                                // HomeScreenInfo with position 1, url a.jpg and href null.
                                if (screenArray != null && screenArray.length() > 0) {
                                    appConfigInfo.mHomeScreenInfo = new ArrayList<>();
                                    for (int i = 0, length = screenArray.length(); i < length; i++) {
                                        // getJSONObject throws when an element is not an object,
                                        // so one bad entry discards the whole result through the
                                        // catch.
                                        JSONObject jsonScreen = screenArray.getJSONObject(i);
                                        if (jsonScreen != null) {
                                            HomeScreenInfo homeScreenInfo = new HomeScreenInfo();
                                            if (jsonScreen.has(AppConfigInfoEntry.POSITION)) {
                                                homeScreenInfo.setmPicPos(jsonScreen.getInt(AppConfigInfoEntry.POSITION));
                                            }
                                            if (jsonScreen.has(AppConfigInfoEntry.IMG_URL)) {
                                                homeScreenInfo.setmPicUrl(jsonScreen.getString(AppConfigInfoEntry.IMG_URL));
                                            }
                                            if (jsonScreen.has(AppConfigInfoEntry.HREF)) {
                                                homeScreenInfo.setmHref(jsonScreen.getString(AppConfigInfoEntry.HREF));
                                            }
                                            appConfigInfo.mHomeScreenInfo.add(homeScreenInfo);
                                        }
                                    }
                                }
                            }

                            if (jsonObj.has(AppConfigInfoEntry.FACE_DETECTION_EXPIRES)) {
                                long face_detection_expires = jsonObj.getLong(AppConfigInfoEntry.FACE_DETECTION_EXPIRES);
                                appConfigInfo.face_detection_expires = face_detection_expires;
                            }
                            // These assignments change static fields at once. If a later key
                            // throws and the method returns null, the share values already updated
                            // stay changed.
                            if (jsonObj.has(AppConfigInfoEntry.SHARE_APP_URL)) {
                                mShare_app_ur = jsonObj.getString(AppConfigInfoEntry.SHARE_APP_URL);
                            }
                            if (jsonObj.has(AppConfigInfoEntry.USER_AGREEMENT)) {
                                mUser_agreement = jsonObj.getString(AppConfigInfoEntry.USER_AGREEMENT);
                            }
                            if (jsonObj.has(AppConfigInfoEntry.PERMISSION_COURSE)) {
                                mPermission_course = jsonObj.getString(AppConfigInfoEntry.PERMISSION_COURSE);
                            }
                            if (jsonObj.has(AppConfigInfoEntry.WEIXIN_TITLE)) {
                                WEIXIN_TITLE = jsonObj.getString(AppConfigInfoEntry.WEIXIN_TITLE);
                            }
                            if (jsonObj.has(AppConfigInfoEntry.WEIXIN_SUBTITLE)) {
                                WEIXIN_SUBTITLE = jsonObj.getString(AppConfigInfoEntry.WEIXIN_SUBTITLE);
                            }
                            if (jsonObj.has(AppConfigInfoEntry.WEIBO_TITLE)) {
                                WEIBO_TITLE = jsonObj.getString(AppConfigInfoEntry.WEIBO_TITLE);
                            }
                            if (jsonObj.has(AppConfigInfoEntry.QQ_TITLE)) {
                                QQ_TITLE = jsonObj.getString(AppConfigInfoEntry.QQ_TITLE);
                            }
                            if (jsonObj.has(AppConfigInfoEntry.QQ_SUBTITLE)) {
                                QQ_SUBTITLE = jsonObj.getString(AppConfigInfoEntry.QQ_SUBTITLE);
                            }
                            if (jsonObj.has(AppConfigInfoEntry.UNLOCK)) {
                                JSONArray jsonArray = jsonObj.getJSONArray(AppConfigInfoEntry.UNLOCK);
                                // 保存解锁配置的原始数据，供 decodeUnlockFilters 解析
                                SettingTagMgr.SetTagValue(context, "filter_theme_lock", String.valueOf(jsonArray));
                                // The raw array is handed to SettingTagMgr before its elements are
                                // parsed. A malformed element below still leaves that text stored
                                // while this method returns null.
                                SettingTagMgr.Save(context);
                                // Created before the length check, so an empty unlock array gives
                                // an empty list rather than null.
                                appConfigInfo.mUnLocks = new ArrayList<>();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject un_lockjson = jsonArray.getJSONObject(i);
                                        AppConfigInfoEntry.UnLock unLock = new AppConfigInfoEntry.UnLock();
                                        if (un_lockjson.has("theme_id")) {
                                            unLock.setTheme_id(un_lockjson.getString("theme_id"));
                                        }
                                        if (un_lockjson.has("share_type")) {
                                            unLock.setShare_type(un_lockjson.getString("share_type"));
                                        }
                                        if (un_lockjson.has("required")) {
                                            unLock.setRequired(un_lockjson.getString("required"));
                                        }
                                        appConfigInfo.mUnLocks.add(unLock);
                                    }
                                }
                            }
                        }
                    }
                } else if (jsonObj.getInt(AppConfigInfoEntry.CODE) == 205) {
                    appConfigInfo = new AppConfigInfo();
                    appConfigInfo.mCode = jsonObj.getInt(AppConfigInfoEntry.CODE);
                    appConfigInfo.mMsg = jsonObj.getString(AppConfigInfoEntry.MSG);
                }
            } catch (Throwable e) {
                // Any Throwable, runtime errors included, drops the partly built object, so
                // callers get null instead of a half-filled result.
                appConfigInfo = null;
                e.printStackTrace();
            }
        }
        return appConfigInfo;
    }

    /**
     * Rebuilds unlock rules from the text saved under filter_theme_lock, reading the same three
     * keys as the unlock loop in decodeAppConfigInfo.
     */
    public static ArrayList<AppConfigInfoEntry.UnLock> decodeUnlockFilters(String jsonString) {
        // Null is returned when the text does not parse as a JSON array; "[]" gives an empty list.
        ArrayList<AppConfigInfoEntry.UnLock> unLocks = null;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            // The list exists before the loop and the catch does not reset it. An element that is
            // not an object therefore ends the loop and returns the entries parsed so far. For
            // example, with three elements and a bad second one, the list holds one entry.
            unLocks = new ArrayList<>();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject un_lockjson = jsonArray.getJSONObject(i);
                    AppConfigInfoEntry.UnLock unLock = new AppConfigInfoEntry.UnLock();
                    if (un_lockjson.has("theme_id")) {
                        unLock.setTheme_id(un_lockjson.getString("theme_id"));
                    }
                    if (un_lockjson.has("share_type")) {
                        unLock.setShare_type(un_lockjson.getString("share_type"));
                    }
                    if (un_lockjson.has("required")) {
                        unLock.setRequired(un_lockjson.getString("required"));
                    }
                    unLocks.add(unLock);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return unLocks;
    }
}
