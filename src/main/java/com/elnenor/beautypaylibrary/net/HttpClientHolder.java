/*
 * Lazily builds one shared OkHttpClient for the payment checks. It has one-second read and write
 * timeouts, a logging interceptor that writes to Logcat under the tag okhttp, and the interceptor
 * from local.backend.AppHosts.
 */
package com.elnenor.beautypaylibrary.net;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 持有OkHttpClient单例对象
 */
public class HttpClientHolder {

    private static OkHttpClient client;

    private HttpClientHolder(){
        if (client == null) {
            buildClient();
        }
    }


    /**
     * Double-checked locking lets concurrent first callers build the client only once, and later
     * calls return the cached client without locking.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpClientHolder.class) {
                if (client == null) {
                    buildClient();
                }
            }
        }
        return client;
    }

    private static void buildClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.i("okhttp", "log: " + message);
            }
        });

        // Application interceptors run in the order they are added, so the logging interceptor
        // sees each request before AppHosts.INTERCEPTOR does.
        client = new OkHttpClient.Builder()
                .readTimeout(1000, TimeUnit.MILLISECONDS)
                .writeTimeout(1000, TimeUnit.MILLISECONDS)
                .addInterceptor(interceptor)
                .addInterceptor(local.backend.AppHosts.INTERCEPTOR)
                .build();
    }

}
