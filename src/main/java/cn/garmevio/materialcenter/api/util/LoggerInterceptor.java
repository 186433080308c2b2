package cn.garmevio.materialcenter.api.util;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each material-center request and the status of its answer (debug mode only).
 */
public class LoggerInterceptor implements Interceptor
{
	private static final String TAG = "MaterialCenterApi";

	@Override
	public Response intercept(Chain chain) throws IOException
	{
		Request request = chain.request();
		Log.d(TAG, request.method() + " " + request.url());
		Response response = chain.proceed(request);
		Log.d(TAG, response.code() + " " + request.url());
		return response;
	}
}
