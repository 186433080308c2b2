/*
 * Sends HTTP requests through one shared OkHttpClient and returns the response body as text.
 * getInstance lazily creates the singleton, whose constructor builds the static base client once.
 * request derives a per-call client with 30-second timeouts and adds SslHelper's socket factory
 * and trust manager for https URLs. buildRequest then chooses GET with a query string or POST with
 * a multipart form. Every failure path returns null instead of throwing.
 */
package com.android.simplesocality.net;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {
    private static HttpClient instance;
    private static OkHttpClient client;

    private HttpClient(){
        if (client == null) {
            client = local.backend.AppHosts.route(new OkHttpClient.Builder()).build();
        }
    }

    public static HttpClient getInstance(){
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads from both constructing it.
        if (null == instance) {
            synchronized (HttpClient.class) {
                if (null == instance) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    private Request buildRequest(String url, String method, ArrayList<Pair<String, String>> params) {
        Request.Builder builder = new Request.Builder();
        // A null parameter list always goes as GET, and for GET every value is Base64-encoded into
        // the URL. For any other method with parameters, nothing is added, and Request.Builder
        // falls back to its default GET without them.
        if ("GET".equals(method) || params == null) {
            url = appendQuery(url, params, true);
            builder.method("GET", null);
        }
        else if ("POST".equals(method)) {
            MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
            for (int i = 0; i < params.size(); i++) {
                bodyBuilder.addFormDataPart(params.get(i).first, params.get(i).second);
            }
            bodyBuilder.setType(MultipartBody.FORM);
            builder.method("POST", bodyBuilder.build());
        }
        builder.url(url);
        return builder.build();
    }


    public String request(String url, String method, ArrayList<Pair<String, String>> params) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // This local shadows the static field, so the shared base client is read below as
        // this.client.
        OkHttpClient client = null;
        if(url.startsWith("https")){
            try {
                // 使用自定义的 SSL 参数
                SslHelper.SslParams sslParams = SslHelper.createSslParams(null, null, null);
                SSLSocketFactory sslSocketFactory = sslParams.sslSocketFactory;
                // The derived client starts from the base client's configuration. If SslHelper
                // throws, the exception is printed and client stays null, so the call returns
                // null.
                client = this.client.newBuilder()
                        .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                        .writeTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                        .readTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                        .sslSocketFactory(sslSocketFactory, sslParams.trustManager)
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            client = this.client.newBuilder()
                    .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                    .writeTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                    .readTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                    .build();
        }
        if(null == client)return null;
        try {
            Request request = buildRequest(url, method, params);
            Response response = client.newCall(request).execute();
            // OkHttp does not throw on error statuses, so the body of any completed response is
            // returned. A network or I/O failure is printed and yields null.
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adds "?" when the URL has none, or "&" when its existing query doesn't end in "&". It then
     * joins name=value pairs with "&", so an endpoint ending "?r=1.2/user/user/get-sidebar-info"
     * gains "&req=" and the Base64 of the envelope.
     */
    private String appendQuery(String endpoint, ArrayList<Pair<String, String>> params, boolean paramsEncode) {
        String ret = endpoint;
        if (params != null) {
            if (!ret.contains("?")) {
                ret = ret + "?";
            }
            else if (!"&".equals(ret.substring(ret.length() - 1))) {
                ret = ret + "&";
            }
            try {
                for (int i = 0; i < params.size(); ++i) {
                    Pair<String, String> p = params.get(i);
                    if (i != 0) {
                        ret = ret + "&";
                    }
                    if (paramsEncode) {
                        // Values are Base64-encoded from their default-charset bytes and are not
                        // URL-escaped. An exception partway through ends the loop, and the URL
                        // built so far is returned.
                        ret = ret + p.first + "=" + Base64Encoder.encode((p.second).getBytes());
                    } else {
                        ret = ret + p.first + "=" + p.second;
                    }
                }
            } catch (Exception e) {
            }
        }
        return ret;
    }
}
