package local.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static local.backend.LocalBackend.expand;
import static local.backend.LocalBackend.obj;
import static local.backend.LocalBackend.route;

/**
 * Part of the local backend (LocalBackend), which stands in for the app's own server: the wallet
 * (/services/...). Each user has a wallet (balance, flower buds, earnings, points, transaction
 * password, withdraw account, coupons) and a list of traces (bills): a withdrawal, a buds purchase
 * paid from the balance, an earnings withdrawal or a points change records a trace that then shows
 * in the bill lists. A purchase that needs outside money goes to the billing stand-in, which answers
 * unpaid: the order stays waiting and nothing is credited (the pay library's signing and pay checks
 * answer unpaid too). Replies are {"code","success","data"}.
 */
final class WalletApi
{
	private static final String CODE = "246810";

	private WalletApi()
	{
	}

	static void register()
	{
		route("/services/wallet/show", q -> {
			JsonObject w = wallet(q);
			return ok(obj("wBalanceVO", obj("amount", num(w, "balance"), "open", true),
					"wVirtualMoneyNumVO", obj("amount", num(w, "virtual"), "open", true),
					"wEarningsVO", obj("amount", num(w, "earnings"), "open", num(w, "earnings") > 0),
					"wIntegralVO", obj("amount", (int)num(w, "integral"), "open", true),
					"wcouponNumVO", obj("amount", coupons(q.get("userId"), "available").size(), "open", true)));
		});
		route("/services/wallet/balance", q -> ok(obj("balance", num(wallet(q), "balance"))));
		route("/services/wallet/pageTrace", q -> {
			String subject = q.get("subject");
			return ok(rows(q, t -> subject == null || subject.equals(Store.str(t, "subject", ""))));
		});
		route("/services/wallet/pageTraceOut", q -> ok(rows(q, t -> "OUT".equals(Store.str(t, "moneyFlow", "")) && "EARNINGS".equals(Store.str(t, "subject", "")))));
		route("/services/wallet/virtualMoney/inCome", q -> ok(rows(q, t -> "IN".equals(Store.str(t, "moneyFlow", "")) && "VIRTUAL_MONEY".equals(Store.str(t, "subject", "")))));
		route("/services/wallet/virtualMoney/outPut", q -> ok(rows(q, t -> "OUT".equals(Store.str(t, "moneyFlow", "")) && "VIRTUAL_MONEY".equals(Store.str(t, "subject", "")))));
		route("/services/wallet/traceDetail", q -> {
			JsonObject t = Store.find("wallet_traces", "id", q.get("id"));
			return t == null ? fail(404, "no such bill") : ok(t.deepCopy());
		});
		route("/services/wallet/getWithdrawRule", q -> ok(expand(Store.object("withdraw_rule"))));
		route("/services/wallet/withdrawAccount/find", q -> {
			JsonObject w = wallet(q);
			return w.has("account") && w.get("account").isJsonObject() ? ok(w.get("account").deepCopy()) : ok(obj("withdrawAccount", "", "withdrawUserName", ""));
		});
		route("/services/wallet/withdrawAccount/create", q -> {
			if(q.get("withdrawAccount", "").isEmpty() || q.get("withdrawUserName", "").isEmpty()) return fail(400, "account and name are needed");
			synchronized(Store.LOCK)
			{
				wallet(q).add("account", obj("withdrawAccount", q.get("withdrawAccount"), "withdrawUserName", q.get("withdrawUserName"), "withdrawType", q.get("withdrawType", "1")));
			}
			return ok("ok");
		});
		route("/services/wallet/withdrawAccount/delete", q -> {
			synchronized(Store.LOCK)
			{
				return ok(wallet(q).remove("account") != null);
			}
		});
		route("/services/wallet/withdraw", WalletApi::withdraw);
		route("/services/wallet/walletSettings", q -> {
			JsonObject w = wallet(q);
			return ok(obj("pwdCheck", !Store.str(w, "password", "").isEmpty(), "withDrawCheck", w.has("account") && w.get("account").isJsonObject()));
		});
		route("/services/wallet/earnings", q -> {
			JsonObject w = wallet(q);
			return ok(obj("withrawAmount", num(w, "earnings"), "totalIncome", num(w, "totalIncome"), "unWithrawAmountAfterTax", num(w, "earnings")));
		});
		route("/services/socialpay/trade/withdraw", q -> {
			double money = Double.parseDouble(q.get("withdrawMoney", "0"));
			synchronized(Store.LOCK)
			{
				JsonObject w = wallet(q);
				if(money <= 0 || money > num(w, "earnings")) return fail(4001, "not enough earnings");
				w.addProperty("earnings", num(w, "earnings") - money);
				w.addProperty("balance", num(w, "balance") + money);
				trace(q.get("userId"), money, "OUT", "EARNINGS", "SOCIAL_TRANSFER_BALANCE", "Earnings to balance");
				trace(q.get("userId"), money, "IN", "BALANCE", "SOCIAL_TRANSFER_BALANCE", "Earnings to balance");
			}
			return ok("ok");
		});
		route("/services/socialpay/trade/socialRecharge", q -> {
			JsonObject w = wallet(q);
			return ok(obj("balance", num(w, "balance"), "firstFlag", !w.has("recharged"), "socialRechargeDefineEntityList", expand(Store.list("recharge_products"))));
		});
		route("/services/socialpay/trade/order", WalletApi::order);
		route("/services/socialpay/trade/deposit", WalletApi::deposit);
		route("/services/socialpay/trade/deposit4Petal", WalletApi::deposit);
		route("/services/socialpay/trade/abandonDeposit", q -> {
			JsonObject o = Store.find("wallet_orders", "id", q.get("orderId"));
			if(o == null) return fail(404, "no such order");
			synchronized(Store.LOCK)
			{
				o.addProperty("payStatus", 3);
			}
			return ok(true);
		});
		// Billing stand-in: the outside payment is never made, so signing and the checks after it answer unpaid.
		for(String path : new String[]{"/services/materialpay/trade/pay", "/services/socialpay/trade/payNotify4Alipay", "/services/materialpay/trade/payNotify4Alipay",
				"/services/socialpay/trade/payNotify4Weichatpay", "/services/materialpay/trade/payNotify4Weichatpay"})
		{
			route(path, q -> fail(4010, "unpaid"));
		}
		route("/services/socialpay/trade/instructions", q -> ok(Store.str(Store.object("help"), "recharge_instructions", "")));
		route("/services/account/transactionPassword/checkBindPhone", q -> {
			JsonObject u = Store.find("users", "userId", q.get("userId"));
			String phone = Store.str(u, "phone", "");
			return phone.isEmpty() ? fail(4004, "no phone bound") : ok(obj("phone", phone.length() > 7 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone));
		});
		route("/services/account/transactionPassword/sendVerifyCode", q -> {
			synchronized(Store.LOCK)
			{
				wallet(q).addProperty("code", CODE);
			}
			System.out.println("local backend: wallet code for user " + q.get("userId") + ": " + CODE);
			return ok("sent");
		});
		route("/services/account/transactionPassword/validateVerifyCode", q -> ok(q.get("verifyCode", "").equals(Store.str(wallet(q), "code", null))));
		route("/services/account/transactionPassword/changePassword", q -> {
			synchronized(Store.LOCK)
			{
				JsonObject w = wallet(q);
				if(!q.get("verifyCode", "").equals(Store.str(w, "code", null))) return fail(4003, "wrong code");
				if(q.get("password", "").length() < 6) return fail(4002, "password too short");
				w.addProperty("password", q.get("password"));
				w.remove("code");
			}
			return ok("ok");
		});
		route("/services/coupon/cash/findCouponListInCash", q -> {
			JsonArray available = coupons(q.get("userId"), "available"), used = coupons(q.get("userId"), "used"), invalid = coupons(q.get("userId"), "invalid");
			return ok(obj("availableNum", available.size(), "usedNum", used.size(), "invalidNum", invalid.size(), "count", available.size() + used.size() + invalid.size(),
					"availableList", available, "usedList", used, "invalidList", invalid));
		});
		route("/services/coupon/receiveCoupon", q -> {
			JsonElement def;
			synchronized(Store.LOCK)
			{
				def = Store.object("coupon_codes").get(q.get("couponCode", "").toUpperCase(Locale.ROOT));
			}
			if(def == null) return fail(5001, "no such coupon code");
			JsonObject c = expand(def).getAsJsonObject();
			c.addProperty("couponInstanceId", (int)(Store.nextId() % Integer.MAX_VALUE));
			c.addProperty("userId", q.get("userId"));
			c.addProperty("state", "available");
			c.addProperty("status", 0);
			c.addProperty("canuse", 1);
			synchronized(Store.LOCK)
			{
				Store.list("coupons").add(c);
			}
			return ok(obj("couponVO", c));
		});
		route("/services/coupon/cash/deleteCouponListInCash", q -> {
			JsonArray ids = ids(q);
			boolean any = false;
			synchronized(Store.LOCK)
			{
				JsonArray all = Store.list("coupons");
				for(int i = all.size() - 1; i >= 0; i--)
				{
					JsonObject c = all.get(i).getAsJsonObject();
					if(ids.contains(c.get("couponInstanceId")) && Store.str(c, "userId", "").equals(q.get("userId")))
					{
						all.remove(i);
						any = true;
					}
				}
			}
			return ok(any);
		});
		route("/services/coupon/agreement", q -> ok(Store.str(Store.object("help"), "coupon_agreement", "")));
		route("/services/wallet/agreementList", q -> ok(expand(Store.object("help").get("agreements"))));
		route("/services/wallet/helpInfo", q -> {
			JsonElement text = Store.object("help").getAsJsonObject("entities").get(q.get("code", ""));
			return text == null ? fail(404, "no such help") : ok(obj("entity", text.getAsString()));
		});
		route("/services/topic/creditRecommendList", q -> ok(expand(Store.list("wallet_recommends"))));
		route("/services/credit/inner/getUserCreditWithRanking", q -> ok(obj("freeCredit", String.valueOf((int)num(wallet(q), "integral")))));
		route("/services/credit/inner/getUserCreditLogByDays", q -> {
			JsonArray out = new JsonArray();
			synchronized(Store.LOCK)
			{
				for(JsonElement e : Store.list("credit_logs"))
				{
					JsonObject l = e.getAsJsonObject();
					String type = q.get("changeCreditType");
					if(!q.get("userId", "").equals(Store.str(l, "userId", "")) || (type != null && !type.equals(Store.str(l, "changeCreditType", "")))) continue;
					out.add(l.deepCopy());
				}
			}
			return ok(ContentApi.page(out, pageOf(q, "length")));
		});
		route("/services/credit/inner/creditRule", q -> ok(Store.str(Store.object("help"), "credit_rule", "")));
	}

