package com.elnenor.account.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.tianutils.NetCore2;

import com.elnenor.account.site.LoginPageSite;
import com.elnenor.album.tool.AlbumDBManager;
import com.elnenor.camera.site.CameraPageSite;
import com.elnenor.content.site.ContentCenterSite;
import com.elnenor.framework.MyFramework;
import com.elnenor.resource.ResType;
import com.elnenor.resourceShop.site.ThemeIntroPageSite5;
import com.elnenor.resourceShop.site.ThemePageSite;
import com.elnenor.specialActivity.bean.ActivitySetInfoBeen;
import com.elnenor.specialActivity.site.ActivitySetPageSite;
import com.elnenor.specialActivity.site.MaleSolicitationOrderPageSite;
import com.elnenor.utils.NetClient;
import com.elnenor.utils.ThreadPoolUtil;
import com.elnenor.utils.Utils;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountRegUtil {
    /**
     * A string matches only if it is 11 digits: a 1, then one of 3, 4, 5, 7, 8 or 9, then nine
     * more digits. For example "13912345678" passes and "12912345678" fails.
     */
    public static final String PHONE_FORMAT = "^1[345789]\\d{9}$";
    public static final String PASSWORD_FORMAT = "[\u4e00-\u9fa5]";
    /**
     * Accepts a positive decimal integer with no leading zero. For example "1340444" passes, while
     * "0", "012" and "" fail.
     */
    public static final String NUMBER_FORMAT = "^[1-9]\\d*$";


    /**
     * 判断字符串是否符合格式
     */
    public static boolean isFormatRight(String format, String str) {
        // The pattern is compiled again on every call. matches() needs the whole string to fit the
        // pattern, not just a part of it.
        Pattern p = Pattern.compile(format);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 国内使用手机号正则验证
     */
    public static boolean checkForPhoneFormat(String areaNum, String str) {
        boolean isRight = true;
        // Only area code "86" gets validated. Any other code, or an empty or null one, returns
        // true without looking at the number.
        if (!TextUtils.isEmpty(areaNum) && areaNum.equals("86")) {
            isRight = isFormatRight(PHONE_FORMAT, str);
        }
        return isRight;
    }


    /**
     * json 转 对象
     */
    public static <T> T getObject(String jsonString, Class<T> cls) {
        return JSON.parseObject(jsonString, cls);
    }

    /**
     * json 转 对象列表
     */
    public static <T> List<T> getObjectList(String jsonString, Class<T> cls) {
        // The input must be a JSON array, and fastjson maps each element to cls.
        return JSON.parseArray(jsonString, cls);
    }

    /**
     * These WHERE_* strings are the page keys used both with addProtocolCb and with
     * analyzeClickUrl, so both sides must pass the same constant.
     */
    public static final String WHERE_PREVIEW_PAGE = "where_preview_page";
    public static final String WHERE_FULL_SCREEN_AD_PAGE = "where_full_screen_page";
    public static final String WHERE_BOOT_AD_PAGE = "where_boot_ad_page";
    public static final String WHERE_HOME_PAGE = "where_home_page";
    public static final String WHERE_EDIT_PAGE = "where_edit_page";
    public static final String WHERE_CONTENT_DETAIL_PAGE = "where_content_detail_page";

    /**
     * Holds one callback per page key. Because it is static, an entry outlives the page that added
     * it until removeCb is called.
     */
    private static HashMap<String, ProtocolCallBack> mCallBackList = new HashMap<>();

    /**
     * 此处加入的callback 要与removeCb 对应起来
     */
    public static void addProtocolCb(String wherePage, ProtocolCallBack cb) {
        // The first registration wins, and a later call with the same key is ignored. A page that
        // wants to install a new callback must call removeCb first.
        if (!mCallBackList.containsKey(wherePage)) {
            mCallBackList.put(wherePage, cb);
        }
    }

    /**
     * Removing a key that is not present does nothing.
     */
    public static void removeCb(String wherePage) {
        if (mCallBackList.containsKey(wherePage)) {
            mCallBackList.remove(wherePage);
        }
    }

    /**
     * s_ProtocolCB reads this key to pick the registered callback. Only the most recent
     * analyzeClickUrl call sets it, so the last page analyzed decides where every forward goes.
     * While it is empty, forwards are dropped.
     */
    private static String s_CurrentAnalyPage = "";

    public static void analyzeClickUrl(String wherePage, String clickUrl) {

        // The key is set before dispatch, so the forwards in s_ProtocolCB reach this page's
        // callback.
        s_CurrentAnalyPage = wherePage;

        if (s_ProtocolCB != null) {
            if (!TextUtils.isEmpty(clickUrl)) {
                // Links starting with http go straight to the external-browser callback with null
                // params and skip getProtocol. Links with any prefix other than http or camhomme
                // are ignored.
                if (clickUrl.startsWith("http")) {
                    s_ProtocolCB.openOutSideWeb(clickUrl, null);
                } else if (clickUrl.startsWith("camhomme")) {
                    Protocol protocol = getProtocol(clickUrl);
                    if (protocol != null && protocol.type != null) {

                        if (protocol.type.equals(INNER_APP)) {
                            // The pid must fit NUMBER_FORMAT before it is parsed. For example,
                            // type=inner_app&pid=1340444 calls openInnerApp(1340444, params),
                            // while pid=0 or a missing pid does not.
                            if (!TextUtils.isEmpty(protocol.pid) && protocol.pid.matches(NUMBER_FORMAT)) {
                                s_ProtocolCB.openInnerApp(Integer.parseInt(protocol.pid), protocol.params);
                            } else {
                                if (protocol.params.size() > 0) {

                                }
                            }
                        } else if (protocol.type.equals(OUTSIDE_APP)) {
                            if (!TextUtils.isEmpty(protocol.url)) {
                                s_ProtocolCB.openOutSideApp(protocol.url, protocol.params);
                            }
                        } else if (protocol.type.equals(INNER_WEB)) {
                            if (!TextUtils.isEmpty(protocol.url)) {
                                // Inner web pages always get key_need_share=true added to the
                                // params parsed from the URL.
                                protocol.params.put("key_need_share", true);
                                s_ProtocolCB.openInnerWeb(protocol.url, protocol.params);
                            }
                        } else if (protocol.type.equals(OUTSIDE_WEB)) {
                            if (!TextUtils.isEmpty(protocol.url)) {
                                s_ProtocolCB.openOutSideWeb(protocol.url, protocol.params);
                            }
                        }
                    }
                }
            }
        }
    }


    public static final int PID_CAMERA = 1340126;
    public static final int PID_MATERIAL_SHOP = 1340440;
    public static final int PID_MATERIAL_DETAIL = 1340441;
    public static final int PID_LOGIN = 1340443;
    public static final int PID_DIALOG = 1340444;
    public static final int PID_ACTIVITY_SET = 1341113;
    public static final int PID_ACTIVITY_DETAIL = 1341115;
    public static final int PID_STRATEGY_LIST = 1340141;
    public static final int PID_STRATEGY_DETAIL = 1340142;

    /**
     * Maps a page id to its page class. Both strategy ids lead to ContentCenterSite. Any other id,
     * PID_DIALOG included, returns null.
     */
    public static Class<? extends BaseSite> getClass(int pid) {

        Class<? extends BaseSite> cls = null;
        switch (pid) {
            case PID_CAMERA:
                cls = CameraPageSite.class;
                break;
            case PID_MATERIAL_SHOP:
                cls = ThemePageSite.class;
                break;
            case PID_MATERIAL_DETAIL:
                cls = ThemeIntroPageSite5.class;
                break;
            case PID_LOGIN:
                cls = LoginPageSite.class;
                break;
            case PID_ACTIVITY_SET:
                cls = ActivitySetPageSite.class;
                break;
            case PID_ACTIVITY_DETAIL:
                cls = MaleSolicitationOrderPageSite.class;
                break;
            case PID_STRATEGY_LIST:
            case PID_STRATEGY_DETAIL:
                cls = ContentCenterSite.class;
        }
        return cls;
    }


    /**
     * Dispatcher that forwards each call to the callback registered under s_CurrentAnalyPage. The
     * call is dropped if no page key is set or nothing is registered for it.
     */
    private static ProtocolCallBack s_ProtocolCB = new ProtocolCallBack() {
        @Override
        public void openInnerApp(int pid, HashMap<String, Object> params) {
            if (!TextUtils.isEmpty(s_CurrentAnalyPage)) {
                ProtocolCallBack callBack = mCallBackList.get(s_CurrentAnalyPage);
                if (callBack != null) {
                    callBack.openInnerApp(pid, params);
                }
            }
        }

        @Override
        public void openOutSideApp(String url, HashMap<String, Object> params) {
            if (!TextUtils.isEmpty(s_CurrentAnalyPage)) {
                ProtocolCallBack callBack = mCallBackList.get(s_CurrentAnalyPage);
                if (callBack != null) {
                    callBack.openOutSideApp(url, params);
                }
            }
        }

        @Override
        public void openOutSideWeb(String url, HashMap<String, Object> params) {
            if (!TextUtils.isEmpty(s_CurrentAnalyPage)) {
                ProtocolCallBack callBack = mCallBackList.get(s_CurrentAnalyPage);
                if (callBack != null) {
                    callBack.openOutSideWeb(url, params);
                }
            }
        }

        @Override
        public void openInnerWeb(String url, HashMap<String, Object> params) {
            if (!TextUtils.isEmpty(s_CurrentAnalyPage)) {
                ProtocolCallBack callBack = mCallBackList.get(s_CurrentAnalyPage);
                if (callBack != null) {
                    callBack.openInnerWeb(url, params);
                }
            }
        }

        @Override
        public void doOtherAction(HashMap<String, Object> params) {
            if (!TextUtils.isEmpty(s_CurrentAnalyPage)) {
                ProtocolCallBack callBack = mCallBackList.get(s_CurrentAnalyPage);
                if (callBack != null) {
                    callBack.doOtherAction(params);
                }
            }
        }
    };

    /**
     * Pages implement this to receive routed clicks. analyzeClickUrl calls the four open methods.
     * doOtherAction is forwarded by s_ProtocolCB but is not called from analyzeClickUrl.
     */
    public interface ProtocolCallBack {
        void openInnerApp(int pid, HashMap<String, Object> params);

        void openOutSideApp(String url, HashMap<String, Object> params);

        void openOutSideWeb(String url, HashMap<String, Object> params);

        void openInnerWeb(String url, HashMap<String, Object> params);

        void doOtherAction(HashMap<String, Object> params);
    }

    public static Protocol getProtocol(String clickUrl) {
    /*type 指示类型，提供4类型
     camhomme://goto?type=inner_app&pid=1340444  应用内主页面压栈对话框，二级链接
     camhomme://goto?type=outside_app&request=alipays://platformapi/startApp?appId=<APP_ID>   外部app，采用原生的协议，支链外app
     camhomme://goto?type=inner_web&request=<网页地址>   应用内web页面压栈，并显示分享
     camhomme://goto?type=outside_web&request=https://www.baidu.com/   外部网页，弹出手机浏览器加载页面
    * 需处理四种情况：
    * 1> 应用内压对应Pid的页面
    * 2> 调往第三方
    * 3> 应用内显示网络页
    * 4> 应用外显示网络页
     * */
        Protocol protocol = null;
        if (!TextUtils.isEmpty(clickUrl)) {
            Uri uri = Uri.parse(clickUrl);
            protocol = new Protocol();
            // Each distinct key name appears once here. For a repeated key, getQueryParameter
            // returns its first value.
            Set<String> keys = uri.getQueryParameterNames();
            for (String key : keys) {
                if (key.equals("type")) {
                    protocol.type = uri.getQueryParameter(key);
                } else if (key.equals("pid")) {
                    protocol.pid = uri.getQueryParameter(key);
                } else if (key.equals("request")) {
                    protocol.url = uri.getQueryParameter(key);
                } else if (key.equals("is_struct")) {
                    String value = uri.getQueryParameter(key);
                    if (!TextUtils.isEmpty(value) && value.equals("0")) {
                        //无结构，有的模板
                    } else if (!TextUtils.isEmpty(value) && value.equals("1")) {
                        // 有结构，UI样机等，跳转到使用教程页面
                        protocol.params.put("key_go_to_teach_line", true);
                    }
                } else if (key.equals("type_page")) {
                    // typeOnly=false is added whenever type_page is present. The values filter,
                    // light and attitude map to ResType values under resType; any other value
                    // leaves resType unset.
                    protocol.params.put("typeOnly", false);
                    String value = uri.getQueryParameter(key);
                    if (value.equals("filter")) {
                        protocol.params.put("resType", ResType.FILTER);
                    } else if (value.equals("light")) {
                        protocol.params.put("resType", ResType.LIGHT_EFFECT);
                    } else if (value.equals("attitude")) {
                        protocol.params.put("resType", ResType.TEXT);
                    }
                } else {
                    // Unrecognised keys are stored as raw strings, while the special keys above
                    // store Boolean or ResType values.
                    String value = uri.getQueryParameter(key);
                    protocol.params.put(key, value);
                }
            }
        }
        return protocol;
    }

    /**
     * Its fields are package-private and filled by getProtocol. params starts as an empty map, so
     * it is never null on a new instance.
     */
    public static class Protocol {
        String type;
        String pid;
        String url;
        HashMap<String, Object> params = new HashMap<>();
    }


    /**
     * analyzeClickUrl compares these type values with equals. A type that matches none of them is
     * silently ignored.
     */
    public static final String INNER_APP = "inner_app";
    public static final String OUTSIDE_APP = "outside_app";
    public static final String INNER_WEB = "inner_web";
    public static final String OUTSIDE_WEB = "outside_web";

    /**
     * wap2AppSuccess puts this flag, set to true, into params so the opened page can tell it was
     * launched from outside.
     */
    public static final String KEY_IS_FROM_OTHER_APP = "key_is_from_other_app";

    /**
     * Each string is decoded with Utils.PocoDecodeUrl and then requested with HTTP GET, one after
     * another inside a single pool task. A fresh NetClient is used per URL and cleared afterwards.
     * The method returns at once, without waiting for any request.
     */
    public static void sendTj(final Context context, final String[] tjs) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for (String tj : tjs) {
                    String myUrl = Utils.PocoDecodeUrl(context, tj);
                    NetCore2 net = new NetClient(context);
                    net.HttpGet(myUrl);
                    net.ClearAll();
                }
            }
        };
        ThreadPoolUtil.getInstance().addTaskInMyThPool(runnable);

    }

    /**
     * 处理外部通过 camhomme://goto 唤起的跳转，打开了对应页面时返回 true
     */
    public static boolean wap2AppSuccess(Context context, Intent intent) {
        boolean out = false;
        if (intent != null) {
            String scheme = intent.getScheme();
            Uri uri = intent.getData();
            if (uri != null) {
                String host = uri.getHost();
                String pid_str = uri.getQueryParameter("pid");
                // pid stays 0 when the parameter is missing or not an integer, and a pid of 0
                // means no page is opened below.
                int pid = 0;
                if (!TextUtils.isEmpty(pid_str)) {
                    try {
                        pid = Integer.parseInt(pid_str);
                    } catch (NumberFormatException e) {
                        pid = 0;
                    }
                }
                String replace_face = uri.getQueryParameter("replace_face");

                // All three conditions must hold to open a page: scheme camhomme, host goto and a
                // nonzero pid.
                if (!TextUtils.isEmpty(scheme) && scheme.equals("camhomme")) {
                    if (!TextUtils.isEmpty(host) && host.equals("goto")) {
                        if (pid != 0) {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put(KEY_IS_FROM_OTHER_APP, true);
                            Class<? extends BaseSite> cls = getClass(pid);

                            if (pid == PID_ACTIVITY_DETAIL) {
                                String topic_id = uri.getQueryParameter("topic_id");
                                if (!TextUtils.isEmpty(topic_id)) {
                                    ActivitySetInfoBeen been = AlbumDBManager.getActivityByTopicID(context, topic_id);
                                    if (been != null) {
                                        params.put("key_topic_BEEN", been);
                                    }
                                    params.put("key_topic_id", topic_id);
                                }
                            }
                            MyFramework.SITE_Open(context, cls, params, 0);
                            // Clearing the data makes a later call with the same intent find no
                            // uri and return false, instead of opening the page again.
                            intent.setData(null);
                            out = true;
                        } else if (!TextUtils.isEmpty(replace_face) && replace_face.equals("1")) {
                            out = false;
                        }
                    }
                }

            }

        }

        return out;
    }


}
