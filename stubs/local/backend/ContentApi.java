/*
 * Registers request handlers with LocalBackend.route; each reads the request's fields through Req
 * and reads or changes the shared Store data (contents, columns, topics, works, reports and the
 * per-user collections object) while holding Store.LOCK. Content replies go out through ret, and
 * activity replies through status, which wraps a status code and a result in LocalBackend.ok.
 * Calls made on a user's behalf first look the user up with AccountApi.byToken and answer 205 when
 * that token is not live. Lists are cut with page, whose page number counts from 1 and whose size
 * defaults to the whole list, so a request without paging gets every item. Content, topic and work
 * records pass through expand before they go out, and shown and work add the per-user flags
 * is_collect, is_like and is_del to that result.
 */
package local.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static local.backend.LocalBackend.expand;
import static local.backend.LocalBackend.obj;
import static local.backend.LocalBackend.ret;
import static local.backend.LocalBackend.route;

/**
 * Part of the local backend (LocalBackend), which stands in for the app's own server: the content
 * center and strategy articles (lists by column or type, detail, hit counts, columns, a user's
 * collection, the newest content id), and the activities (topics, their works, publishing, liking,
 * deleting and reporting a work). Contents, columns, topics and works come from the seed and change with the
 * requests; collections and likes are kept per user.
 */
final class ContentApi
{
	private ContentApi()
	{
	}