	private static JsonObject ok(Object data)
	{
		return obj("code", 200, "success", true, "data", data);
	}

	private static JsonObject fail(int code, String msg)
	{
		return obj("code", code, "success", false, "msg", msg, "error", msg);
	}

	/** The wallet of the request's userId (an empty one made for a user who has none). */
	private static JsonObject wallet(LocalBackend.Req q)
	{
		synchronized(Store.LOCK)
		{
			String id = q.get("userId", "");
			JsonObject all = Store.object("wallets");
			if(!all.has(id)) all.add(id, obj("balance", 0, "virtual", 0, "earnings", 0, "integral", 0));
			return all.getAsJsonObject(id);
		}
	}

	private static double num(JsonObject o, String field)
	{
		return o.has(field) ? o.get(field).getAsDouble() : 0;
	}

	interface Filter
	{
		boolean keep(JsonObject trace);
	}

	/** {total, rows} of the user's traces that pass, newest first, page by page (page, size). */
	private static JsonObject rows(LocalBackend.Req q, Filter f)
	{
		JsonArray hit = new JsonArray();
		synchronized(Store.LOCK)
		{
			JsonArray all = Store.list("wallet_traces");
			for(int i = all.size() - 1; i >= 0; i--)
			{
				JsonObject t = all.get(i).getAsJsonObject();
				if(q.get("userId", "").equals(Store.str(t, "userId", "")) && f.keep(t)) hit.add(t.deepCopy());
			}
		}
		return obj("total", hit.size(), "rows", ContentApi.page(hit, pageOf(q, "size")));
	}

