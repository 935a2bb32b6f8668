/*
 * Stand-in for the VQS server's hybrid login check (sdk.vqs.example): it accepts a JJW login whose
 * account exists and whose sign is the one the JJW server gave (md5 of member id and login time),
 * and answers with the VQS user; otherwise 10010 (验签未通过).
 */
package standin;

import com.privalor.sdk.utils.Md5Util;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

public final class VqsApi {

	private VqsApi() {
	}

	static void register(HttpServer server) {
		// a: JJW user id, b: user name, c: sign, d: login time, e: game id
		JjwApi.on(server, "/hybrid/login", r -> {
			String userid = r.optString("a");
			String logintime = r.optString("d");
			JjwApi.Account account = JjwApi.byMember(userid);
			if (account == null || !account.username.equals(r.optString("b"))
					|| !Md5Util.md5(userid + logintime).equals(r.optString("c"))) {
				return JjwApi.error("10010");
			}
			return JjwApi.ok(new JSONObject().put("userid", userid).put("username", account.username)
					.put("logintime", logintime).put("sign", Md5Util.md5(userid + account.username + logintime)));
		});
	}
}
