/*
 * Sends a GET to the configured base end point plus path and turns the JSON answer into one
 * listener call. The listener first gets onPreRequest, then networkInvalid if offline; otherwise
 * the query is built from the caller's params plus the configuration values. Retrofit's enqueue
 * then delivers either onFailure for a transport error, or a parsed answer dispatched by its code.
 */
package cn.garmevio.materialcenter.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;
import cn.garmevio.materialcenter.api.listener.ReqListener;
import cn.garmevio.materialcenter.api.util.ServiceGenerator;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Sends a material-center request: GET base end point + path, with the given parameters and those
 * of the configuration (app_name, app_ver, prj_name, version, is_debug). The answer
 * {"code":..,"message":..,"data":{..}} goes to the listener: code 200 parses "data" into the given
 * class, code 205 is an expired login, any other code an exception.
 */
public class ApiReq
{
	public static final int CODE_SUCCESS = 200;
	public static final int CODE_EXPIRE = 205;

	interface Service
	{
		@GET("{path}")
		Call<String> get(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);
	}

	/**
	 * The cast is sound only when respInfoClass matches the listener's type, because the parsed
	 * object of that class is what reaches onSuccess.
	 */
	@SuppressWarnings("unchecked")
	public static void get(Context context, String path, HashMap params, final ReqListener<? extends BaseRespInfo> listener, final Class<? extends BaseRespInfo> respInfoClass)
	{
		final ReqListener<BaseRespInfo> l = (ReqListener<BaseRespInfo>)listener;
		if(l != null) l.onPreRequest();
		if(!isNetworkAvailable(context))
		{
			if(l != null) l.networkInvalid();
			return;
		}
		MaterialCenterApiConfiguration config = MaterialCenterApiConfiguration.getInstance();
		HashMap<String, String> query = new HashMap<>();
		if(params != null)
		{
			for(Object e : params.entrySet())
			{
				Map.Entry entry = (Map.Entry)e;
				// Entries with a null key or value are dropped, and others become strings, e.g. 3
				// becomes "3".
				if(entry.getKey() != null && entry.getValue() != null)
				{
					query.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
				}
			}
		}
		// The configuration fills these keys only where the caller gave none; is_debug below is
		// always overwritten.
		putIfSet(query, "app_name", config.getAppName4ComeFrom());
		putIfSet(query, "app_ver", config.getAppVer4ComeFrom());
		putIfSet(query, "prj_name", config.getPrjName4ComeFrom());
		putIfSet(query, "version", config.getMaterialCenterAppVer());
		query.put("is_debug", config.isDebugData() ? "1" : "0");

		Service service = ServiceGenerator.create(config.getBaseEndPoint(), Service.class);
		service.get(path, query).enqueue(new Callback<String>()
		{
			@Override
			public void onResponse(Call<String> call, Response<String> response)
			{
				// With no listener the request is still sent, but its answer is dropped.
				if(l == null) return;
				if(!response.isSuccessful() || response.body() == null)
				{
					l.onException(response.code(), response.message());
					return;
				}
				BaseRespInfo info;
				try
				{
					JsonObject json = JsonParser.parseString(response.body()).getAsJsonObject();
					JsonElement data = json.get("data");
					Gson gson = new Gson();
					// A missing or non-object "data" becomes an empty object, so the subclass
					// keeps its default fields and code/message still apply.
					info = gson.fromJson(data != null && data.isJsonObject() ? data : new JsonObject(), respInfoClass);
					// Without "code" the value is 0, which leads to onException(0, message).
					info.setCode(json.has("code") ? json.get("code").getAsInt() : 0);
					info.setMessage(json.has("message") && !json.get("message").isJsonNull() ? json.get("message").getAsString() : "");
				}
				catch(Exception e)
				{
					// A body that isn't a JSON object, or a non-numeric code, is reported as code
					// -1.
					l.onException(-1, String.valueOf(e.getMessage()));
					return;
				}
				// For example {"code":205,"message":"x"} calls onExpire, and
				// {"code":500,"message":"x"} calls onException(500, "x").
				if(info.getCode() == CODE_SUCCESS) l.onSuccess(info);
				else if(info.getCode() == CODE_EXPIRE) l.onExpire();
				else l.onException(info.getCode(), info.getMessage());
			}

			@Override
			public void onFailure(Call<String> call, Throwable t)
			{
				if(l != null) l.onFailure(call, t);
			}
		});
	}

	private static void putIfSet(HashMap<String, String> query, String key, String value)
	{
		if(value != null && value.length() > 0 && !query.containsKey(key)) query.put(key, value);
	}

	private static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager cm = context != null ? (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
		// Without a context or connectivity service the network is assumed to be up, so the
		// request is tried.
		if(cm == null) return true;
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
