package local.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import static local.backend.LocalBackend.envelope;
import static local.backend.LocalBackend.expand;
import static local.backend.LocalBackend.obj;
import static local.backend.LocalBackend.route;

/**
 * Part of the local backend (LocalBackend), which stands in for the app's own server: the account
 * server (/member/product/..., /member/file/uploadPicLimitOne) and the social server's user calls
 * (?r=1.2/user/...). It keeps users (seeded, then registered), the codes its stand-in SMS gateway
 * "sends" (printed, and the seed's sms_code when it gives one), sessions (access and refresh tokens)
 * and head icons. Replies are {"code","msg","data"}, code 200 on success, else the account codes that
 * the login pages tell apart. A user's mobile goes out enciphered as the protocol wants (each digit d
 * becomes (k - d) mod 10, k from the MD5 of the key). Third-party and one-tap sign-in are plain
 * stand-ins that refuse (no such sign-in here).
 */
public final class AccountApi
{
	private static final String PHONE_KEY = "ENCRYPTION_KEY_PLACEHOLDER";
	private static final long TOKEN_LIFE = 30L * 24 * 3600;
	private static final long CODE_LIFE = 10 * 60 * 1000;
	/** "zone phone type" -> {code, sent time}. */
	private static final Map<String, long[]> CODES = new HashMap<>();
	/** access token -> {userId, expires (s)}; refresh token -> userId. */
	private static final Map<String, long[]> ACCESS = new HashMap<>();
	private static final Map<String, Long> REFRESH = new HashMap<>();
	private static final Random RANDOM = new Random();
	/** A new user's head icon until the user picks one (one of the server's own pictures). */
	private static final String DEFAULT_ICON = "@img/head_default.png";

	private AccountApi()
	{
	}

