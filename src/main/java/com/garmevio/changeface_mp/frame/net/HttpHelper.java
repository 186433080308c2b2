package com.garmevio.changeface_mp.frame.net;

import java.io.IOException;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHelper {
    private static final OkHttpClient client = local.backend.AppHosts.route(new OkHttpClient.Builder()).build();

    public interface OkhttpCallBack {
        void onFailure(Request request, Exception e);

        void onResponse(Response response);
    }

    /**
     * GETs url on the calling thread, with the given headers (may be null), and hands the
     * response, or the failure, to callBack before returning.
     */
    public static void getSync(Map<String, String> headers, String url, OkhttpCallBack callBack) {
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    builder.addHeader(header.getKey(), header.getValue());
                }
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            callBack.onFailure(null, e);
            return;
        }
        Response response;
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            callBack.onFailure(request, e);
            return;
        }
        try {
            callBack.onResponse(response);
        } finally {
            response.close();
        }
    }
}
