/*
 * Stand-in for the JJW account server (api.gamesdk.example and its other host names): the account
 * endpoints, version check, game info gather and the protocol / notice pages, keeping accounts,
 * device accounts, SMS codes and game info in memory. Requests are
 * Encrypt.encryptWithABC bodies (fields a, b, c, ...); answers are Encrypt.encode'd json with
 * error, msg and data, error codes as ErrorUtils knows them.
 */
package standin;

import com.privalor.sdk.utils.Encrypt;
import com.privalor.sdk.utils.Md5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

public final class JjwApi {

	/** One account on the server. */
	public static final class Account {
		public String username;
		public String pwdMd5;
		public String memberid;
		public String phone = "";
		public boolean phoneUser;
		public int coins;
		public boolean real;
	}

	/** Handles one endpoint: the request's fields in, the answer out. */
	interface Endpoint {
		JSONObject answer(JSONObject request) throws Exception;
	}

	/** Accounts by user name. */
	public static final Map<String, Account> accounts = new ConcurrentHashMap<>();
	/** The account made for a device the first time it asked. */
	static final Map<String, String> deviceAccounts = new ConcurrentHashMap<>();
	/** SMS codes by phone number: {msgid, code}. */
	static final Map<String, String[]> codes = new ConcurrentHashMap<>();
	/** What game_gather received, one json per call. */
	public static final List<JSONObject> gathered = new ArrayList<>();
	/** Game settings the login answers with; a test may change them. notice: the notice page's url, "" for none. */
	public static String notice = "";
	public static String payType = "0";
	public static int rebateType = 0;
	public static String rebate = "0";
	public static String discount = "1";
	/** The newest game version; an older app version is offered it. */
	public static String latestVersion = "1.0";

	private static final Random random = new Random();
	private static int nextId = 1000;

	private JjwApi() {
	}

	static void register(HttpServer server) {
		on(server, "/checkdevice", JjwApi::checkdevice);
		on(server, "/login", JjwApi::login);
		on(server, "/sendmsg", JjwApi::sendmsg);
		on(server, "/register", r -> register(r.optString("b"), r.optString("c"), r.optString("d"), r.optString("e"), true));
		on(server, "/registernts", r -> register(r.optString("b"), null, r.optString("c"), null, false));
		on(server, "/version", JjwApi::version);
		on(server, "/game_gather", JjwApi::gather);
		server.createContext("/protocol", ex -> StandInServer.reply(ex, "<html><body>用户协议</body></html>"));
		server.createContext("/notice", ex -> StandInServer.reply(ex, "<html><body>游戏公告</body></html>"));
	}

	/** The SMS code last sent to a phone, as the player would read it. */
	public static String smsCode(String phone) {
		String[] sent = codes.get(phone);
		return sent == null ? null : sent[1];
	}

	/** Makes an account, as registering does. */
	public static synchronized Account addAccount(String username, String pwdMd5) {
		Account account = new Account();
		account.username = username;
		account.pwdMd5 = pwdMd5;
		account.memberid = String.valueOf(nextId++);
		accounts.put(username, account);
		return account;
	}

	static void on(HttpServer server, String path, final Endpoint endpoint) {
		server.createContext(path, ex -> {
			String answer;
			try {
				answer = endpoint.answer(request(ex)).toString();
			} catch (Exception e) {
				answer = error("999999").toString();
			}
			StandInServer.reply(ex, Encrypt.encode(answer));
		});
	}

	/** The request's fields: a gzip'd, encoded json, or nothing. */
	static JSONObject request(HttpExchange ex) throws Exception {
		byte[] body = StandInServer.body(ex);
		if (body.length == 0 || (body[0] & 0xff) != 0x1f) {
			return new JSONObject();
		}
		InputStream in = new GZIPInputStream(new ByteArrayInputStream(body));
		String text = new String(in.readAllBytes(), "UTF-8");
		return new JSONObject(Encrypt.decode(text));
	}

	static JSONObject ok(JSONObject data) throws Exception {
		JSONObject answer = new JSONObject().put("error", "0").put("msg", "");
		return data == null ? answer : answer.put("data", data);
	}

