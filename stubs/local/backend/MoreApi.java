package local.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import static local.backend.LocalBackend.obj;
import static local.backend.LocalBackend.ret;
import static local.backend.LocalBackend.route;

/**
 * Part of the local backend (LocalBackend), which stands in for the app's own server: the rest of
 * what the app calls. The change-face material list (r=Template/GetTemplateList on its own host,
 * from the seed's "face_templates"); upload tokens for the picture store (r=Common/AliyunOSSToken,
 * r=picture/index/aliyunOSSToken), whose store is this server's host "oss.local" (a PUT keeps the
 * file under its path, a GET gives it back); the record of a saved picture (r=picture/index/save);
 * and the test console's resets (r=Test/TestDelUserAndGoods, r=Test/TestDelUnique), which drop a
 * user's or a share code's orders.
 */
final class MoreApi
{
	private static final Map<String, byte[]> OSS = new HashMap<>();

	private MoreApi()
	{
	}

	static void register()
	{
		route("open.facesource.example|Template/GetTemplateList", q -> ret(obj("list", ShopApi.page(Store.list("face_templates"), q, false))));
		route("Common/AliyunOSSToken", MoreApi::ossToken);
		route("picture/index/aliyunOSSToken", MoreApi::ossToken);
		route("picture/index/save", q -> {
			synchronized(Store.LOCK)
			{
				Store.list("saved_pictures").add(q.json.deepCopy());
				return ret(obj("id", Store.list("saved_pictures").size()));
			}
		});
		route("oss.local|*", q -> {
			synchronized(OSS)
			{
				if("GET".equals(q.method))
				{
					byte[] data = OSS.get(q.path);
					return data == null ? null : new LocalBackend.Reply(200, "application/octet-stream", data);
				}
				OSS.put(q.path, q.body);
			}
			return new LocalBackend.Reply(200, "text/plain", new byte[0]);
		});
		route("Test/TestDelUserAndGoods", q -> ret(obj("deleted", dropOrders("user_id", q.get("user_id")))));
		route("Test/TestDelUnique", q -> ret(obj("deleted", dropOrders("unique_code", q.get("unique")))));
	}

	/** A short-lived token of the picture store and as many new file names as asked ("count", else one). */
	private static Object ossToken(LocalBackend.Req q)
	{
		int count = Math.max(1, Math.min(20, q.getInt("count", q.getInt("num", 1))));
		JsonArray names = new JsonArray();
		for(int i = 0; i < count; i++) names.add("p" + Store.nextId());
		// the store's host name, as the app reads it (it adds the scheme); the setting (AppHosts) points the host at this machine
		String store = "oss.local";
		return ret(obj("access_key_id", "local", "access_key_secret", "local", "security_token", "t" + Store.nextId(), "bucket_name", "pictures",
				"expire_in", "3600", "endpoint", store, "bt_endpoint", store, "img_endpoint", store + "/pictures", "file_base_name_arr", names));
	}

	private static int dropOrders(String field, String value)
	{
		int n = 0;
		if(value == null) return 0;
		synchronized(Store.LOCK)
		{
			JsonArray orders = Store.list("orders");
			for(int i = orders.size() - 1; i >= 0; i--)
			{
				JsonElement e = orders.get(i);
				if(value.equals(Store.str(e.getAsJsonObject(), field, null)))
				{
					orders.remove(i);
					n++;
				}
			}
		}
		return n;
	}
}
