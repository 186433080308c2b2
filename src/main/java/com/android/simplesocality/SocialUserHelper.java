/*
 * Builds signed JSON requests for a social user service and turns the responses into results. Each
 * public call fills a parameter object. sendSignedRequest wraps it in an envelope with client
 * fields from AppConfig and a sign code, and HttpClient sends that envelope as a single "req" pair
 * to phpBaseUrl plus the endpoint path. The base URLs are static strings built from
 * AppConfig.envSuffix, so refreshBaseUrls must run after that suffix changes. Gson parses each
 * response, and a call succeeds only when the body is non-empty and its code is 0.
 */
package com.android.simplesocality;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.app.NotificationManagerCompat;

import com.android.simplesocality.bean.AppSideUserInfo;
import com.android.simplesocality.bean.BaseInfo;
import com.android.simplesocality.bean.MediaData;
import com.android.simplesocality.net.AppConfig;
import com.android.simplesocality.net.HttpClient;
import com.android.simplesocality.util.DeviceUtils;
import com.google.gson.Gson;

import java.security.MessageDigest;
import java.util.ArrayList;

import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialUserHelper {
    // 解析 JSON 媒体类型，结果未使用
    static {
        MediaType.parse("application/json; charset=utf-8");
    }
    
    public static String scheme = "https";
    public static String apiBaseUrl = scheme + "://api" + AppConfig.envSuffix + "-social.service.example/";
    public static String phpBaseUrl = apiBaseUrl + "index" + AppConfig.envSuffix + ".php/";

    /**
     * Both URLs are rebuilt because the field initializers ran only once, at class load. With
     * envSuffix "-beta" the suffix appears after "api" in the host and again in "index-beta.php/";
     * with "" both spots are empty.
     */
    public static void refreshBaseUrls() {
        apiBaseUrl = scheme + "://api" + AppConfig.envSuffix + "-social.service.example/";
        phpBaseUrl = apiBaseUrl + "index" + AppConfig.envSuffix + ".php/";
    }

    /*用户侧边栏信息 GET*/
    public static final String[] sidebarInfoEndpoint = {"?r=1.2/user/user/get-sidebar-info", "GET"};
    /*保存用户资料 POST*/
    public static final String[] saveUserDatumEndpoint = {"?r=1.2/user/user/save-user-datum", "POST"};
    /*添加设备信息 POST*/
    public static final String[] addFacilityEndpoint = {"?r=1.2/user/user-facility/add-facility-info", "POST"};

    /// <summary>
    /// 用户接口请求
    /// </summary>
    /// <param name="url">接口url</param>
    /// <param name="request">请求参数json</param>
    /// <param name="method">请求方法</param>
    /// <returns>响应内容</returns>
    private static String sendSignedRequest(String url, JSONObject request, String method)
    {
        // If any put or the signing throws, the exception is printed and the envelope is still
        // sent with whatever fields were set before it.
        JSONObject obj = new JSONObject();
        try
        {
            String param = request.toString();
            // The sign is MD5 over the request's JSON text between a fixed prefix and suffix. Of
            // the 32 hex digits, substring(5, 24) keeps the 19 characters at indices 5 to 23.
            String md5Str = md5Hex("vendor_" + param + "_app");
            String sign = md5Str.substring(5, md5Str.length() - 8);

            obj.put("version", AppConfig.clientVersion);
            obj.put("os_type", "android");
            obj.put("device", AppConfig.deviceModel);
            obj.put("ctime", System.currentTimeMillis());
            obj.put("app_name", AppConfig.appName);
            obj.put("is_enc", 0);
            obj.put("sign_code", sign);
            obj.put("imei", AppConfig.imei);
            obj.put("come_from", AppConfig.commonParams);
            obj.put("param", request);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        String dataParam = obj.toString();
        ArrayList<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        // The whole envelope travels as one pair named req. For GET, HttpClient Base64-encodes it
        // into the query string; for POST it becomes a multipart form field.
        params.add(Pair.create("req",dataParam));
        return HttpClient.getInstance().request(phpBaseUrl + url, method, params);
    }

    //MD5加密
    public static String md5Hex(String message) {
        // Returns the 32-character lowercase hex digest, or an empty string on any exception. The
        // bytes come from the platform default charset.
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            return toHex(md.digest());
        } catch (Exception e) {
        }
        return "";
    }

    private final static char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        // Each byte gives two hex digits, high nibble first. Masking with 0xf0 before the unsigned
        // shift keeps negative bytes in range, so (byte)0xA7 gives "a7".
        for (int i = 0; i < b.length; i++) {
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * @param loginid           用户ID
     * @param verifyToken       验签token
     * @return AppSideUserInfo.SideInfo
     */
    public static AppSideUserInfo.SideInfo getSideInfo(String loginid, String verifyToken)
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("user_id", loginid);
            json.put("access_token", verifyToken);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Null comes back for an empty or unparsable response or for a code other than 0.
        // Otherwise the result is the data field of the parsed AppSideUserInfo.
        String str = sendSignedRequest(sidebarInfoEndpoint[0], json, sidebarInfoEndpoint[1]);
        if (!TextUtils.isEmpty(str) )
        {
            Gson gson  = new Gson();
            try
            {
                AppSideUserInfo obj = gson.fromJson(str, AppSideUserInfo.class);
                if (obj != null && obj.code == 0)
                {
                    return obj.data;
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * @param loginid           代表用户的用户ID
     * @param verifyToken       验签token
     * @param mediaData         媒体信息
     * @param nickName          用户呢称
     * @return 是否保存成功
     */
    public static boolean updateUserInfo(String loginid, String verifyToken, MediaData mediaData, String nickName)
    {
        // Sends user_id, access_token, a userInfo object holding only nickname, and a media array
        // when mediaData is not null. Returns true only for a response with code 0.
        JSONObject json = new JSONObject();
        try
        {
            json.put("user_id", loginid);
            json.put("access_token", verifyToken);
            JSONObject userInfojs = new JSONObject();
            userInfojs.put("nickname",nickName);
            json.put("userInfo", userInfojs);
            if (mediaData != null) {
                putMediaData(json,mediaData);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        String str = sendSignedRequest(saveUserDatumEndpoint[0], json, saveUserDatumEndpoint[1]);
        if (!TextUtils.isEmpty(str) )
        {
            Gson gson  = new Gson();
            try
            {
                BaseInfo obj = gson.fromJson(str, BaseInfo.class);
                if (obj != null && obj.code == 0)
                {
                    return true;
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Wraps the single MediaData in a one-element array under media, copying type,
     * recognition_status, photo_url, width and height.
     */
    private static void putMediaData(JSONObject json, MediaData data) throws JSONException {
        JSONArray arr = new JSONArray();
        JSONObject pairObj = new JSONObject();
        pairObj.put("type", data.type);
        pairObj.put("recognition_status", data.recognition_status);
        pairObj.put("photo_url", data.photo_url);
        pairObj.put("width", data.width);
        pairObj.put("height", data.height);
        arr.put(pairObj);
        json.put("media", arr);
    }

    /*
    * 上报设备信息
    * */
    public static boolean addFacilityInfo(Context context, String accountID, String token){
        JSONObject json = new JSONObject();
        try
        {
            json.put("user_id", accountID);
            json.put("access_token", token);

            json.put("uid", DeviceUtils.getUid(context));
            json.put("phone_type", DeviceUtils.getPhoneType());
            json.put("client_ver", AppConfig.clientVersion);
            // getScreenSize is called twice, and elements 0 and 1 are joined with "x", for example
            // 1080x2340.
            json.put("screen", DeviceUtils.getScreenSize(context)[0] + "x" + DeviceUtils.getScreenSize(context)[1]);
            json.put("os",  "Android");
            // Total memory is divided by 1024³ as a float and followed by GB, so 4294967296 gives
            // "4.0GB".
            json.put("memory", DeviceUtils.getTotalMemory(context) * 1.0F / (1024 * 1024 * 1024) + "GB");
            json.put("os_ver", DeviceUtils.getOsVersion());
            json.put("client_ip", DeviceUtils.getClientIp(context));
            json.put("client_time", System.currentTimeMillis());
            json.put("inform_set", NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // A JSON error while filling the parameters is only printed, so the request still goes out
        // with the fields set so far.
        String str = sendSignedRequest(addFacilityEndpoint[0], json, addFacilityEndpoint[1]);
        if (!TextUtils.isEmpty(str) )
        {
            Gson gson  = new Gson();
            try
            {
                BaseInfo obj = gson.fromJson(str, BaseInfo.class);
                if (obj != null && obj.code == 0)
                {
                    return true;
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