	/** A request whose page size is under sizeField, as ContentApi.page reads it. */
	private static LocalBackend.Req pageOf(LocalBackend.Req q, String sizeField)
	{
		LocalBackend.Req p = new LocalBackend.Req();
		p.p.put("page", q.get("page", "1"));
		p.p.put("page_size", q.get(sizeField, "10"));
		return p;
	}

	private static void trace(String userId, double amount, String flow, String subject, String type, String desc)
	{
		long id = Store.nextId();
		Store.list("wallet_traces").add(obj("id", id, "userId", userId, "amount", String.format(Locale.ROOT, "%.2f", amount), "appChannel", "camhomme",
				"createTime", System.currentTimeMillis(), "desc", desc, "moneyFlow", flow, "status", "SUCCESS", "subject", subject, "traceType", type,
				"tradeNo", "T" + id, "bizNo", "B" + id));
	}

	private static Object withdraw(LocalBackend.Req q)
	{
		double amount;
		try
		{
			amount = Double.parseDouble(q.get("withdraw_amount", q.get("count", "0")));
		}
		catch(NumberFormatException e)
		{
			return fail(400, "bad amount");
		}
		JsonObject rule = Store.object("withdraw_rule");
		synchronized(Store.LOCK)
		{
			JsonObject w = wallet(q);
			if(!w.has("account") || !w.get("account").isJsonObject()) return fail(4005, "no withdraw account");
			if(amount < num(rule, "minValue") || amount > num(rule, "maxValue")) return fail(4006, "amount outside the rule");
			if(amount > num(w, "balance")) return fail(4001, "not enough balance");
			boolean first = !w.has("withdrawn");
			w.addProperty("balance", num(w, "balance") - amount);
			w.addProperty("withdrawn", true);
			trace(q.get("userId"), amount, "OUT", "BALANCE", "WITHDRAW", "Withdraw");
			JsonObject account = w.getAsJsonObject("account");
			return ok(obj("applyDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()), "firstFlag", first,
					"withdrawAccount", Store.str(account, "withdrawAccount", ""), "withdrawCount", amount,
					"withdrawType", q.get("withdrawType", "1"), "withdrawUserName", Store.str(account, "withdrawUserName", "")));
		}
	}

