package com.elnenor.account.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.garmevio.framework.BaseSite;

import com.elnenor.album.tool.StrategyCacheHelper;
import com.elnenor.camera.site.CameraHomeSite;
import com.elnenor.camera.site.PlainCameraSite;
import com.elnenor.camera.site.SimpleCameraSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.new_strategy.site.MoreManSite;
import com.elnenor.new_strategy.site.StrategyHomeSite;
import com.elnenor.resource.ResType;
import com.elnenor.resource.PayOrderSync;
import com.elnenor.resourceShop.sites.ThemeIntroTypedSite;
import com.elnenor.resourceShop.sites.ThemeSite;
import com.elnenor.account.site.login.LoginToHomeSite;
import com.elnenor.specialActivity.bean.ActivitySetInfoBeen;
import com.elnenor.utils.BitmapUtils2;
import app.activity.site.ActivitySetSite;
import app.activity.site.MaleOrderOtherAppSite;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchemeRouter {
    /**
     * Proxy listener. Each method forwards to the listener stored under currentKey. When
     * currentKey is empty, or nothing is registered under it, the call is dropped silently.
     */
    private static SchemeListener routeListener = new SchemeListener() {

        @Override
        public void onOpenInnerPage(int target, HashMap<String, Object> params) {
            if (!TextUtils.isEmpty(SchemeRouter.currentKey)) {
                SchemeListener listener = SchemeRouter.listeners.get(SchemeRouter.currentKey);
                if (listener != null) {
                    listener.onOpenInnerPage(target, params);
                }
            }

        }

        @Override
        public void onOpenInnerWeb(String path, HashMap<String, Object> params) {
            if (!TextUtils.isEmpty(SchemeRouter.currentKey)) {
                SchemeListener listener = SchemeRouter.listeners.get(SchemeRouter.currentKey);
                if (listener != null) {
                    listener.onOpenInnerWeb(path, params);
                }
            }

        }

        @Override
        public void onOpenOutsideWeb(String path, HashMap<String, Object> params) {
            if (!TextUtils.isEmpty(SchemeRouter.currentKey)) {
                SchemeListener listener = SchemeRouter.listeners.get(SchemeRouter.currentKey);
                if (listener != null) {
                    listener.onOpenOutsideWeb(path, params);
                }
            }

        }

        @Override
        public void onOpenOutsideApp(String pkg, HashMap<String, Object> params) {
            if (!TextUtils.isEmpty(SchemeRouter.currentKey)) {
                SchemeListener listener = SchemeRouter.listeners.get(SchemeRouter.currentKey);
                if (listener != null) {
                    listener.onOpenOutsideApp(pkg, params);
                }
            }

        }

        @Override
        public void onMrsLink(String artId) {
            if (!TextUtils.isEmpty(SchemeRouter.currentKey)) {
                SchemeListener listener = SchemeRouter.listeners.get(SchemeRouter.currentKey);
                if (listener != null) {
                    listener.onMrsLink(artId);
                }
            }

        }

        @Override
        public void onUnlockMaterial(HashMap<String, Object> otherParams) {
            if (!TextUtils.isEmpty(SchemeRouter.currentKey)) {
                SchemeListener listener = SchemeRouter.listeners.get(SchemeRouter.currentKey);
                if (listener != null) {
                    listener.onUnlockMaterial(otherParams);
                }
            }
        }
    };
    /**
     * Listeners keyed by a string of the caller's choosing. registerListener keeps the first
     * listener for a key.
     */
    private static HashMap<String, SchemeListener> listeners = new HashMap();
    /**
     * Key from the most recent dispatchUrl call. It starts empty, so nothing is forwarded before
     * the first dispatch.
     */
    private static String currentKey = "";


    /**
     * Compiles the pattern on each call and requires the whole input to match, not just a
     * substring.
     */
    public static boolean matchesPattern(String pattern, String input) {
        Pattern regrex = Pattern.compile(pattern);
        Matcher matcher = regrex.matcher(input);
        return matcher.matches();
    }

    public static <T> T parseObject(String responseString, Class<T> clazz) {
        return JSON.parseObject(responseString, clazz);
    }

    public static boolean isValidPhoneNumber(String zoneNumber, String phoneNumber) {
        // Only zone "86" is checked: the number must be 11 digits, starting with 1 and then 3 to
        // 9. Example: ("86", "13812345678") gives true and ("86", "12812345678") gives false. Any
        // other zone, including an empty one, gives true.
        return !TextUtils.isEmpty(zoneNumber) && zoneNumber.equals("86") ? matchesPattern("^1[3456789]\\d{9}$", phoneNumber) : true;
    }


    /**
     * An existing key is not replaced. Call unregisterListener first to swap the listener.
     */
    public static void registerListener(String key, SchemeListener listener) {
        if (!listeners.containsKey(key)) {
            listeners.put(key, listener);
        }

    }

    public static void unregisterListener(String key) {
        if (listeners.containsKey(key)) {
            listeners.remove(key);
        }

    }

    /**
     * currentKey is set before routing so that routeListener forwards to this key's listener.
     * Prefixes are checked in order, and "http" also covers "https". A URL with an unknown prefix,
     * or an empty URL, is ignored.
     */
    public static void dispatchUrl(String key, String url) {
        currentKey = key;
        if (routeListener != null && !TextUtils.isEmpty(url)) {
            if (url.startsWith("http")) {
                routeListener.onOpenOutsideWeb(url, null);
            } else if (url.startsWith("camhomme")) {
                SchemeParams params = parseSchemeUrl(url);

                if (params != null && params.type != null) {
                    if (params.type.equals("inner_app")) {
                        // pid must be a positive integer without leading zeros: "12" passes, while
                        // "0" and "012" fail. Digits beyond the int range pass the regex, but
                        // Integer.parseInt then throws NumberFormatException.
                        if (!TextUtils.isEmpty(params.pageId) && params.pageId.matches("^[1-9]\\d*$")) {
                            routeListener.onOpenInnerPage(Integer.parseInt(params.pageId), params.params);
                        } else {
                            int i = params.params.size();
                        }
                    } else if (params.type.equals("outside_app")) {
                        if (!TextUtils.isEmpty(params.pkgName)) {
                            routeListener.onOpenOutsideApp(params.pkgName, params.params);
                        }
                    } else if (params.type.equals("inner_web")) {
                        if (!TextUtils.isEmpty(params.request)) {
                            routeListener.onOpenInnerWeb(params.request, params.params);
                        }
                    } else if (params.type.equals("outside_web")) {
                        if (!TextUtils.isEmpty(params.request)) {
                            routeListener.onOpenOutsideWeb(params.request, params.params);
                        }
                    } else if (params.type.equals("unlock_material")) {
                        routeListener.onUnlockMaterial(params.params);
                    }
                }
            } else if (url.startsWith("mrs")) {
                // The whole URL is passed on, not an id taken out of it.
                routeListener.onMrsLink(url);
            }
        }

    }


    /**
     * Maps a page id to a site class. 1340140 and 1340141 keep the initial StrategyHomeSite, and
     * any unlisted id gives null. For 1340126 the camera variant depends on params, checked in
     * this order: null gives PlainCameraSite, then key_go_to_teach_line gives SimpleCameraSite,
     * then back_to_new_link gives CameraHomeSite, and otherwise PlainCameraSite.
     */
    public static Class<? extends BaseSite> getSiteClass(int pageId, HashMap<String, Object> params) {
        Object siteClass = StrategyHomeSite.class;
        switch (pageId) {
            case 1340126:
                if (params == null) {
                    siteClass = PlainCameraSite.class;
                } else if (params.containsKey("key_go_to_teach_line")) {
                    siteClass = SimpleCameraSite.class;
                } else if (params.containsKey("back_to_new_link")) {
                    siteClass = CameraHomeSite.class;
                } else {
                    siteClass = PlainCameraSite.class;
                }
                break;
            case 1340140:
            case 1340141:
                break;
            case 1340142:
                siteClass = MoreManSite.class;
                break;
            case 1340440:
                siteClass = ThemeSite.class;
                break;
            case 1340441:
                siteClass = ThemeIntroTypedSite.class;
                break;
            case 1340443:
                siteClass = LoginToHomeSite.class;
                break;
            case 1341113:
                siteClass = ActivitySetSite.class;
                break;
            case 1341115:
                siteClass = MaleOrderOtherAppSite.class;
                break;
            default:
                siteClass = null;
                break;
        }
        return (Class<? extends BaseSite>) siteClass;
    }

    /**
     * Returns null for an empty URL. Otherwise it returns a filled SchemeParams, whose fields stay
     * null for any parameter the URL lacks.
     */
    public static SchemeParams parseSchemeUrl(String url) {
        SchemeParams params = null;
        if (!TextUtils.isEmpty(url)) {
            params = new SchemeParams();
            fillParams(url, null, params);
        }
        return params;
    }

    public static void fillParams(String path, Uri uri, SchemeParams params) {

        if (!TextUtils.isEmpty(path) && uri == null) {
            uri = Uri.parse(path);
        }

        Set<String> set = uri.getQueryParameterNames();

        for (String key : set) {
            if (key.equals("type")) {
                params.type = uri.getQueryParameter(key);
            } else if (key.equals("pid")) {
                params.pageId = uri.getQueryParameter(key);
            } else if (key.equals("request")) {
                params.request = uri.getQueryParameter(key);
            } else if (key.equals("pkgname")) {
                params.pkgName = uri.getQueryParameter(key);
            } else if (key.equals("is_struct")) {
                // Example: is_struct=1 gives {key_go_to_teach_line: true, is_struct: "1"}, while
                // is_struct=0 or any other value stores only the raw string under "is_struct".
                String struct = uri.getQueryParameter(key);
                if (TextUtils.isEmpty(struct) || !struct.equals("0")) {
                    if (!TextUtils.isEmpty(struct) && struct.equals("1")) {
                        params.params.put("key_go_to_teach_line", true);
                    }
                }

                params.params.put(key, struct);
            } else if (key.equals("type_page")) {
                // typeOnly is always set to false. resType is added only for filter, light or
                // attitude; any other value leaves it absent.
                params.params.put("typeOnly", false);
                String value = uri.getQueryParameter(key);
                if (value.equals("filter")) {
                    params.params.put("resType", ResType.FILTER);
                } else if (value.equals("light")) {
                    params.params.put("resType", ResType.LIGHT_EFFECT);
                } else if (value.equals("attitude")) {
                    params.params.put("resType", ResType.TEXT);
                }
            } else {
                String value = uri.getQueryParameter(key);
                params.params.put(key, value);
            }
        }
    }

    /**
     * Clears the BitmapUtils2 cache entry for each given URL. A null array does nothing.
     */
    public static void openAll(Context context, String[] urls) {
        if (urls != null) {
            String[] urlArray = urls;
            int count = urls.length;
            for (int i = 0; i < count; ++i) {
                String url = urlArray[i];
                BitmapUtils2.clearCache(context, url);
            }
        }
    }

    /**
     * Returns 0 when nothing is handled, 1 when a site was launched, and 3 when a material unlock
     * was requested. A pid that is not a number is treated as 0.
     */
    public static int handleIntent(Context context, Intent intent) {
        int result = 0;
        if (intent != null) {
            String scheme = intent.getScheme();
            Uri uri = intent.getData();
            if (uri != null) {
                String host = uri.getHost();
                String pid = uri.getQueryParameter("pid");
                String path = uri.getPath();
                int pageId = 0;
                if (!TextUtils.isEmpty(pid)) {
                    try {
                        pageId = Integer.parseInt(pid);
                    } catch (NumberFormatException e) {
                        pageId = 0;
                    }
                }

                // Only intents with scheme "camhomme" and host "goto" are handled. Any other
                // intent returns 0.
                if (!TextUtils.isEmpty(scheme) && scheme.equals("camhomme") && !TextUtils.isEmpty(host) && host.equals("goto")) {
                    SchemeRouter.SchemeParams params = new SchemeRouter.SchemeParams();
                    fillParams(null, uri, params);
                    // A non-zero pid wins over type=unlock_material when a link carries both.
                    if (pageId != 0) {
                        HashMap<String, Object> params2 = new HashMap();
                        params2.put("key_is_from_other_app", true);
                        params2.put("back_to_new_link", true);
                        // The site class is chosen before the URL parameters are merged in, so
                        // only the two fixed flags affect it. For example pid 1340126 always gives
                        // CameraHomeSite here. putAll then lets URL parameters with the same names
                        // overwrite these flags with string values.
                        Class<? extends BaseSite> siteClass = getSiteClass(pageId, params2);
                        params2.putAll(params.params);
                        // For pid 1341115 the topic id is always passed when it is non-empty, and
                        // the cached activity info is added only when StrategyCacheHelper finds
                        // it.
                        if (pageId == 1341115) {
                            String topicId = uri.getQueryParameter("topic_id");
                            if (!TextUtils.isEmpty(topicId)) {
                                ActivitySetInfoBeen topicInfo = StrategyCacheHelper.getActivity(context, topicId);
                                if (topicInfo != null) {
                                    params2.put("key_topic_BEEN", topicInfo);
                                }

                                params2.put("key_topic_id", topicId);
                            }
                        }

                        PageNavigator.launchSite(context, siteClass, params2, 0);
                        // Clearing the data makes a later handleIntent call on the same intent
                        // find no URI and return 0, so the same link is not launched twice.
                        intent.setData(null);
                        result = 1;
                    } else if (!TextUtils.isEmpty(params.type) && params.type.equals("unlock_material")) {
                        openArtPage(context, params);
                        result = 3;
                    }
                }
            }
        }

        return result;
    }


    /**
     * art_id, search_key and inviter are read from the parsed query parameters as strings, and
     * each is null when absent. They are sent with the device id from BitmapUtils2.getPhoneId to
     * authorize the goods.
     */
    public static void openArtPage(Context context, SchemeParams params) {
        String art_id = (String) params.params.get("art_id");
        String search_key = (String) params.params.get("search_key");
        String inviter = (String) params.params.get("inviter");

        String udid = BitmapUtils2.getPhoneId(context);
        PayOrderSync.authorizeGoods(context, art_id, search_key, inviter, udid);
    }


    /**
     * Result of parsing a camhomme URL. The type, pid, request and pkgname parameters become
     * fields. params holds every other parameter plus derived entries, and it is never null.
     */
    public static class SchemeParams {
        public String type;
        public String pageId;
        public String request;
        public String pkgName;
        public HashMap<String, Object> params = new HashMap();

        public SchemeParams() {
        }
    }

    /**
     * Link targets. Implementations registered with registerListener receive the calls that
     * routeListener forwards for their key.
     */
    public interface SchemeListener {
        void onOpenInnerPage(int pageId, HashMap<String, Object> params);

        void onOpenInnerWeb(String url, HashMap<String, Object> params);

        void onOpenOutsideWeb(String url, HashMap<String, Object> params);

        void onOpenOutsideApp(String pkgName, HashMap<String, Object> params);

        void onMrsLink(String url);

        void onUnlockMaterial(HashMap<String, Object> params);
    }
}
