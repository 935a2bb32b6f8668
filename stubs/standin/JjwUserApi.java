/*
 * Stand-in for the JJW server's user-centre endpoints (forget / change password, bind / unbind phone,
 * customer service, coins, real-name state, messages, rebate app link), working on JjwApi's accounts
 * and SMS codes. Request fields a, b, c, ... are in the order the screens pass them to
 * Encrypt.encryptWithABC; error codes are the ones ErrorUtils knows.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.JjwApi.Account;

public final class JjwUserApi {

	/** Customer service: QQ numbers and hotline; a test may change them. */
	public static final List<String> qq = new CopyOnWriteArrayList<>(List.of("800012345", "800067890"));
	public static String hotline = "400-800-1234";
	/** The player's messages, {title, url} each; a test may change them. */
	public static final List<String[]> messages = new CopyOnWriteArrayList<>();
	/** Where the rebate app is downloaded from. */
	public static String downUrl = "http://api.gamesdk.example/gamerebate.apk";

	private JjwUserApi() {
	}

	static void register(HttpServer server) {
		JjwApi.on(server, "/forgetpwd", JjwUserApi::forgetpwd);
		JjwApi.on(server, "/changepwd", JjwUserApi::changepwd);
		JjwApi.on(server, "/bindingmobile", JjwUserApi::bindingmobile);
		JjwApi.on(server, "/unbindingmobile", r -> unbind(r, r.optString("d"), null));
		JjwApi.on(server, "/unbindingmobilebyaccount", r -> unbind(r, r.optString("d"), r.optString("e")));
		JjwApi.on(server, "/qqserver", JjwUserApi::qqserver);
		JjwApi.on(server, "/usercoin", r -> {
			Account account = JjwApi.byMember(r.optString("a"));
			return account == null ? JjwApi.error("710222")
					: JjwApi.ok(new JSONObject().put("usercoin", String.valueOf(account.coins)));
		});
		JjwApi.on(server, "/checkreal", r -> {
			Account account = JjwApi.byMember(r.optString("a"));
			return account == null ? JjwApi.error("710222")
					: JjwApi.ok(new JSONObject().put("is_real", account.real ? "1" : "0"));
		});
		JjwApi.on(server, "/message", JjwUserApi::message);
		JjwApi.on(server, "/api/Games/down", r -> JjwApi.ok(new JSONObject().put("down_url", downUrl)));
	}

	// a: phone, b: code, c: msgid, d: new password md5, e: new password
	private static JSONObject forgetpwd(JSONObject r) throws Exception {
		String phone = r.optString("a");
		if (r.optString("d").isEmpty()) {
			return JjwApi.error("710209");
		}
		JSONObject wrong = JjwApi.checkCode(phone, r.optString("b"), r.optString("c"));
		if (wrong != null) {
			return wrong;
		}
		Account account = JjwApi.byPhone(phone);
		if (account == null) {
			return JjwApi.error("710226");
		}
		account.pwdMd5 = r.optString("d");
		return JjwApi.ok(new JSONObject().put("account", account.username));
	}

	// a: memberid, b: old password md5, c: new password md5, d: new password
	private static JSONObject changepwd(JSONObject r) throws Exception {
		Account account = JjwApi.byMember(r.optString("a"));
		if (account == null) {
			return JjwApi.error("710222");
		}
		if (r.optString("b").isEmpty()) {
			return JjwApi.error("710235");
		}
		if (r.optString("c").isEmpty()) {
			return JjwApi.error("710236");
		}
		if (!account.pwdMd5.equals(r.optString("b"))) {
			return JjwApi.error("710237");
		}
		account.pwdMd5 = r.optString("c");
		return JjwApi.ok(null);
	}

	// a: memberid, b: phone, c: code, d: password md5, e: msgid, f: new password md5, g: new password
	private static JSONObject bindingmobile(JSONObject r) throws Exception {
		Account account = JjwApi.byMember(r.optString("a"));
		String phone = r.optString("b");
		if (account == null) {
			return JjwApi.error("710222");
		}
		if (!account.pwdMd5.equals(r.optString("d"))) {
			return JjwApi.error("710219");
		}
		if (!account.phone.isEmpty()) {
			return JjwApi.error("710224");
		}
		if (JjwApi.byPhone(phone) != null) {
			return JjwApi.error("710223");
		}
		if (r.optString("f").isEmpty()) {
			return JjwApi.error("710209");
		}
		JSONObject wrong = JjwApi.checkCode(phone, r.optString("c"), r.optString("e"));
		if (wrong != null) {
			return wrong;
		}
		account.phone = phone;
		account.pwdMd5 = r.optString("f");
		return JjwApi.ok(null);
	}

	// a: memberid, b: bound phone, c: code, d: msgid (, e: the user name a phone account moves to)
	private static JSONObject unbind(JSONObject r, String msgid, String newName) throws Exception {
		Account account = JjwApi.byMember(r.optString("a"));
		String phone = r.optString("b");
		if (account == null) {
			return JjwApi.error("710222");
		}
		if (account.phone.isEmpty()) {
			return JjwApi.error("710226");
		}
		if (!account.phone.equals(phone)) {
			return JjwApi.error("710225");
		}
		if (newName == null && account.phoneUser) {
			return JjwApi.error("710244");
		}
		if (newName != null && newName.isEmpty()) {
			return JjwApi.error("710218");
		}
		if (newName != null && JjwApi.accounts.containsKey(newName)) {
			return JjwApi.error("710221");
		}
		JSONObject wrong = JjwApi.checkCode(phone, r.optString("c"), msgid);
		if (wrong != null) {
			return wrong;
		}
		if (newName != null) {
			JjwApi.accounts.remove(account.username);
			account.username = newName;
			account.phoneUser = false;
			JjwApi.accounts.put(newName, account);
		}
		account.phone = "";
		return JjwApi.ok(null);
	}

	private static JSONObject qqserver(JSONObject r) throws Exception {
		if (qq.isEmpty() && hotline.isEmpty()) {
			return JjwApi.error("710234");
		}
		JSONArray list = new JSONArray();
		for (String number : qq) {
			list.put(new JSONObject().put("qq", number));
		}
		return JjwApi.ok(new JSONObject().put("qq", list).put("hotline", hotline));
	}

	// a: game id, b: channel
	private static JSONObject message(JSONObject r) throws Exception {
		if (r.optString("a").isEmpty()) {
			return JjwApi.error("710201");
		}
		if (messages.isEmpty()) {
			return JjwApi.error("710233");
		}
		JSONArray list = new JSONArray();
		for (int i = 0; i < messages.size(); i++) {
			list.put(new JSONObject().put("id", String.valueOf(i + 1))
					.put("title", messages.get(i)[0]).put("url", messages.get(i)[1]));
		}
		return JjwApi.ok(null).put("data", list);
	}
}