	/** A buds order of the products asked (productList [{productId, number}]), waiting for payment. */
	private static Object order(LocalBackend.Req q)
	{
		JsonElement list = q.json.get("productList");
		if(list != null && list.isJsonPrimitive()) list = JsonParser.parseString(list.getAsString());
		double price = 0;
		int buds = 0;
		if(list != null && list.isJsonArray())
		{
			for(JsonElement e : list.getAsJsonArray())
			{
				JsonObject item = e.getAsJsonObject();
				JsonObject product = Store.find("recharge_products", "id", Store.str(item, "productId", ""));
				if(product == null) return fail(404, "no such product");
				int n = item.has("number") ? item.get("number").getAsInt() : 1;
				price += n * product.get("discountPrice").getAsDouble();
				buds += n * (product.get("rewardNumber").getAsInt() + (int)product.get("price").getAsDouble());
			}
		}
		if(buds == 0) return fail(400, "nothing ordered");
		long now = System.currentTimeMillis();
		JsonObject o = obj("id", Store.nextId(), "userId", q.get("userId"), "appChannel", q.get("appChannel", "camhomme"), "appSystem", q.get("appSystem", "1"),
				"price", price, "buds", buds, "payStatus", 0, "orderType", 1, "gmtCreated", now, "gmtModified", now, "giftAmount", buds);
		synchronized(Store.LOCK)
		{
			Store.list("wallet_orders").add(o);
		}
		return ok(o);
	}

