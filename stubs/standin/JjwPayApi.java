/*
 * Stand-in for the JJW pay server: payinfo (the pay screen's order: platform coins are taken from the
 * account, other modes get an order and its pay data, a web pay URL or a plugin payload; no order is
 * ever paid here) and the hybrid third-party login / pay order endpoints that HybridHttp calls once
 * INTERFACE_LOGIN / INTERFACE_PAY point at this server. Orders are kept in memory.
 */
package standin;

import com.privalor.sdk.utils.Md5Util;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class JjwPayApi {

	/** Hybrid login and pay order paths on the stand-in, for HybridHttp.INTERFACE_LOGIN / INTERFACE_PAY. */
	public static final String HYBRID_LOGIN = "http://api.gamesdk.example/index.php/channel/Test/login";
	public static final String HYBRID_PAY = "http://api.gamesdk.example/index.php/channel/Test/pay";
	/** Third-party channels and their keys: a channel signs its user id as md5(userid + key). */
	public static final Map<String, String> channels = new ConcurrentHashMap<>(Map.of("99wan", "99wan-key"));
	/** Orders by order number: what was asked and "unpaid" (nothing is paid here) or "paid" (platform coins). */
	public static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
	/** Third-party user ids whose JJW account is frozen ("closed": "1" at login). */
	public static final Set<String> frozen = ConcurrentHashMap.newKeySet();

	private static final AtomicLong nextOrder = new AtomicLong(System.currentTimeMillis());

	private JjwPayApi() {
	}

	static void register(HttpServer server) {
		JjwApi.on(server, "/payinfo", JjwPayApi::payinfo);
		JjwApi.on(server, "/index.php/channel/Test/login", JjwPayApi::hybridLogin);
		JjwApi.on(server, "/index.php/channel/Test/pay", JjwPayApi::hybridPay);
		server.createContext("/payweb", ex -> {
			JSONObject order = orders.get(String.valueOf(ex.getRequestURI().getQuery()).replace("order=", ""));
			StandInServer.reply(ex, "<html><body>" + (order == null ? "订单不存在" : order.optString("state")) + "</body></html>");
		});
	}

	/** Gives an account platform coins, as a recharge would. */
	public static void giveCoins(String username, int coins) {
		JjwApi.accounts.get(username).coins += coins;
	}

	// payinfo errors carry error "1" and the code in msg
	private static JSONObject refuse(String code) throws Exception {
		return new JSONObject().put("error", "1").put("msg", code);
	}

	// member_id, payChannelType (666 platform coins, 12 ali, 13 wechat, 25 qq), mhtOrderAmt (fen),
	// mhtOrderName, paygameorder, pay_platform (12 / 22 web pay, else a plugin), customparameter ...
	private static JSONObject payinfo(JSONObject r) throws Exception {
		JjwApi.Account account = JjwApi.byMember(r.optString("member_id"));
		String type = r.optString("payChannelType");
		double fen = r.optDouble("mhtOrderAmt", 0);
		if (account == null) {
			return refuse("710253");
		}
		if (!type.matches("666|12|13|25")) {
			return refuse("710256");
		}
		if (!(fen > 0)) {
			return refuse("710252");
		}
		if (r.optString("paygameorder").isEmpty()) {
			return refuse("710249");
		}
		String orderNo = String.valueOf(nextOrder.incrementAndGet());
		JSONObject data = new JSONObject().put("pay_style", "1");
		if (type.equals("666")) {
			int coins = (int) Math.ceil(fen / 100); // one platform coin a yuan
			synchronized (account) {
				if (account.coins < coins) {
					return refuse("710261");
				}
				account.coins -= coins;
			}
			orders.put(orderNo, r.put("state", "paid"));
			return JjwApi.ok(data.put("pay_style", "2"));
		}
		orders.put(orderNo, r.put("state", "unpaid"));
		String platform = r.optString("pay_platform");
		if (platform.equals("12") || platform.equals("22")) {
			return JjwApi.ok(data.put("data", "http://api.sdkhost.example/payweb?order=" + orderNo));
		}
		return JjwApi.ok(data.put("data", "mhtOrderNo=" + orderNo + "&mhtOrderAmt=" + (long) fen
				+ "&payChannelType=" + type + "&mhtOrderName=" + r.optString("mhtOrderName")));
	}

	/** The code for the first of fields a, b, c, ... that is empty, or null. */
	private static String missing(JSONObject r, String... codes) {
		for (int i = 0; i < codes.length; i++) {
			if (r.optString(String.valueOf((char) ('a' + i))).isEmpty()) {
				return codes[i];
			}
		}
		return null;
	}

	// a: third-party user id, b: its sign, c: channel, d: device, e: game id.
	// The channel's user gets a JJW account on its first login.
	private static JSONObject hybridLogin(JSONObject r) throws Exception {
		String code = missing(r, "10000", "10001", "10002", "10003", "10004");
		if (code != null) {
			return JjwApi.error(code);
		}
		String userid = r.getString("a");
		String key = channels.get(r.getString("c"));
		if (key == null) {
			return JjwApi.error("10006");
		}
		if (!Md5Util.md5(userid + key).equals(r.getString("b"))) {
			return JjwApi.error("10010");
		}
		String name = r.getString("c") + "_" + userid;
		JjwApi.Account account = JjwApi.accounts.get(name);
		if (account == null) {
			account = JjwApi.addAccount(name, Md5Util.md5(String.valueOf(Math.random())));
		}
		String logintime = String.valueOf(System.currentTimeMillis() / 1000);
		return JjwApi.ok(new JSONObject().put("closed", frozen.contains(userid) ? "1" : "0").put("userid", account.memberid)
				.put("username", name).put("logintime", logintime)
				.put("sign", Md5Util.md5(account.memberid + logintime)));
	}

	// a: game id, b: JJW user id, c: money (fen), d: product name, e: game order, f: channel, g: custom parameter
	private static JSONObject hybridPay(JSONObject r) throws Exception {
		String code = missing(r, "10004", "10011", "10012", "10013", "10014", "10002");
		if (code == null && !channels.containsKey(r.getString("f"))) {
			code = "10006";
		}
		if (code == null && JjwApi.byMember(r.getString("b")) == null) {
			code = "10017";
		}
		// the answer always holds data: HybridHttp reads it before it looks at error
		JSONObject data = new JSONObject().put("userid", r.optString("b")).put("payorer", "");
		if (code != null) {
			return JjwApi.error(code).put("data", data);
		}
		String orderNo = String.valueOf(nextOrder.incrementAndGet());
		orders.put(orderNo, r.put("state", "unpaid"));
		return JjwApi.ok(data.put("payorer", orderNo));
	}
}
