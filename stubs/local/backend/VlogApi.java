package local.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static local.backend.LocalBackend.expand;
import static local.backend.LocalBackend.obj;
import static local.backend.LocalBackend.ret;
import static local.backend.LocalBackend.route;

/**
 * Part of the local backend (LocalBackend), which stands in for the app's own server: the vlog
 * side. The resource server's theme, background and music lists (r=Template/GetTemplateList, by
 * page_type 1 background, 2 filter theme, 3 music, and group; each with its content, which the vlog
 * app reads from the list) and a theme's intro
 * (r=Article/GetArticleInfo), from the seed's "vlog_templates"; the vlog list (r=Vlog/List), page by
 * page from the seed's "vlogs" in their order.
 */
final class VlogApi
{
	private VlogApi()
	{
	}

	static void register()
	{
		for(String host : new String[]{"api.example", "beta.api.example"})
		{
			route(host + "|Template/GetTemplateList", q -> ret(obj("list", ShopApi.page(Store.list("vlog_templates"), q, true))));
			route(host + "|Article/GetArticleInfo", q -> ret(obj("list", ShopApi.articles(Store.list("vlog_templates"), q))));
		}
		route("Vlog/List", q -> {
			int size = Math.max(1, q.getInt("page_size", 10));
			int first = (Math.max(1, q.getInt("page", 1)) - 1) * size;
			JsonArray out = new JsonArray();
			synchronized(Store.LOCK)
			{
				JsonArray all = Store.list("vlogs");
				for(int i = first; i < all.size() && i < first + size; i++)
				{
					JsonObject v = expand(all.get(i)).getAsJsonObject();
					v.addProperty("order", String.valueOf(i + 1));
					out.add(v);
				}
			}
			return ret(obj("list", out, "total", Store.list("vlogs").size()));
		});
	}
}
