/*
 * Stand-in for the USDK servers (i.c.usdk.example and the other i.*.usdk.example hosts): the server
 * address list (ulist.res) and the dispatch endpoint (token verify, order, push messages), keeping
 * tokens and orders in memory. A request is a url-encoded form; an answer is json with code, msg, data.
 */
package standin;

import com.privalor.sdk.utils.Md5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UsdkApi {

	/** The address lists ulist.res gives, and its reset flag; a test may change them. */
	public static final List<String> baseUrls = new ArrayList<>(List.of("http://i.c.usdk.example/ulist.res"));
	public static final List<String> sdkUrls = new ArrayList<>(List.of("http://i.usdk.example/index.php?r=dispatch/index"));
	public static final List<String> pushUrls = new ArrayList<>(List.of("http://i.intel.usdk.example/index.php?r=dispatch/index"));
	public static int reset = 0;
	/** App keys by app id, as the USDK backend knows them. */
	public static final Map<String, String> appKeys = new ConcurrentHashMap<>(Map.of("10001", "usdk-app-key"));
	/** Push messages, {title, content} each. */
	public static final List<String[]> pushMessages = new ArrayList<>();
	/** Orders made, each with the form that asked for it. */
	public static final List<Map<String, String>> orders = new ArrayList<>();
	/** USDK tokens by user id. */
	static final Map<String, String> tokens = new ConcurrentHashMap<>();

	private UsdkApi() {
	}

	static void register(HttpServer server) {
		server.createContext("/ulist.res", ex -> reply(ex, list()));
		server.createContext("/index.php", ex -> {
			Map<String, String> form = form(ex);
			JSONObject answer;
			try {
				switch (String.valueOf(form.get("action"))) {
				case "tokenverify":
					answer = tokenVerify(form);
					break;
				case "createorder":
					answer = createOrder(form);
					break;
				case "pushmsg":
					answer = push();
					break;
				default:
					answer = answer(404, "unknown action", null);
				}
			} catch (Exception e) {
				answer = answer(500, String.valueOf(e), null);
			}
			reply(ex, answer);
		});
	}

	private static JSONObject list() {
		try {
			return answer(0, "", null).put("reset", reset).put("base", new JSONArray(baseUrls))
					.put("sdk", new JSONArray(sdkUrls)).put("push", new JSONArray(pushUrls));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// The sign is md5(appid + userid + appkey); the user id is channel_memberid of a JJW account.
	private static JSONObject tokenVerify(Map<String, String> form) throws Exception {
		String appid = form.get("appid");
		String userid = form.get("userid");
		String key = appKeys.get(appid);
		if (key == null || !Md5Util.md5(appid + userid + key).equals(form.get("sign"))) {
			return answer(1, "签名错误", null);
		}
		if (JjwApi.byMember(userid.substring(userid.indexOf('_') + 1)) == null) {
			return answer(2, "用户不存在", null);
		}
		String token = Md5Util.md5(userid + System.nanoTime());
		tokens.put(userid, token);
		return answer(0, "", new JSONObject().put("utoken", token));
	}

	// The price is in yuan; the pay data gives money in fen.
	private static JSONObject createOrder(Map<String, String> form) throws Exception {
		String token = tokens.get(String.valueOf(form.get("userid")));
		if (token == null || !token.equals(form.get("utoken"))) {
			return answer(3, "用户未登录", null);
		}
		int price = Integer.parseInt(form.get("price"));
		if (price <= 0) {
			return answer(4, "金额错误", null);
		}
		String orderid;
		synchronized (orders) {
			orders.add(form);
			orderid = "U" + (100000 + orders.size());
		}
		return answer(0, "", new JSONObject().put("orderid", orderid).put("money", String.valueOf(price * 100))
				.put("productname", form.get("productname")).put("customparameter", form.get("cporderid")));
	}

	private static JSONObject push() throws Exception {
		JSONArray msgs = new JSONArray();
		for (String[] msg : pushMessages) {
			msgs.put(new JSONObject().put("title", msg[0]).put("content", msg[1]));
		}
		return answer(0, "", null).put("msgs", msgs);
	}

	private static JSONObject answer(int code, String msg, JSONObject data) {
		try {
			JSONObject answer = new JSONObject().put("code", code).put("msg", msg);
			return data == null ? answer : answer.put("data", data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> form(HttpExchange ex) throws java.io.IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(StandInServer.body(ex), "UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void reply(HttpExchange ex, JSONObject answer) throws java.io.IOException {
		StandInServer.reply(ex, answer.toString());
	}
}