	static void register()
	{
		route("/member/product/checkMobileExists", q -> {
			JsonObject u = user(q);
			JsonObject o = envelope(200, "success", u != null);
			o.addProperty("haspsw", u != null && !Store.str(u, "password", "").isEmpty());
			return o;
		});
		route("/member/product/sendSmsVerifyCodeEncryption", AccountApi::sendCode);
		route("/member/product/checkSmsVerifyCodeEncryption", q -> {
			int bad = checkCode(q, false);
			return bad != 0 ? fail(bad) : envelope(200, "success", new JsonObject());
		});
		route("/member/product/doRegisterByPhoneEncryption", AccountApi::registerUser);
		route("/member/product/doLoginByPhoneEncryption", q -> {
			JsonObject u = user(q);
			if(u == null) return fail(55004);
			String password = q.get("password", "");
			if(password.isEmpty()) return fail(55002);
			if(!password.equals(Store.str(u, "password", ""))) return fail(55005);
			return envelope(200, "success", session(u));
		});
		route("/member/product/forgetPasswordEncryption", q -> {
			JsonObject u = user(q);
			if(u == null) return fail(55004);
			int bad = checkCode(q, true);
			if(bad != 0) return fail(bad);
			String password = q.get("password", "");
			if(password.length() < 6) return fail(55025);
			synchronized(Store.LOCK)
			{
				u.addProperty("password", password);
			}
			return envelope(200, "success", session(u));
		});
		route("/member/product/getUserInfoEncryption", q -> {
			JsonObject u = signedIn(q);
			if(u == null) return fail(tokenFault(q));
			return envelope(200, "success", info(u));
		});
		route("/member/product/refreshToken", q -> {
			Long id;
			synchronized(REFRESH)
			{
				id = REFRESH.remove(q.get("refreshToken", ""));
			}
			JsonObject u = id == null ? null : Store.find("users", "userId", String.valueOf(id));
			if(u == null || !String.valueOf(id).equals(q.get("userId"))) return fail(55952);
			return envelope(200, "success", session(u));
		});
		route("/member/product/updateUserInfoSecurity", q -> {
			JsonObject u = signedIn(q);
			if(u == null) return fail(tokenFault(q));
			String nickname = q.get("nickname");
			if(nickname != null && nicknameTaken(nickname, u)) return fail(55026);
			synchronized(Store.LOCK)
			{
				for(String f : new String[]{"nickname", "sex", "locationId", "birthdayYear", "birthdayMonth", "birthdayDay", "userIcon", "signature"})
				{
					if(q.json.has(f) && !q.json.get(f).isJsonNull()) u.add(f, q.json.get(f));
				}
			}
			return envelope(200, "success", new JsonObject());
		});
		route("/member/product/registerUserInfoSecurity", q -> {
			JsonObject u = signedIn(q);
			if(u == null) return fail(tokenFault(q));
			String nickname = q.get("nickname", "");
			if(q.get("userIcon", "").isEmpty()) return fail(55020);
			if(nickname.isEmpty()) return fail(55021);
			if(nicknameTaken(nickname, u)) return fail(55026);
			synchronized(Store.LOCK)
			{
				u.addProperty("userIcon", q.get("userIcon"));
				u.addProperty("nickname", nickname);
				if(!q.get("password", "").isEmpty()) u.addProperty("password", q.get("password"));
			}
			return envelope(200, "success", new JsonObject());
		});
		route("/member/product/bindPhoneEncryption", q -> {
			JsonObject u = Store.find("users", "userId", q.get("userId"));
			if(u == null) return fail(55004);
			if(user(q) != null) return fail(55003);
			int bad = checkCode(q, true);
			if(bad != 0) return fail(bad);
			synchronized(Store.LOCK)
			{
				u.addProperty("zoneNum", q.get("zoneNum", "86"));
				u.addProperty("phone", q.get("phone"));
				if(!q.get("password", "").isEmpty()) u.addProperty("password", q.get("password"));
			}
			return envelope(200, "success", new JsonObject());
		});
		route("/member/product/userLoginAction", q -> {
			JsonObject u = signedIn(q);
			if(u == null) return fail(tokenFault(q));
			synchronized(Store.LOCK)
			{
				u.addProperty("lastLoginTime", System.currentTimeMillis() / 1000);
			}
			return envelope(200, "success", obj("firstOpen", q.get("firstOpen", "false")));
		});
		route("/member/product/partnerDoLogin", q -> fail(55007));
		route("/member/product/oneKeyLoginByPhone", q -> fail(55007));
		route("/member/product/oneKeyLoginGetPhoneNumber", q -> fail(55007));
		route("/member/file/uploadPicLimitOne", q -> {
			JsonObject u = signedIn(q);
			if(u == null) return fail(tokenFault(q));
			byte[] pic = q.files.get("file");
			if(pic == null || pic.length == 0) return fail(55020);
			return envelope(200, "success", obj("picUrl", FileStore.upload("head" + Store.str(u, "userId", "") + ".png", pic)));
		});
		// The social server: the user's device and sidebar, after every account login.
		route("1.2/user/user-facility/add-facility-info", q -> social(q) == null ? obj("code", 55951, "message", "token invalid") : obj("code", 0, "message", "ok"));
		route("1.2/user/user/get-sidebar-info", q -> {
			JsonObject u = social(q);
			if(u == null) return obj("code", 55951, "message", "token invalid");
			String sex = Store.str(u, "sex", "");
			return obj("code", 0, "message", "ok", "data", obj("user_id", Long.parseLong(Store.str(u, "userId", "0")), "user_icon", expand(u.get("userIcon")), "nickname", Store.str(u, "nickname", ""),
					"sexual", "男".equals(sex) ? 1 : "女".equals(sex) ? 2 : 0, "location_id", Store.str(u, "locationId", "0"), "location_name", Store.str(u, "locationName", ""),
					"birthday_year", Store.str(u, "birthdayYear", "0"), "birthday_month", Store.str(u, "birthdayMonth", "0"), "birthday_day", Store.str(u, "birthdayDay", "0"),
					"needToEdit", Store.str(u, "nickname", "").isEmpty() || Store.str(u, "nickname", "").equals(defaultNickname(Store.str(u, "userId", "")))));
		});
		route("1.2/user/user/save-user-datum", q -> {
			JsonObject u = social(q);
			if(u == null) return obj("code", 55951, "message", "token invalid");
			JsonElement info = q.json.get("userInfo");
			if(info != null && info.isJsonObject() && info.getAsJsonObject().has("nickname"))
			{
				synchronized(Store.LOCK)
				{
					u.add("nickname", info.getAsJsonObject().get("nickname"));
				}
			}
			return obj("code", 0, "message", "ok");
		});
	}

