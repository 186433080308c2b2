package com.garmevio.changeface_mp.frame.net;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * One Retrofit for the library: plain-text bodies, calls as RxJava Observables. Services give
 * each call its full address, so the base address is only a placeholder.
 */
public class RetrofitHelper {
    private static RetrofitHelper instance;
    private final Retrofit retrofit;

    public static RetrofitHelper getInstance() {
        if (instance == null) {
            synchronized (RetrofitHelper.class) {
                if (instance == null) {
                    instance = new RetrofitHelper();
                }
            }
        }
        return instance;
    }

    private RetrofitHelper() {
        retrofit = new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .client(local.backend.AppHosts.route(new okhttp3.OkHttpClient.Builder()).build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