	/**
	 * Pays an order: the part from the balance ("balance") is taken from it; when the rest
	 * ("thirdAmount") is 0 the order is paid and its buds credited, else it waits on the outside
	 * payment, which the billing stand-in never completes (unpaid).
	 */
	private static Object deposit(LocalBackend.Req q)
	{
		JsonObject o = Store.find("wallet_orders", "id", q.get("orderId"));
		if(o == null) return fail(404, "no such order");
		double fromBalance = Double.parseDouble(q.get("balance", "0"));
		double third = Double.parseDouble(q.get("thirdAmount", "0"));
		synchronized(Store.LOCK)
		{
			JsonObject w = wallet(q);
			if(o.get("payStatus").getAsInt() != 0) return fail(4007, "order is closed");
			if(fromBalance > num(w, "balance")) return fail(4001, "not enough balance");
			boolean paid = third <= 0;
			if(paid)
			{
				w.addProperty("balance", num(w, "balance") - fromBalance);
				w.addProperty("virtual", num(w, "virtual") + o.get("buds").getAsInt());
				w.addProperty("recharged", true);
				o.addProperty("payStatus", 1);
				trace(q.get("userId"), fromBalance, "OUT", "BALANCE", "SOCIAL_CONSUME", "Flower buds");
				trace(q.get("userId"), o.get("buds").getAsInt(), "IN", "VIRTUAL_MONEY", "SOCIAL_RECHARGE", "Flower buds");
			}
			return obj("code", 200, "success", true, "data", obj("orderId", o.get("id").getAsLong(), "userId", Long.parseLong(q.get("userId", "0")),
					"balance", num(w, "balance"), "costWallet", paid ? fromBalance : 0, "costRealMoney", paid ? 0 : third, "totalMoney", o.get("price").getAsDouble(),
					"vitualAmount", num(w, "virtual"), "payStatus", paid ? 1 : 0, "waitNotify", !paid, "signedParam", paid ? "" : "order=" + o.get("id").getAsLong() + "&amount=" + third,
					"appChannel", Store.str(o, "appChannel", ""), "appSystem", Store.str(o, "appSystem", ""), "paymentSystem", q.get("paymentSystem", "0"),
					"desc", paid ? "paid" : "waiting for payment", "firstFlag", false, "depositTime", String.valueOf(System.currentTimeMillis())));
		}
	}

	private static JsonArray coupons(String userId, String state)
	{
		JsonArray out = new JsonArray();
		synchronized(Store.LOCK)
		{
			for(JsonElement e : Store.list("coupons"))
			{
				JsonObject c = e.getAsJsonObject();
				if(state.equals(Store.str(c, "state", "")) && Store.str(c, "userId", "").equals(userId)) out.add(expand(c));
			}
		}
		return out;
	}

	/** The coupon instance ids of a delete request (couponInstanceIds, a list or comma separated). */
	private static JsonArray ids(LocalBackend.Req q)
	{
		JsonArray out = new JsonArray();
		for(String key : new String[]{"couponInstanceIds", "couponInstanceIdList", "ids"})
		{
			JsonElement v = q.json.get(key);
			if(v != null && v.isJsonArray())
			{
				for(JsonElement x : v.getAsJsonArray()) out.add(x.getAsInt());
			}
			else if(v != null)
			{
				for(String s : LocalBackend.split(v.getAsString())) out.add(Integer.parseInt(s));
			}
		}
		return out;
	}
}