	/** The code last sent to that phone for that use (as the user would read it from the SMS), or null. */
	public static String sentCode(String zoneNum, String phone, String type)
	{
		synchronized(CODES)
		{
			long[] c = CODES.get(zoneNum + " " + phone + " " + type);
			return c == null ? null : String.format("%06d", c[0]);
		}
	}

	private static Object sendCode(LocalBackend.Req q)
	{
		String phone = q.get("phone", "");
		String type = q.get("type", "");
		if(!phone.matches("\\d{5,15}")) return fail(50217);
		boolean known = user(q) != null;
		if(("register".equals(type) || "bind_mobile".equals(type)) && known) return fail("register".equals(type) ? 55033 : 55512);
		if("find".equals(type) && !known) return fail(55034);
		String fixed = Store.str(Store.object("sms"), "code", "");
		long code = fixed.matches("\\d{6}") ? Long.parseLong(fixed) : RANDOM.nextInt(1000000);
		synchronized(CODES)
		{
			CODES.put(q.get("zoneNum", "86") + " " + phone + " " + type, new long[]{code, System.currentTimeMillis()});
		}
		System.out.println("local backend: SMS to +" + q.get("zoneNum", "86") + " " + phone + ": code " + String.format("%06d", code) + " (" + type + ")");
		return envelope(200, "success", new JsonObject());
	}

	/** 0 when the request's verifyCode is the one sent for its phone and type (kept for use when keep), else the fault's code. */
	private static int checkCode(LocalBackend.Req q, boolean use)
	{
		String key = q.get("zoneNum", "86") + " " + q.get("phone", "") + " " + q.get("type", typeOf(q.path));
		synchronized(CODES)
		{
			long[] c = CODES.get(key);
			if(c == null) return 50218;
			if(System.currentTimeMillis() - c[1] > CODE_LIFE) return 50219;
			if(!String.format("%06d", c[0]).equals(q.get("verifyCode", ""))) return 55024;
			if(use) CODES.remove(key);
			return 0;
		}
	}

	private static String typeOf(String path)
	{
		return path.contains("doRegister") ? "register" : path.contains("bindPhone") ? "bind_mobile" : "find";
	}

	private static Object registerUser(LocalBackend.Req q)
	{
		if(!q.get("phone", "").matches("\\d{5,15}")) return fail(50217);
		if(user(q) != null) return fail(55033);
		int bad = checkCode(q, true);
		if(bad != 0) return fail(bad);
		JsonObject u;
		synchronized(Store.LOCK)
		{
			String id = String.valueOf(Store.nextId());
			u = obj("userId", id, "zoneNum", q.get("zoneNum", "86"), "phone", q.get("phone"),
					"password", q.get("password", ""), "nickname", defaultNickname(id), "userIcon", DEFAULT_ICON, "sex", "", "signature", "",
					"birthdayYear", 0, "birthdayMonth", 0, "birthdayDay", 0, "locationId", 0, "freeCredit", 0,
					"regTime", System.currentTimeMillis() / 1000, "lastLoginTime", System.currentTimeMillis() / 1000);
			Store.list("users").add(u);
		}
		JsonObject s = session(u);
		return envelope(200, "success", obj("status", "new_user", "userId", Store.str(u, "userId", ""), "accessInfo", s));
	}

	/** A new user's nickname until the user completes the info (the sidebar asks for it while it stands). */
	private static String defaultNickname(String userId)
	{
		return "User" + userId;
	}

