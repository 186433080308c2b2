package local.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's own backend (its content, resource, account, activity, wallet, vlog,
 * change-face, ad and config hosts), which can't be had: a small HTTP server on loopback and a free
 * port, on the JDK's com.sun.net.httpserver. It serves the endpoints that the app calls from data it
 * holds and changes (Store, seeded from stubs/local/backend/seed.json). The app reaches it through
 * AppHosts: a request for https://host/path?q arrives as /host/path?q. Each API class (StartApi,
 * AccountApi, ...) registers its routes here; the server's own files (pictures, zips, uploads) are
 * under /files/.
 * Start: LocalBackend.start() (the start and the tests call it) gives the base URL and sets the
 * setting "mancamera.server".
 */
public final class LocalBackend
{
	/** One request, as the handlers see it. */
	public static final class Req
	{
		public String method;
		/** The app's host that the request was meant for (the first path segment), e.g. open.api.example. */
		public String host;
		/** The path on that host, from its leading '/'. */
		public String path;
		/** The route: the "r" query value (lower case) when there is one, else the path. */
		public String route;
		/** Query, form and JSON body fields (strings), later ones over earlier ones. */
		public final Map<String, String> p = new LinkedHashMap<>();
		/** The JSON body, or the "param" object of the app's "req" protocol value; never null. */
		public JsonObject json = new JsonObject();
		/** The "req" protocol value whole (version, app_name, imei, param), or null. */
		public JsonObject req;
		/** Uploaded files of a multipart body: field name -> bytes. */
		public final Map<String, byte[]> files = new HashMap<>();
		public Map<String, List<String>> headers;
		public byte[] body;

		/** A field from p or json (json's value as text), or def. */
		public String get(String name, String def)
		{
			String v = p.get(name);
			if(v == null && json.has(name) && !json.get(name).isJsonNull())
			{
				JsonElement e = json.get(name);
				v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
			}
			return v == null ? def : v;
		}

		public String get(String name)
		{
			return get(name, null);
		}

		public int getInt(String name, int def)
		{
			try
			{
				return Integer.parseInt(get(name, "").trim());
			}
			catch(NumberFormatException e)
			{
				return def;
			}
		}
	}

	/** A reply other than a 200 JSON body. */
	public static final class Reply
	{
		public final int status;
		public final String type;
		public final byte[] body;

