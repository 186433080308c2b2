package com.elnenor.datingwalletlib.frame.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The wallet's HTTP client: a GET with query parameters or a POST of a JSON body, answered on the
 * main thread through a JsonCallback that parses the response into its bean type.
 */
public class HttpManager {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static volatile HttpManager instance;

    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(local.backend.AppHosts.INTERCEPTOR)
                .build();
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /** GET url with the params as its query. Throws IOException when url is no http(s) URL. */
    public <T> void get(String url, Map<String, String> params, JsonCallback<T> callback) throws IOException {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IOException("bad url: " + url);
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(builder.build()).get().build(), callback);
    }

    /** POST json (application/json) to url. Throws IOException when url is no http(s) URL. */
    public <T> void post(String url, String json, JsonCallback<T> callback) throws IOException {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IOException("bad url: " + url);
        }
        RequestBody body = RequestBody.create(JSON_TYPE, json == null ? "" : json);
        enqueue(new Request.Builder().url(httpUrl).post(body).build(), callback);
    }

    private <T> void enqueue(Request request, final JsonCallback<T> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final T bean = callback.parse(response.body().string());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(bean);
                            }
                        }
                    });
                } catch (IOException e) {
                    deliverError(call, e, callback);
                } catch (RuntimeException e) {
                    deliverError(call, new IOException(e), callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private <T> void deliverError(final Call call, final IOException e, final JsonCallback<T> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(call, e);
                }
            }
        });
    }
}
