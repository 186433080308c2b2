package local.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static local.backend.LocalBackend.expand;
import static local.backend.LocalBackend.obj;
import static local.backend.LocalBackend.ret;
import static local.backend.LocalBackend.route;

/**
 * Part of the local backend (LocalBackend), which stands in for the app's own server: what the start
 * and the home page ask for. The ad list (boot, carousel, channel, share: a plain stand-in of the
 * ad service, serving the seed's ads for the positions asked), the home page's carousel, the app
 * config (first screen, share texts, themes unlocked by sharing), the update check (against the
 * seed's release and the version the app sends), switches, the free gift, the settings share text,
 * the picture-upload settings, the suggestion box and the statistics sinks (which count what they get).
 */
final class StartApi
{
	private StartApi()
	{
	}

	static void register()
	{
		route("api/tpad/data/list", StartApi::ads);
		route("HomePage/GetData", StartApi::ads);
		route("Init/AppConfig", q -> ret(expand(Store.object("app_config"))));
		route("Init/UpdateApp", StartApi::update);
		route("switch/init/getdata", q -> {
			JsonArray urls = new JsonArray();
			for(java.util.Map.Entry<String, JsonElement> e : Store.object("switches").entrySet())
			{
				urls.add(obj("imageUrl", e.getKey(), "targetUrl", e.getValue().getAsString()));
			}
			JsonArray items = new JsonArray();
			items.add(obj("url", urls));
			return LocalBackend.ok(obj("item", items));
		});
		route("Init/GetFreeGoods", q -> LocalBackend.ok(obj("item", expand(Store.object("free_gift")))));
		route("Setting/Share", q -> ret(expand(Store.object("setting_share"))));
		route("picture/index/init", q -> ret(expand(Store.object("picture_upload"))));
		route("complain/Suggest", q -> {
			String content = q.get("content", "");
			if(content.trim().isEmpty()) return ret(1, "content is empty", new JsonObject());
			synchronized(Store.LOCK)
			{
				Store.list("suggestions").add(obj("contact", q.get("contact", ""), "content", content, "time", System.currentTimeMillis() / 1000));
			}
			return ret(obj("id", Store.list("suggestions").size()));
		});
		for(String host : new String[]{"stat.example:8106", "tj.example:8106", "stat-live.example", "stat-offline.example", "post.example"})
		{
			route(host + "|*", StartApi::stat);
		}
		route("api/v1/appdata/add", StartApi::stat);
	}

	/** The ads of the positions asked ("pos", comma separated), each shown from a day ago for 30 days unless the seed says when. */
	private static Object ads(LocalBackend.Req q)
	{
		java.util.List<String> pos = LocalBackend.split(q.get("pos", ""));
		long now = System.currentTimeMillis() / 1000;
		JsonArray out = new JsonArray();
		synchronized(Store.LOCK)
		{
			for(JsonElement e : Store.list("ads"))
			{
				JsonObject ad = expand(e).getAsJsonObject();
				if(!pos.isEmpty() && !pos.contains(Store.str(ad, "pos", ""))) continue;
				if(!ad.has("begin_time")) ad.addProperty("begin_time", now - 86400);
				if(!ad.has("end_time")) ad.addProperty("end_time", now + 30 * 86400);
				out.add(ad);
			}
		}
		return ret(obj("ad_monitor", new JsonArray(), "ads", out));
	}

	/** update_type 0 when the app's version (the request's "version") is the release's or newer, else the release's own type. */
	private static Object update(LocalBackend.Req q)
	{
		JsonObject release = Store.object("release");
		String have = q.req != null && q.req.has("version") ? q.req.get("version").getAsString() : q.get("version", "0");
		String latest = Store.str(release, "version", "0");
		boolean newer = compare(latest, have) > 0;
		JsonArray details = release.has("details") ? release.getAsJsonArray("details") : new JsonArray();
		return ret(obj("update_type", newer ? release.get("update_type").getAsInt() : 0,
				"title", obj("val", Store.str(release, "title", ""), "is_show", 1),
				"version", obj("val", latest, "is_show", 1),
				"details", obj("val", details, "is_show", 1),
				"details_url_btn", obj("val", "", "name", "", "is_show", 0, "details_tj", 0),
				"download_url_btn", obj("val", LocalBackend.file("media/app-" + latest + ".apk"), "name", "Update", "is_show", 1, "download_tj", 0),
				"is_ignore", obj("name", "Later", "is_show", 1, "ignore_tj", 0),
				"pop_version", 0));
	}

	/** Compares dotted versions by their numbers ("1.10" > "1.9"). */
	static int compare(String a, String b)
	{
		String[] x = a.split("[._]"), y = b.split("[._]");
		for(int i = 0; i < Math.max(x.length, y.length); i++)
		{
			int u = i < x.length ? num(x[i]) : 0, v = i < y.length ? num(y[i]) : 0;
			if(u != v) return Integer.compare(u, v);
		}
		return 0;
	}

	private static int num(String s)
	{
		try
		{
			return Integer.parseInt(s.replaceAll("\\D", ""));
		}
		catch(NumberFormatException e)
		{
			return 0;
		}
	}

	/** Statistics: each request is counted under its host; the answer says how many that host has had. */
	private static Object stat(LocalBackend.Req q)
	{
		int n;
		synchronized(Store.LOCK)
		{
			JsonObject counts = Store.object("stat_counts");
			n = (counts.has(q.host) ? counts.get(q.host).getAsInt() : 0) + 1;
			counts.addProperty(q.host, n);
		}
		return obj("code", 0, "ret_code", 0, "data", obj("count", n));
	}
}
