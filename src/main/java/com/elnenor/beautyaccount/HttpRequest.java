/*
 * Wraps one shared OkHttp client for the account backend: it sends JSON or multipart POSTs
 * asynchronously, adds language headers and hands parsed results to a CallbackListener on
 * mHandler's thread. Both request methods enqueue a call. OkHttp's background callbacks pass the
 * raw body or the failure to handleResponse or handleFailure, which post to mHandler.
 * handleResponse reads the envelope's code, then passes the listener either the whole envelope or
 * its data object, depending on the request URL, and encrypts the mobile number for certain URLs.
 * Logging level and language come from LoginConstant, so LoginConfig should be applied before the
 * first request.
 */
package com.elnenor.beautyaccount;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpRequest {

    /**
     * Code used for local failures such as a network error, an empty body or a parse error, so
     * listeners can tell them from server codes.
     */
    public static final int errorCodeFail = -2;
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType MEDIA_TYPE_IMG = MediaType.parse("image/*");
    /**
     * Created when the singleton is first built and tied to that thread's Looper, so the first
     * getInstance call decides where callbacks run.
     */
    private final Handler mHandler = new Handler();
    private OkHttpClient mOkHttpClient;
    private HttpRequest() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Read once, when the singleton is constructed; later changes to the debug or log flags do
        // not change logging.
        httpLoggingInterceptor.setLevel( (LoginConstant.isDebug || LoginConstant.isLogEnabled)?HttpLoggingInterceptor.Level.BODY: HttpLoggingInterceptor.Level.NONE);
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(httpLoggingInterceptor)
                .addInterceptor(local.backend.AppHosts.INTERCEPTOR)
                .build();
    }

    /**
     * Maps LoginConstant.language 0, 1 and 2 to zh-CN, en-US and zh-TW and sends it in both
     * headers. Any other value returns the builder without language headers.
     */
    private Request.Builder addHttpHeader(Request.Builder request){
        if(request == null){
            return null;
        }

        String language;
        switch (LoginConstant.language) {
            case 0:
                language = "zh-CN";
                break;
            case 1:
                language = "en-US";
                break;
            case 2:
                language = "zh-TW";
                break;
            default:
                return request;
        }
        request.addHeader("Accept-Language", language);
        request.addHeader("X-Accept-Language", language);
        return request;
    }

    /**
     * The holder class is initialised on first getInstance, so the client is built lazily and
     * exactly once.
     */
    private static class InstanceHolder {
        private static final HttpRequest instance = new HttpRequest();
    }

    public static HttpRequest getInstance() {
        return InstanceHolder.instance;
    }

    public void postRequest(final String url, String jsonParams, final CallbackListener listener, final String key) {
        // An empty body returns without ever calling the listener, so callers get no failure
        // callback in that case.
        if (TextUtils.isEmpty(jsonParams)) {
            return;
        }
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, jsonParams);
        Request.Builder request = new Request.Builder()
                .url(url)
                .post(body);
        request = addHttpHeader(request);
        final Request request1 = request.build();
        mOkHttpClient.newCall(request1).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handleFailure(listener, "网络异常，请检查网络后重试", key);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status is not checked; any body is parsed, and only the JSON code field
                // decides success.
                String json = response.body().string();
                handleResponse(json, listener, key, url);
            }
        });
    }

    public void uploadPic(String url, MultipartBody multipartBody, final CallbackListener listener, final String key) {
        Request.Builder request = new Request.Builder()
                .url(url)
                .post(multipartBody);
        request = addHttpHeader(request);
        final Request request1 = request.build();
        mOkHttpClient.newCall(request1).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handleFailure(listener, "网络异常，请检查网络后重试", key);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                // No URL is passed, so none of the URL-specific branches apply to uploads; success
                // receives data when present, else the envelope.
                handleResponse(json, listener, key, null);
            }
        });
    }

    /**
     * A null listener means nothing is posted. The message is a fixed network-error text, and the
     * code is always errorCodeFail.
     */
    private void handleFailure(final CallbackListener listener, final String msg, final String key) {
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.failure(errorCodeFail, msg, key);
            }
        });
    }

    private void handleResponse(final String responseStr, final CallbackListener listener, final String key, final String url) {
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(TextUtils.isEmpty(responseStr)){
                    listener.failure(errorCodeFail, "网络异常，请检查网络后重试", key);
                    return;
                }
                try {
                    // A body that is not a JSON object throws, and the catch below reports it as
                    // errorCodeFail.
                    JSONObject jsonObject = JSON.parseObject(responseStr);
                    // A missing code gives null, and unboxing it in the comparison below throws;
                    // the catch turns that into errorCodeFail too.
                    Integer code = jsonObject.getInteger("code");
                    String msg = "";
                    // The message prefers "msg", falls back to "error", and otherwise stays empty.
                    if (jsonObject.containsKey("msg")) {
                        msg = jsonObject.getString("msg");
                    } else if (jsonObject.containsKey("error")) {
                        msg = jsonObject.getString("error");
                    }
                    if (code == 200) {
                        // These endpoints get the whole envelope, since the caller reads fields
                        // outside data.
                        if (TextUtils.equals(url, LoginConstant.USER_LOGIN_ACTION)
                                ||TextUtils.equals(url, LoginConstant.CHECK_MOBILE_IS_EXISTS)
                                ||TextUtils.equals(url, LoginConstant.VERIFY_PASSWORD)
                                ||TextUtils.equals(url, LoginConstant.CHANGE_BIND_PHONE)
                                ||TextUtils.equals(url, LoginConstant.CHECK_DEFAULT_USER)) {
                            listener.success(jsonObject, key);
                            return;
                        }
                        JSONObject object = jsonObject.getJSONObject("data");
                        // Without a data object, success receives the envelope instead.
                        if (object != null) {
                            if (TextUtils.equals(url, LoginConstant.GET_USER_INFO_URL)
                                    || TextUtils.equals(url, LoginConstant.DO_POCO_LOGIN)
                                    || TextUtils.equals(url, LoginConstant.THIRD_LOGIN_CHINAMOBILE_GET_PHONE)) {
                                object = handlePhone(object);
                            }
                            listener.success(object, key);
                        } else {
                            listener.success(jsonObject, key);
                        }
                    } else {
                        // Server codes pass through, for example {"code":401,"msg":"x"} gives
                        // failure(401, "x", key).
                        listener.failure(code, msg, key);
                    }
                } catch (Exception e) {
                    listener.failure(errorCodeFail, "网络异常，请检查网络后重试", key);
                    e.printStackTrace();
                } catch (Throwable e){
                    listener.failure(errorCodeFail, "网络异常，请检查网络后重试", key);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces a non-empty "mobile" value in place with its CryptoUtils.encrypt result and returns
     * the same object; a missing or empty value is left alone.
     */
    private JSONObject handlePhone(JSONObject object) {
        if (object != null && object.containsKey("mobile")&&!TextUtils.isEmpty(object.getString("mobile")) ) {
            object.put("mobile", CryptoUtils.encrypt(object.getString("mobile"), "ENCRYPTION_KEY_PLACEHOLDER"));
        }
        return object;
    }
}