		public Reply(int status, String type, byte[] body)
		{
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	public interface Handler
	{
		/** A Reply, or anything that Gson writes as the 200 JSON body. */
		Object handle(Req q) throws Exception;
	}

	public static final Gson GSON = new Gson();
	private static final Map<String, Handler> ROUTES = new HashMap<>();
	private static HttpServer sServer;
	private static String sBase;

	private LocalBackend()
	{
	}

	/**
	 * Starts the server once (loopback, a free port), points the app at it (the setting) and gives
	 * its base URL, e.g. http://127.0.0.1:41234.
	 */
	public static synchronized String start()
	{
		if(sServer == null)
		{
			try
			{
				Store.load();
				StartApi.register();
				AccountApi.register();
				ShopApi.register();
				VlogApi.register();
				ContentApi.register();
				WalletApi.register();
				MoreApi.register();
				HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
				server.createContext("/", LocalBackend::exchange);
				server.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "local-backend");
					t.setDaemon(true);
					return t;
				}));
				server.start();
				sServer = server;
				sBase = "http://127.0.0.1:" + server.getAddress().getPort();
			}
			catch(IOException e)
			{
				throw new IllegalStateException("the local backend could not start", e);
			}
		}
		System.setProperty(AppHosts.PROPERTY, sBase);
		return sBase;
	}

	/** The base URL while the server runs, else null. */
	public static String base()
	{
		return sBase;
	}

	/** A URL of one of the server's own files, e.g. file("img/home1.png"). */
	public static String file(String name)
	{
		return sBase + "/files/" + name;
	}

	/**
	 * Adds a route. key: an "r" value ("Init/AppConfig"), or a path end ("/member/product/checkMobileExists");
	 * "host|key" for one host only, "host|*" for the rest of a host. Matched without regard to case.
	 */
	public static void route(String key, Handler h)
	{
		ROUTES.put(key.toLowerCase(Locale.ROOT), h);
	}

	private static void exchange(HttpExchange ex) throws IOException
	{
		Reply reply;
		try
		{
			Req q = parse(ex);
			Object out = "files".equals(q.host) ? FileStore.serve(q) : dispatch(q);
			if(out instanceof Reply) reply = (Reply)out;
			else if(out == null) reply = new Reply(404, "text/plain", ("no such endpoint: " + q.host + q.path).getBytes(StandardCharsets.UTF_8));
			else reply = new Reply(200, "application/json; charset=utf-8", (out instanceof String ? (String)out : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8));
		}
		catch(Exception e)
		{
			reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try(OutputStream out = ex.getResponseBody())
		{
			out.write(reply.body);
		}
	}

	private static Object dispatch(Req q) throws Exception
	{
		Handler h = null;
		if(q.route.startsWith("/"))
		{
			int best = -1;
			String path = q.path.toLowerCase(Locale.ROOT);
			for(Map.Entry<String, Handler> e : ROUTES.entrySet())
			{
				String key = e.getKey();
				int bar = key.indexOf('|');
				String end = bar < 0 ? key : key.substring(bar + 1);
				if(!end.startsWith("/") || !path.endsWith(end) || (bar >= 0 && !key.substring(0, bar).equals(q.host))) continue;
				int score = end.length() + (bar >= 0 ? 1000 : 0);
				if(score > best)
				{
					best = score;
					h = e.getValue();
				}
			}
		}
		else
		{
			h = ROUTES.get(q.host + "|" + q.route);
			if(h == null) h = ROUTES.get(q.route);
		}
		if(h == null) h = ROUTES.get(q.host + "|*");
		return h == null ? null : h.handle(q);
	}

	private static Req parse(HttpExchange ex) throws IOException
	{
		Req q = new Req();
		q.method = ex.getRequestMethod();
		q.headers = ex.getRequestHeaders();
		String raw = ex.getRequestURI().getRawPath();
		String[] hostPath = raw.substring(1).split("/", 2);
		q.host = hostPath[0].toLowerCase(Locale.ROOT);
		q.path = "/" + (hostPath.length > 1 ? decode(hostPath[1], false) : "");
		fields(ex.getRequestURI().getRawQuery(), q.p, false);
		try(InputStream in = ex.getRequestBody())
		{
			q.body = readAll(in);
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		type = type == null ? "" : type.toLowerCase(Locale.ROOT);
		if(type.startsWith("application/x-www-form-urlencoded"))
		{
			fields(new String(q.body, StandardCharsets.UTF_8), q.p, true);
		}
		else if(type.startsWith("multipart/form-data"))
		{
			multipart(q, ex.getRequestHeaders().getFirst("Content-Type"));
		}
		else if(q.body.length > 0 && q.body[0] == '{')
		{
			q.json = JsonParser.parseString(new String(q.body, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		String req = q.p.get("req");
		if(req != null)
		{
			q.req = protocol(req);
			if(q.req != null && q.req.has("param") && q.req.get("param").isJsonObject()) q.json = q.req.getAsJsonObject("param");
		}
		String r = q.p.get("r");
		q.route = r != null ? r.toLowerCase(Locale.ROOT) : q.path;
		return q;
	}

	/** The app's "req" value: JSON, URL-encoded JSON or Base64 JSON. */
	private static JsonObject protocol(String v)
	{
		try
		{
			String s = v.trim();
			if(s.startsWith("%7B") || s.startsWith("%7b")) s = URLDecoder.decode(s, "UTF-8");
			if(!s.startsWith("{")) s = new String(Base64.getMimeDecoder().decode(s.replace(' ', '+')), StandardCharsets.UTF_8);
			return JsonParser.parseString(s).getAsJsonObject();
		}
		catch(Exception e)
		{
			return null;
		}
	}

	private static void fields(String s, Map<String, String> into, boolean plusIsSpace)
	{
		if(s == null || s.isEmpty()) return;
		for(String pair : s.split("&"))
		{
			if(pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(k, plusIsSpace), decode(v, plusIsSpace));
		}
	}

	private static String decode(String s, boolean plusIsSpace)
	{
		try
		{
			return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), "UTF-8");
		}
		catch(Exception e)
		{
			return s;
		}
	}

	private static void multipart(Req q, String contentType)
	{
		int b = contentType.indexOf("boundary=");
		if(b < 0) return;
		String boundary = contentType.substring(b + 9).replace("\"", "");
		int semi = boundary.indexOf(';');
		if(semi >= 0) boundary = boundary.substring(0, semi);
		byte[] body = q.body;
		byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, mark, 0);
		while(at >= 0)
		{
			int start = at + mark.length;
			if(start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, mark, start);
			if(headEnd < 0 || next < 0) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataEnd = next - 2;
			byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
			String name = attr(head, "name");
			if(name != null)
			{
				if(attr(head, "filename") != null) q.files.put(name, data);
				else q.p.put(name, new String(data, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static String attr(String head, String name)
	{
		int i = head.indexOf(" " + name + "=\"");
		if(i < 0) i = head.indexOf(";" + name + "=\"");
		if(i < 0) return null;
		int s = head.indexOf('"', i) + 1;
		return head.substring(s, head.indexOf('"', s));
	}

	private static int indexOf(byte[] a, byte[] m, int from)
	{
		outer:
		for(int i = from; i <= a.length - m.length; i++)
		{
			for(int j = 0; j < m.length; j++)
			{
				if(a[i + j] != m[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while((n = in.read(buf)) > 0) out.write(buf, 0, n);
		return out.toByteArray();
	}

	// ---- the reply forms the app's callers parse ----

	/** {"code":200,"message":"","data":data} (the material center, vlog and content APIs). */
	public static JsonObject ok(Object data)
	{
		return envelope(200, "", data);
	}

	public static JsonObject envelope(int code, String message, Object data)
	{
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("message", message);
		o.addProperty("msg", message);
		o.add("data", GSON.toJsonTree(data));
		return o;
	}

	/** {"code":200,"message":"success","data":{"ret_code":0,"ret_msg":"success","ret_data":retData}} (the "req" protocol APIs). */
	public static JsonObject ret(Object retData)
	{
		return ret(0, "success", retData);
	}

	public static JsonObject ret(int retCode, String retMsg, Object retData)
	{
		JsonObject d = new JsonObject();
		d.addProperty("ret_code", retCode);
		d.addProperty("ret_msg", retMsg);
		d.addProperty("ret_notice", retMsg);
		d.add("ret_data", GSON.toJsonTree(retData));
		return envelope(200, "success", d);
	}

	/** A JSON object from alternating names and values. */
	public static JsonObject obj(Object... kv)
	{
		JsonObject o = new JsonObject();
		for(int i = 0; i + 1 < kv.length; i += 2)
		{
			o.add(String.valueOf(kv[i]), GSON.toJsonTree(kv[i + 1]));
		}
		return o;
	}

	/**
	 * A deep copy of seed data with the server's own files made URLs: a string "@img/a.png" becomes
	 * http://127.0.0.1:PORT/files/img/a.png, and so does a link's parameter value ("...&request=@media/a.html").
	 */
	public static JsonElement expand(JsonElement e)
	{
		if(e == null || e.isJsonNull()) return com.google.gson.JsonNull.INSTANCE;
		if(e.isJsonObject())
		{
			JsonObject o = new JsonObject();
			for(Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) o.add(m.getKey(), expand(m.getValue()));
			return o;
		}
		if(e.isJsonArray())
		{
			com.google.gson.JsonArray a = new com.google.gson.JsonArray();
			for(JsonElement x : e.getAsJsonArray()) a.add(expand(x));
			return a;
		}
		if(e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("@")) return new com.google.gson.JsonPrimitive(file(e.getAsString().substring(1)));
		if(e.getAsJsonPrimitive().isString() && e.getAsString().contains("=@")) return new com.google.gson.JsonPrimitive(e.getAsString().replace("=@", "=" + file("")));
		return e.deepCopy();
	}

	static List<String> split(String s)
	{
		List<String> out = new ArrayList<>();
		if(s == null) return out;
		for(String x : s.split(","))
		{
			if(!x.trim().isEmpty()) out.add(x.trim());
		}
		return out;
	}
}