	/** The user of the request's zoneNum and phone, or null. */
	private static JsonObject user(LocalBackend.Req q)
	{
		String phone = q.get("phone");
		String zone = q.get("zoneNum", "86");
		synchronized(Store.LOCK)
		{
			for(JsonElement e : Store.list("users"))
			{
				JsonObject u = e.getAsJsonObject();
				if(phone != null && phone.equals(Store.str(u, "phone", null)) && zone.equals(Store.str(u, "zoneNum", "86"))) return u;
			}
		}
		return null;
	}

	/** The user whose userId and accessToken the request carries, while the token lives; else null. */
	private static JsonObject signedIn(LocalBackend.Req q)
	{
		return byToken(q.get("userId"), q.get("accessToken"));
	}

	private static JsonObject social(LocalBackend.Req q)
	{
		return byToken(q.get("user_id"), q.get("access_token"));
	}

	/** The user of that id holding that live access token, or null (also used by the other APIs' login checks). */
	static JsonObject byToken(String userId, String token)
	{
		long[] t;
		synchronized(ACCESS)
		{
			t = token == null ? null : ACCESS.get(token);
		}
		if(t == null || userId == null || !String.valueOf(t[0]).equals(userId.trim()) || t[1] < System.currentTimeMillis() / 1000) return null;
		return Store.find("users", "userId", userId.trim());
	}

	private static int tokenFault(LocalBackend.Req q)
	{
		long[] t;
		synchronized(ACCESS)
		{
			t = ACCESS.get(q.get("accessToken", ""));
		}
		return t != null && t[1] < System.currentTimeMillis() / 1000 ? 55953 : 55951;
	}

	private static boolean nicknameTaken(String nickname, JsonObject me)
	{
		JsonObject other = Store.find("users", "nickname", nickname);
		return other != null && other != me;
	}

	/** A new session of u: {userId, accessToken, refreshToken, expireTime, appId, addTime, updateTime}. */
	private static JsonObject session(JsonObject u)
	{
		long now = System.currentTimeMillis() / 1000;
		long id = Long.parseLong(Store.str(u, "userId", "0"));
		String access = token("a", id), refresh = token("r", id);
		synchronized(ACCESS)
		{
			ACCESS.put(access, new long[]{id, now + TOKEN_LIFE});
		}
		synchronized(REFRESH)
		{
			REFRESH.put(refresh, id);
		}
		return obj("userId", String.valueOf(id), "accessToken", access, "refreshToken", refresh, "expireTime", now + TOKEN_LIFE,
				"appId", 1, "addTime", now, "updateTime", now);
	}

	private static String token(String kind, long id)
	{
		return kind + Long.toHexString(id) + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
	}

	private static JsonObject info(JsonObject u)
	{
		JsonObject o = new JsonObject();
		for(String f : new String[]{"userId", "nickname", "userIcon", "sex", "zoneNum", "signature", "birthdayYear", "birthdayMonth", "birthdayDay", "locationId", "freeCredit", "lastLoginTime", "regTime"})
		{
			o.add(f, !u.has(f) ? new com.google.gson.JsonPrimitive("") : f.equals("userIcon") ? expand(u.get(f)) : u.get(f));
		}
		o.addProperty("mobile", cipher(Store.str(u, "phone", ""), PHONE_KEY));
		return o;
	}

	/** The protocol's phone cipher (its own inverse): each digit d becomes (k - d) mod 10, k from MD5(key) byte by byte mod 10. */
	static String cipher(String text, String key)
	{
		try
		{
			byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
			StringBuilder out = new StringBuilder();
			for(int i = 0; i < text.length(); i++)
			{
				char c = text.charAt(i);
				out.append(c >= '0' && c <= '9' ? (char)('0' + ((k[i % k.length] & 0xff) % 10 - (c - '0') + 10) % 10) : c);
			}
			return out.toString();
		}
		catch(Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static JsonObject fail(int code)
	{
		return envelope(code, "error " + code, null);
	}
}
