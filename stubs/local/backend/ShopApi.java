package local.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static local.backend.LocalBackend.envelope;
import static local.backend.LocalBackend.expand;
import static local.backend.LocalBackend.obj;
import static local.backend.LocalBackend.ok;
import static local.backend.LocalBackend.route;

/**
 * Part of the local backend (LocalBackend), which stands in for the app's own server: the material
 * center (theme lists by page type and group, theme details, orders and paid goods), the resource
 * config files of the older resource hosts (seed "documents", served as held), and the zips of
 * downloadable resources, built on each request from the seed's "zips" (an entry's value: JSON
 * written as text, "#png" a small picture, "#wav" a 15 s tune, an object under a NAME.zip a zip of
 * its own entries, other text as it is). Orders are kept; payment is a billing stand-in that
 * answers unpaid, so an order stays unpaid and paid goods are only those that a test records as
 * paid (pay_status "2"); the seed holds none.
 */
final class ShopApi
{
	static final String PAID = "2";
	static final String UNPAID = "1";

	private ShopApi()
	{
	}

	static void register()
	{
		route("/Template/GetTemplateList", q -> ok(obj("list", page(Store.list("shop_templates"), q, false))));
		route("/Article/GetArticleInfo", q -> ok(obj("list", articles(Store.list("shop_templates"), q))));
		route("/User/GetUserPaidGoods", ShopApi::paidGoods);
		route("/Order/CreateOrder", ShopApi::createOrder);
		route("/Order/UpdateOrderPayConfirmStatus", q -> {
			if(signedIn(q) == null) return envelope(205, "login expired", null);
			JsonObject order = Store.find("orders", "order_code", q.get("order_code"));
			if(order == null) return envelope(10004, "no such order", null);
			// Billing stand-in: the payment is never confirmed.
			return ok(obj("update_result", PAID.equals(Store.str(order, "pay_status", ""))));
		});
		route("/Unique/GetOrderFromUnique", q -> ok(obj("list", byUnique(q.get("unique_code")))));
		route("/Unique/AuthGoods", q -> {
			// A share code (art_id, inviter: the sharer's unique code) unlocks what its sharer bought of
			// that article; the app takes any success as unlocked, so anything else is a fault.
			JsonArray list = new JsonArray();
			for(JsonElement e : byUnique(q.get("inviter")))
			{
				if(q.get("art_id", "").equals(Store.str(e.getAsJsonObject(), "article_id", ""))) list.add(e);
			}
			if(list.size() == 0) return envelope(10004, "no such share", null);
			return ok(obj("isAuth", true, "order_info", list.get(0).getAsJsonObject().get("order_info"), "order_list", list));
		});
		route("/Unique/AuthAccount", q -> {
			JsonArray list = byUnique(q.get("unique_code"));
			return ok(obj("isAuth", list.size() > 0, "order_info", list.size() > 0 ? list.get(0).getAsJsonObject().get("order_info") : null));
		});
		route("/Unique/ImportOrder", q -> ok(obj("list", byUnique(q.get("unique_code")))));
		synchronized(Store.LOCK)
		{
			for(Map.Entry<String, JsonElement> e : Store.object("documents").entrySet())
			{
				String key = e.getKey();
				int slash = key.indexOf('/');
				final JsonElement doc = e.getValue();
				route(key.substring(0, slash) + "|" + key.substring(slash), q -> expand(doc).toString());
			}
		}
		FileStore.zips("res", ShopApi::zipEntries);
	}

	/**
	 * The templates of the asked page_type (and group, when asked), page by page (page from 1,
	 * page_size; 0 or less: all). The shop lists them without their content; the vlog server lists
	 * it (withContent).
	 */
	static JsonArray page(JsonArray all, LocalBackend.Req q, boolean withContent)
	{
		String type = q.get("page_type", "");
		List<String> groups = LocalBackend.split(q.get("group"));
		JsonArray hit = new JsonArray();
		synchronized(Store.LOCK)
		{
			for(JsonElement e : all)
			{
				JsonObject t = e.getAsJsonObject();
				if(!type.isEmpty() && !type.equals(Store.str(t, "page_type", ""))) continue;
				if(!groups.isEmpty() && !groups.contains("-2") && !groups.contains(Store.str(t, "group", ""))) continue;
				hit.add(listed(t, withContent));
			}
		}
		int size = q.getInt("page_size", hit.size());
		if(size <= 0) size = hit.size();
		int first = (Math.max(1, q.getInt("page", 1)) - 1) * Math.max(1, size);
		JsonArray out = new JsonArray();
		for(int i = first; i < hit.size() && i < first + size; i++) out.add(hit.get(i));
		return out;
	}

	/** A template as a list shows it: without its content, unless withContent. */
	private static JsonObject listed(JsonObject t, boolean withContent)
	{
		JsonObject o = expand(t).getAsJsonObject();
		if(!withContent) o.remove("content");
		o.remove("page_type");
		return o;
	}

	/** The templates named by art_id (comma separated), search_key or unique_code, with their content. */
	static JsonArray articles(JsonArray all, LocalBackend.Req q)
	{
		List<String> ids = LocalBackend.split(q.get("art_id"));
		String key = q.get("search_key");
		String unique = q.get("unique_code");
		if(unique != null)
		{
			for(JsonElement e : byUnique(unique)) ids.add(Store.str(e.getAsJsonObject(), "article_id", ""));
		}
		JsonArray out = new JsonArray();
		synchronized(Store.LOCK)
		{
			for(JsonElement e : all)
			{
				JsonObject t = e.getAsJsonObject();
				if(ids.contains(Store.str(t, "art_id", "")) || (key != null && key.equals(Store.str(t, "search_key", null))))
				{
					JsonObject o = expand(t).getAsJsonObject();
					o.remove("page_type");
					out.add(o);
				}
			}
		}
		return out;
	}

