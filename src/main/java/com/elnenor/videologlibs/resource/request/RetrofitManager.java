package com.elnenor.videologlibs.resource.request;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Makes the resource requests' Retrofit services: one Retrofit per base URL and converter
 * factory, all on one OkHttp client.
 */
public class RetrofitManager {
    private static RetrofitManager instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(local.backend.AppHosts.INTERCEPTOR)
            .build();
    private final HashMap<String, Retrofit> retrofits = new HashMap<>();

    public static synchronized RetrofitManager getInstance() {
        if (instance == null) {
            instance = new RetrofitManager();
        }
        return instance;
    }

    public synchronized <T> T create(String baseUrl, Class<T> service, Converter.Factory factory) {
        String key = baseUrl + "|" + factory.getClass().getName();
        Retrofit retrofit = retrofits.get(key);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(factory)
                    // the callbacks update pages: answers come back on the main thread, as on a device
                    .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                    .build();
            retrofits.put(key, retrofit);
        }
        return retrofit.create(service);
    }
}