	static JSONObject error(String code) {
		try {
			return new JSONObject().put("error", code).put("msg", code);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Checks the SMS code sent to a phone; null when it matches. */
	static JSONObject checkCode(String phone, String code, String msgid) {
		if (phone.isEmpty()) {
			return error("710207");
		}
		if (code.isEmpty()) {
			return error("710208");
		}
		String[] sent = codes.get(phone);
		if (sent == null || !sent[1].equals(code) || (msgid != null && !sent[0].equals(msgid))) {
			return error("710211");
		}
		codes.remove(phone);
		return null;
	}

	static Account byMember(String memberid) {
		for (Account account : accounts.values()) {
			if (account.memberid.equals(memberid)) {
				return account;
			}
		}
		return null;
	}

	static Account byPhone(String phone) {
		for (Account account : accounts.values()) {
			if (!phone.isEmpty() && account.phone.equals(phone)) {
				return account;
			}
		}
		return null;
	}

	// a: device, b: game id. A device asking the first time gets its own account; later asks are refused.
	private static JSONObject checkdevice(JSONObject r) throws Exception {
		String device = r.optString("a");
		if (device.isEmpty()) {
			return error("710270");
		}
		if (deviceAccounts.containsKey(device)) {
			return error("710221");
		}
		String username = "jjw" + (100000 + random.nextInt(900000));
		Account account = addAccount(username, Md5Util.md5(String.valueOf(100000 + random.nextInt(900000))));
		deviceAccounts.put(device, username);
		return ok(new JSONObject().put("account", username).put("pwd", account.pwdMd5));
	}

	// a: game id, b: user name (or a bound phone), c: password md5, d: channel, e: device, f: rebate channel
	private static JSONObject login(JSONObject r) throws Exception {
		String name = r.optString("b");
		if (name.isEmpty()) {
			return error("710218");
		}
		Account account = accounts.get(name);
		if (account == null) {
			Account bound = byPhone(name);
			if (bound != null) {
				return new JSONObject().put("error", "2").put("msg", "")
						.put("data", new JSONObject().put("account", bound.username));
			}
			return error("710219");
		}
		if (!account.pwdMd5.equals(r.optString("c"))) {
			return error("710219");
		}
		String logintime = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject data = new JSONObject()
				.put("rebate_type", rebateType).put("rebate", rebate).put("discount", discount)
				.put("memberid", account.memberid).put("playerid", account.memberid)
				.put("username", account.username)
				.put("isbinding", account.phone.isEmpty() ? "0" : "1")
				.put("mobileregister", account.phoneUser ? "1" : "0")
				.put("gamenotice", notice)
				.put("sign", Md5Util.md5(account.memberid + logintime))
				.put("logintime", logintime)
				.put("phonenumber", account.phone)
				.put("usercoin", String.valueOf(account.coins))
				.put("pay_type", payType);
		return ok(data);
	}

	// a: phone, b: type (0 forget / unbind, 1 register, 2 bind)
	private static JSONObject sendmsg(JSONObject r) throws Exception {
		String phone = r.optString("a");
		if (phone.isEmpty()) {
			return error("710207");
		}
		String type = r.optString("b");
		if (!type.matches("[012]")) {
			return error("710239");
		}
		if (type.equals("1") && accounts.containsKey(phone)) {
			return error("710221");
		}
		String msgid = String.valueOf(random.nextInt(1000000));
		codes.put(phone, new String[] { msgid, String.valueOf(1000 + random.nextInt(9000)) });
		return ok(new JSONObject().put("msgid", msgid));
	}

	private static JSONObject register(String name, String code, String pwdMd5, String msgid, boolean byPhone)
			throws Exception {
		if (name.isEmpty()) {
			return error(byPhone ? "710207" : "710218");
		}
		if (pwdMd5.isEmpty()) {
			return error("710209");
		}
		if (!byPhone && name.matches("\\d+")) {
			return error("710238");
		}
		if (accounts.containsKey(name)) {
			return error("710221");
		}
		if (byPhone) {
			JSONObject wrong = checkCode(name, code, msgid);
			if (wrong != null) {
				return wrong;
			}
		}
		Account account = addAccount(name, pwdMd5);
		if (byPhone) {
			account.phone = name;
			account.phoneUser = true;
		}
		return ok(null);
	}

	// a: game id, b: channel, c: app version
	private static JSONObject version(JSONObject r) throws Exception {
		if (r.optString("c").isEmpty()) {
			return error("10026");
		}
		if (r.optString("c").equals(latestVersion)) {
			return error("10028");
		}
		return ok(new JSONObject().put("version", latestVersion).put("title", "新版本" + latestVersion)
				.put("url", "http://api.gamesdk.example/api/Games/down"));
	}

	// a: the account's player id, b: role id, c..j: nickname, profession, level, gang, diamonds, vip level, game, server
	private static JSONObject gather(JSONObject r) throws Exception {
		if (r.optString("a").isEmpty()) {
			return error("710222");
		}
		if (r.optString("b").isEmpty()) {
			return error("710245");
		}
		if (byMember(r.optString("a")) == null) {
			return error("710268");
		}
		synchronized (gathered) {
			gathered.add(r);
		}
		return ok(null);
	}
}