	private static JsonObject signedIn(LocalBackend.Req q)
	{
		return AccountApi.byToken(q.get("user_id"), q.get("access_token"));
	}

	private static Object paidGoods(LocalBackend.Req q)
	{
		JsonObject u = signedIn(q);
		if(u == null) return envelope(205, "login expired", null);
		String goods = q.get("goods_id");
		JsonArray out = new JsonArray();
		synchronized(Store.LOCK)
		{
			for(JsonElement e : Store.list("orders"))
			{
				JsonObject o = e.getAsJsonObject();
				if(!Store.str(u, "userId", "").equals(Store.str(o, "user_id", null)) || !PAID.equals(Store.str(o, "pay_status", ""))) continue;
				if(goods != null && !goods.equals(Store.str(o, "goods_id", ""))) continue;
				out.add(obj("goods_id", Store.str(o, "goods_id", ""), "order_info", o.deepCopy()));
			}
		}
		return ok(obj("list", out));
	}

	private static Object createOrder(LocalBackend.Req q)
	{
		JsonObject u = signedIn(q);
		if(u == null) return envelope(205, "login expired", null);
		JsonObject goods = goods(q.get("goods_id", ""));
		if(goods == null) return envelope(10004, "no such goods", null);
		long now = System.currentTimeMillis() / 1000;
		String code = "LB" + Store.nextId();
		JsonObject order = obj("order_id", code.substring(2), "order_code", code, "user_id", Store.str(u, "userId", ""), "goods_id", Store.str(goods, "goods_id", ""),
				"goods_title", Store.str(goods, "title", ""), "goods_cover_img_url", Store.str(goods, "cover_img_url", ""), "goods_price", Store.str(goods, "price", "0"),
				"price", Store.str(goods, "price", "0"), "article_id", q.get("article_id", ""), "order_type", "1", "pay_way", q.get("pay_way", ""),
				"pay_status", UNPAID, "os_type", "android", "add_time", String.valueOf(now), "update_time", String.valueOf(now), "expire_time", "0", "is_usable", 0, "status", "1");
		synchronized(Store.LOCK)
		{
			Store.list("orders").add(order);
		}
		String signed = "order_code=" + code + "&goods_id=" + Store.str(goods, "goods_id", "") + "&price=" + Store.str(goods, "price", "0");
		return ok(obj("order_info", signed, "order_code", code, "order", order));
	}

	/** The goods_info of the template that sells goodsId, or null. */
	private static JsonObject goods(String goodsId)
	{
		synchronized(Store.LOCK)
		{
			for(String list : new String[]{"shop_templates", "vlog_templates"})
			{
				for(JsonElement e : Store.list(list))
				{
					JsonElement g = e.getAsJsonObject().get("goods_info");
					if(g != null && g.isJsonObject() && goodsId.equals(Store.str(g.getAsJsonObject(), "goods_id", null))) return expand(g).getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** The orders bought under a share's unique code: [{goods_id, article_id, order_info}]. */
	private static JsonArray byUnique(String unique)
	{
		JsonArray out = new JsonArray();
		if(unique == null) return out;
		synchronized(Store.LOCK)
		{
			for(JsonElement e : Store.list("orders"))
			{
				JsonObject o = e.getAsJsonObject();
				if(unique.equals(Store.str(o, "unique_code", null)))
				{
					out.add(obj("goods_id", Store.str(o, "goods_id", ""), "article_id", Store.str(o, "article_id", ""), "order_info", o.deepCopy(),
							"pay_material_expire_time", 0, "pay_material_is_free_usable", 0));
				}
			}
		}
		return out;
	}

	private static Map<String, byte[]> zipEntries(String id) throws Exception
	{
		JsonElement spec;
		synchronized(Store.LOCK)
		{
			spec = Store.object("zips").get(id);
		}
		return spec == null || !spec.isJsonObject() ? null : zipEntries(spec.getAsJsonObject());
	}

	private static Map<String, byte[]> zipEntries(JsonObject spec) throws Exception
	{
		Map<String, byte[]> out = new LinkedHashMap<>();
		for(Map.Entry<String, JsonElement> e : spec.entrySet())
		{
			JsonElement v = e.getValue();
			if(v.isJsonPrimitive() && "#png".equals(v.getAsString())) out.put(e.getKey(), FileStore.png(64, 64, e.getKey().hashCode() & 0x7f7f7f | 0x404040));
			else if(v.isJsonPrimitive() && "#wav".equals(v.getAsString())) out.put(e.getKey(), FileStore.wav(15000));
			else if(v.isJsonObject() && e.getKey().endsWith(".zip")) out.put(e.getKey(), FileStore.zip(zipEntries(v.getAsJsonObject())));
			else if(v.isJsonPrimitive()) out.put(e.getKey(), v.getAsString().getBytes(StandardCharsets.UTF_8));
			else out.put(e.getKey(), expand(v).toString().getBytes(StandardCharsets.UTF_8));
		}
		return out;
	}
}
