/*
 * Builds Retrofit service proxies for a given base URL over one OkHttpClient that is created on
 * the first call and reused by every later call, whatever base URL it passes.
 */
package cn.garmevio.materialcenter.api.util;

import android.os.Handler;
import android.os.Looper;

import cn.garmevio.materialcenter.api.DebugEnvironmentHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ServiceGenerator {
    private static OkHttpClient sOkHttpClient;

    public static <S> S create(String baseUrl, Class<S> serviceClass) {
        // The client is set up only once, so the debug check, timeouts and routing chosen here
        // apply to all services created afterwards.
        if (sOkHttpClient == null) {
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            if (DebugEnvironmentHelper.isDebug()) {
                httpClient.addInterceptor(new LoggerInterceptor());
            }
            // Reads may wait 100 seconds, writes and connects 60.
            httpClient.readTimeout(100, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).connectTimeout(60, TimeUnit.SECONDS);
            sOkHttpClient = local.backend.AppHosts.route(httpClient).build();
        }
        // Each call builds its own Retrofit around the shared client; the scalars converter maps
        // bodies to and from String and primitive types, so any further parsing is left to the
        // callers.
        Retrofit.Builder builder = new Retrofit.Builder()
                .client(sOkHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                // The listeners update pages: answers come back on the main thread.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post);
        Retrofit retrofit = builder.build();
        return retrofit.create(serviceClass);
    }
}