	static void register()
	{
		route("ContentCenter/List", q -> {
			String column = q.get("column_id");
			String type = q.get("type");
			String user = q.get("user_id");
			JsonArray hit = new JsonArray();
			synchronized(Store.LOCK)
			{
				for(JsonElement e : Store.list("contents"))
				{
					JsonObject c = e.getAsJsonObject();
					if(column != null && !column.isEmpty() && !column.equals(Store.str(c, "ColumnId", ""))) continue;
					if(type != null && !type.isEmpty() && !type.equals(Store.str(c, "type", ""))) continue;
					hit.add(shown(c, user));
				}
			}
			return ret(obj("list", page(hit, q), "max_id", maxId(column)));
		});
		route("ContentCenter/Detail", q -> {
			JsonObject c = Store.find("contents", "id", q.get("id"));
			return c == null ? ret(1, "no such content", new JsonObject()) : ret(shown(c, q.get("user_id")));
		});
		route("ContentCenter/Incr", q -> {
			JsonObject c = Store.find("contents", "id", q.get("id"));
			if(c == null) return ret(1, "no such content", new JsonArray());
			synchronized(Store.LOCK)
			{
				c.addProperty("hits", c.has("hits") ? c.get("hits").getAsInt() + 1 : 1);
			}
			return ret(new JsonArray());
		});
		route("ContentCenter/GetColumn", q -> {
			JsonArray out = new JsonArray();
			synchronized(Store.LOCK)
			{
				for(JsonElement e : Store.list("columns"))
				{
					JsonObject col = e.getAsJsonObject().deepCopy();
					col.addProperty("max_id", maxId(Store.str(col, "id", "")));
					out.add(col);
				}
			}
			return ret(out);
		});
		route("ContentCollect/Collect", q -> collect(q, true));
		route("ContentCollect/UnCollect", q -> collect(q, false));
		route("ContentCollect/GetUserCollectList", q -> {
			if(AccountApi.byToken(q.get("user_id"), q.get("access_token")) == null) return ret(205, "login expired", new JsonObject());
			JsonArray hit = new JsonArray();
			synchronized(Store.LOCK)
			{
				for(JsonElement id : collection(q.get("user_id")))
				{
					JsonObject c = Store.find("contents", "id", id.getAsString());
					if(c != null) hit.add(shown(c, q.get("user_id")));
				}
			}
			return ret(obj("list", page(hit, q), "max_id", maxId(null)));
		});
		route("Init/GetNew", q -> {
			JsonObject news = expand(Store.object("news")).getAsJsonObject();
			news.addProperty("content_center_max_id", String.valueOf(maxId(null)));
			return ret(news);
		});

		// Activities: {"code":200,"data":{"status":{"code":0},"result":...}}.
		route("activity/activity/GetActivityByQuan", q -> status(0, "", page(topics(), q)));
		route("activity/activity/GetDetail", q -> {
			JsonObject t = Store.find("topics", "topic_id", q.get("topic_id"));
			if(t == null) return status(3, "no such activity", null);
			JsonArray works = new JsonArray();
			synchronized(Store.LOCK)
			{
				for(JsonElement e : Store.list("works"))
				{
					JsonObject w = e.getAsJsonObject();
					if(Store.str(t, "topic_id", "").equals(Store.str(w, "topic_id", null))) works.add(work(w, q.get("user_id")));
				}
			}
			// past the last work the list is left out: the app reads a missing list as the end
			JsonArray list = page(works, q);
			return status(0, "", list.size() == 0 ? obj("detail", topic(t)) : obj("detail", topic(t), "article_list", list));
		});
		route("Article/DetailPage", q -> {
			JsonObject w = Store.find("works", "art_id", q.get("art_id"));
			return w == null ? status(4, "no such work", null) : status(0, "", obj("article", work(w, q.get("user_id")), "cmt_list", new JsonArray()));
		});
		route("Article/Create", q -> {
			JsonObject u = AccountApi.byToken(q.get("user_id"), q.get("access_token"));
			if(u == null) return LocalBackend.envelope(205, "login expired", null);
			JsonObject tag = q.json.has("activity_tag") && q.json.get("activity_tag").isJsonObject() ? q.json.getAsJsonObject("activity_tag") : new JsonObject();
			JsonObject t = Store.find("topics", "topic_id", Store.str(tag, "topic_id", null));
			if(t == null) return status(3, "no such activity", null);
			String id = String.valueOf(Store.nextId());
			JsonObject w = obj("art_id", id, "topic_id", Store.str(t, "topic_id", ""), "label", Store.str(tag, "label", ""), "user_id", q.get("user_id"),
					"cover_img_url", q.get("cover_img_url", ""), "cover_img_width", q.getInt("cover_width", 0), "cover_img_height", q.getInt("cover_height", 0),
					"img", q.json.has("multi_img") ? q.json.get("multi_img") : new JsonArray(), "composition_line", q.json.get("composition_line"),
					"add_time", String.valueOf(System.currentTimeMillis() / 1000), "likes", new JsonArray());
			synchronized(Store.LOCK)
			{
				Store.list("works").add(w);
				t.addProperty("article_num", String.valueOf(Integer.parseInt(Store.str(t, "article_num", "0")) + 1));
			}
			return status(0, "", obj("art_id", id));
		});
		// A work's report page, which the app opens in its web page: the report is kept and the page says so.
		route("Info/Report", q -> {
			synchronized(Store.LOCK)
			{
				Store.list("reports").add(obj("user_id", q.get("user_id", ""), "cmp_type", q.get("cmp_type", ""), "cmp_content_id", q.get("cmp_content_id", "")));
			}
			return new LocalBackend.Reply(200, "text/html; charset=utf-8", ("<html><body><p>Your report of work " + q.get("cmp_content_id", "")
					+ " was received.</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
		});
		route("Article/Like", q -> like(q, true));
		route("Article/Dislike", q -> like(q, false));
		route("Article/Destroy", q -> {
			if(AccountApi.byToken(q.get("user_id"), q.get("access_token")) == null) return LocalBackend.envelope(205, "login expired", null);
			JsonObject w = Store.find("works", "art_id", q.get("art_id"));
			if(w == null) return status(4, "no such work", null);
			if(!Store.str(w, "user_id", "").equals(q.get("user_id"))) return status(5, "not your work", null);
			synchronized(Store.LOCK)
			{
				Store.list("works").remove(w);
				JsonObject t = Store.find("topics", "topic_id", Store.str(w, "topic_id", null));
				if(t != null) t.addProperty("article_num", String.valueOf(Math.max(0, Integer.parseInt(Store.str(t, "article_num", "1")) - 1)));
			}
			return status(0, "", new JsonObject());
		});
	}

	static JsonArray page(JsonArray all, LocalBackend.Req q)
	{
		int size = Math.max(1, q.getInt("page_size", Math.max(1, all.size())));
		int first = (Math.max(1, q.getInt("page", 1)) - 1) * size;
		JsonArray out = new JsonArray();
		for(int i = first; i < all.size() && i < first + size; i++) out.add(all.get(i));
		return out;
	}

	/** The highest content id (of one column, when given). */
	private static int maxId(String column)
	{
		int max = 0;
		synchronized(Store.LOCK)
		{
			for(JsonElement e : Store.list("contents"))
			{
				JsonObject c = e.getAsJsonObject();
				if(column != null && !column.isEmpty() && !column.equals(Store.str(c, "ColumnId", ""))) continue;
				max = Math.max(max, Integer.parseInt(Store.str(c, "id", "0")));
			}
		}
		return max;
	}

	private static JsonArray collection(String userId)
	{
		JsonObject all = Store.object("collections");
		if(userId == null) return new JsonArray();
		if(!all.has(userId)) all.add(userId, new JsonArray());
		return all.getAsJsonArray(userId);
	}

	/** A content as the lists show it to that user (is_collect from the user's collection). */
	private static JsonObject shown(JsonObject c, String userId)
	{
		JsonObject o = expand(c).getAsJsonObject();
		boolean mine = false;
		for(JsonElement id : collection(userId)) mine |= id.getAsString().equals(Store.str(c, "id", ""));
		o.addProperty("is_collect", mine ? 1 : 0);
		return o;
	}

	private static Object collect(LocalBackend.Req q, boolean add)
	{
		if(AccountApi.byToken(q.get("user_id"), q.get("access_token")) == null) return ret(205, "login expired", new JsonArray());
		String id = q.get("content_id", "");
		if(Store.find("contents", "id", id) == null) return ret(1, "no such content", new JsonArray());
		synchronized(Store.LOCK)
		{
			JsonArray mine = collection(q.get("user_id"));
			for(int i = mine.size() - 1; i >= 0; i--)
			{
				if(mine.get(i).getAsString().equals(id)) mine.remove(i);
			}
			if(add) mine.add(id);
		}
		return ret(new JsonArray());
	}

	private static JsonArray topics()
	{
		JsonArray out = new JsonArray();
		synchronized(Store.LOCK)
		{
			for(JsonElement e : Store.list("topics")) out.add(topic(e.getAsJsonObject()));
		}
		return out;
	}

	private static JsonObject topic(JsonObject t)
	{
		return expand(t).getAsJsonObject();
	}

	/** A work as that user sees it: its likes counted, is_like and is_del for the user. */
	private static JsonObject work(JsonObject w, String userId)
	{
		JsonObject o = expand(w).getAsJsonObject();
		JsonArray likes = o.has("likes") ? o.getAsJsonArray("likes") : new JsonArray();
		o.remove("likes");
		boolean liked = false;
		for(JsonElement l : likes) liked |= l.getAsString().equals(userId);
		JsonObject author = Store.find("users", "userId", Store.str(w, "user_id", null));
		o.add("user_info", obj("nickname", Store.str(author, "nickname", ""), "avatar", expand(author == null ? null : author.get("userIcon")), "sex", Store.str(author, "sex", "")));
		o.add("stats", obj("like_count", String.valueOf(likes.size()), "cmt_count", "0", "hit_count", "0"));
		o.add("actions", obj("is_like", liked ? 1 : 0, "is_del", userId != null && userId.equals(Store.str(w, "user_id", null)) ? 1 : 0));
		o.add("topic", obj("topic_id", Store.str(w, "topic_id", ""), "label", Store.str(w, "label", "")));
		return o;
	}

	private static Object like(LocalBackend.Req q, boolean like)
	{
		if(AccountApi.byToken(q.get("user_id"), q.get("access_token")) == null) return LocalBackend.envelope(205, "login expired", null);
		JsonObject w = Store.find("works", "art_id", q.get("art_id"));
		if(w == null) return status(4, "no such work", null);
		synchronized(Store.LOCK)
		{
			if(!w.has("likes")) w.add("likes", new JsonArray());
			JsonArray likes = w.getAsJsonArray("likes");
			for(int i = likes.size() - 1; i >= 0; i--)
			{
				if(likes.get(i).getAsString().equals(q.get("user_id"))) likes.remove(i);
			}
			if(like) likes.add(q.get("user_id"));
			return status(0, "", obj("like_count", likes.size()));
		}
	}

	/** {"code":200,"message":"","data":{"status":{"code":code,"msg":msg},"result":result}}. */
	private static JsonObject status(int code, String msg, Object result)
	{
		return LocalBackend.ok(obj("status", obj("code", code, "msg", msg), "result", result));
	}
}
