/*
 * Wraps request parameters in a signed JSON envelope, sends it over HTTP through NetCore2, and
 * returns the response body as a String, or null when no data comes back. buildParams and
 * buildParamsWithSource build the envelope. For POST they return the JSON text, which the post
 * methods URL-encode into a form field named req. For GET they return the host with the JSON
 * appended by appendQuery as a Base64, URL-encoded req query parameter. Each request method reads
 * the network result directly from the call's return value.
 */
package com.elnenor.utils;

import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.NetCore2;

import com.elnenor.exception.MyApplication;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ServerJsonUtil {
    /**
     * This decides whether the builders return the bare JSON body (POST) or a full URL carrying
     * the body in its query (GET).
     */
    public enum HttpMethod {
        GET,
        POST
    }

    public static String getJson(String host, String version, String appName, JSONObject params) {
        String url = buildParams(HttpMethod.GET, host, version, appName, params);
        String result = null;
        // The response bytes are decoded with the platform default charset, which is UTF-8 on
        // Android.
        final NetCore2.NetMsg msg = new NetCore2().HttpGet(url);
        if(msg != null && msg.m_data != null)
        {
            result = new String(msg.m_data);
        }
        return result;
    }

    public static String postJson(final String url, final String version, final String appName, final JSONObject params){

        String req = buildParams(HttpMethod.POST, url, version, appName, params);
        HashMap<String, String> input = new HashMap<String, String>();
        // The one-argument URLEncoder.encode uses the platform default charset. Here the envelope
        // travels as plain JSON in the req form field, not as Base64 like the GET path.
        input.put("req", URLEncoder.encode(req));
        String result = null;
        final NetCore2.NetMsg msg = new NetCore2().HttpPost(url,input,null);
        if(msg != null && msg.m_data != null)
        {
            result = new String(msg.m_data);
        }

        return result;
    }

    public static String postJsonWithSource(final String url, final String version, final String appName, final String sourceVersion, final JSONObject params){
        // Same as postJson, except the envelope carries a come_from field and no imei.
        String req = buildParamsWithSource(HttpMethod.POST, url, version, appName, sourceVersion, params);
        HashMap<String, String> input = new HashMap<String, String>();
        input.put("req", URLEncoder.encode(req));
        String result = null;
        final NetCore2.NetMsg msg = new NetCore2().HttpPost(url,input,null);
        if(msg != null && msg.m_data != null)
        {
            result = new String(msg.m_data);
        }
        return result;
    }

    public static String getJsonWithSource(String host, String version, String appName, String sourceVersion, JSONObject params){
        String url = buildParamsWithSource(HttpMethod.GET, host, version, appName, sourceVersion, params);

        String result = null;
        final NetCore2.NetMsg msg = new NetCore2().HttpGet(url);
        if(msg != null && msg.m_data != null)
        {
            result = new String(msg.m_data);
        }
        // This logs only the raw params, not the built URL.
        Log.d("ServerJson", "get: " + params);
        return result;
    }

    public static String buildParams(HttpMethod method, String host, String version, String appName, JSONObject params){
        String result = null;
        JSONObject posts = new JSONObject();

        try {
            if (params == null)
                params = new JSONObject();
            // The signature covers only params, not the envelope. Its JSON text is wrapped in a
            // fixed prefix and suffix, hashed with MD5 through CommonUtils.Encrypt, and then
            // trimmed. A null params is first replaced by an empty object, so both the signature
            // and the param field still exist.
            String sign_code = CommonUtils.Encrypt("MD5","poco_" + params.toString() + "_app");
            // This drops the first 5 and last 8 characters; a 32-character digest would leave the
            // 19 characters in between.
            sign_code = sign_code.substring(5,sign_code.length() - 8);
            String imei = BitmapUtils2.getPhoneId(MyApplication.getInstance());
            posts.put("version",version);
            posts.put("os_type","android");
            // ctime is milliseconds since the epoch at build time, so two builds of the same
            // params differ in ctime but share the same sign_code.
            posts.put("ctime", System.currentTimeMillis());
            posts.put("app_name",appName);
            posts.put("is_enc", 0);
            posts.put("sign_code",sign_code);
            posts.put("imei", imei);
            posts.put("param", params);
            Log.d("ServerJson", "jointParams:  version: " + version + " os_type: android imei: " + imei + " app_name: " + appName + " is_enc: " + " 0  sign_code： " + sign_code +
                    "param：" + params.toString());
            result = posts.toString();

        } catch (Throwable e){
            e.printStackTrace();
        }

        if (HttpMethod.POST == method) {
            return result;
        } else {
            ArrayList<Pair<String, String>> query = new ArrayList<Pair<String, String>>();
            query.add(new Pair<String, String>("req", result));
            // Passing true makes appendQuery Base64 the JSON before URL-encoding it.
            host = appendQuery(host, query, true);
            return host;
        }
    }

    public static String buildParamsWithSource(HttpMethod method,String host,String version,String appName ,String version_come_from,JSONObject params){
        String result = null;
        JSONObject posts = new JSONObject();
        try {
            if (params == null)
                params = new JSONObject();
            // This uses the same signing as buildParams; unlike that envelope, this one has no
            // imei.
            String sign_code = CommonUtils.Encrypt("MD5","poco_" + params.toString() + "_app");
            sign_code = sign_code.substring(5,sign_code.length() - 8);
            posts.put("version",version);
            posts.put("os_type","android");
            posts.put("ctime", System.currentTimeMillis());
            posts.put("app_name",appName);
            posts.put("is_enc", 0);
            posts.put("sign_code",sign_code);
            JSONObject version_come = new JSONObject();
            version_come.put("version",version_come_from);
            // come_from is stored as the text of an object holding the source version. The server
            // therefore receives a quoted string here, not a nested object like param.
            posts.put("come_from",version_come.toString());
            posts.put("param", params);

            Log.d("ServerJson", "jointParams:  version: " + version + " os_type: android app_name: " + appName + " is_enc: " + " 0  sign_code： " + sign_code +
                    "param：" + params);
            result = posts.toString();
            Log.d("ServerJson", result);

        } catch (Throwable e){
            e.printStackTrace();
        }
        if (HttpMethod.POST == method) {
            return result;
        } else {
            ArrayList<Pair<String, String>> query = new ArrayList<Pair<String, String>>();
            query.add(new Pair<String, String>("req", result));
            host = appendQuery(host, query, true);
            return host;
        }
    }
    /**
     * Adds "?" when the text has none; otherwise adds "&" unless the text already ends with one.
     * Each key=value pair is then joined with "&". For example, "/api" becomes "/api?req=…", and
     * "/api?a=1" becomes "/api?a=1&req=…".
     */
    private static String appendQuery(String text, ArrayList<Pair<String, String>> query, boolean base64) {
        if(query != null) {
            if (text.contains("?") == false) {
                text += "?";
            } else {
                if (!"&".equals(text.substring(text.length() - 1))) {
                    text += "&";
                }
            }
            try {
                for (int i = 0; i < query.size(); i++) {
                    Pair<String, String> data = query.get(i);
                    if (i != 0) {
                        text += "&";
                    }
                    if (base64) {
                        // NO_WRAP keeps line breaks out of the Base64, but its "+", "/" and "="
                        // still need UTF-8 URL-encoding to survive in a query string.
                        text += data.first + "=" + URLEncoder.encode(new String(Base64.encode(data.second.getBytes(), Base64.NO_WRAP)), "UTF-8");
                    } else {
                        text += data.first + "=" + data.second;
                    }
                }
            }catch (Exception e){
                // An exception here is only printed, and the text built up to that point is
                // returned, possibly ending in "?" or "&".
                e.printStackTrace();
            }
        }
        return text;
    }
}
