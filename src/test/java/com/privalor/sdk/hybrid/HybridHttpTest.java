package com.privalor.sdk.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.privalor.sdk.JJWManager;
import com.privalor.sdk.http.LoginListener;
import com.privalor.sdk.http.PayListener;
import com.privalor.sdk.utils.Md5Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Async;
import standin.JjwApi;
import standin.JjwPayApi;

@RunWith(RobolectricTestRunner.class)
public class HybridHttpTest {

	private final List<String> heard = new CopyOnWriteArrayList<>();
	private final LoginListener login = new LoginListener() {
		public void LoginSuccess(String state, String userid, String username, String time, String sign) {
			heard.add(state + ":" + userid + ":" + username + ":" + sign.equals(Md5Util.md5(userid + time)));
		}

		public void LoginFailure(String message) {
			heard.add("login failure");
		}
	};
	private Activity game;

	@Before
	public void setUp() throws Exception {
		Async.server();
		HybridHttp.INTERFACE_LOGIN = JjwPayApi.HYBRID_LOGIN;
		HybridHttp.INTERFACE_PAY = JjwPayApi.HYBRID_PAY;
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "hybrid-device-" + System.nanoTime());
		game = Robolectric.buildActivity(Activity.class).setup().get();
		JJWManager.getInstance().init(game, login, new PayListener() {
			public void PaySuccess(String orderId) {
				heard.add("success:" + orderId);
			}

			public void PayFailure(String message) {
				heard.add("failure:" + message);
			}

			public void PayCancel(String message) {
				heard.add("cancel:" + message);
			}
		});
	}

	@Test
	public void thirdPartyLoginIsVerifiedAndGivesAJjwAccountThatCanOrder() throws Exception {
		String uid = "tp" + System.nanoTime();
		HybridHttp.Login(game, uid, "tp", "forged", login);
		Async.until(() -> "验签未通过".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(heard.isEmpty());

		HybridHttp.Login(game, uid, "tp", Md5Util.md5(uid + JjwPayApi.channels.get(HybridHttp.CHANNEL)), login);
		Async.until(() -> !heard.isEmpty());
		String jjwid = JjwApi.accounts.get("99wan_" + uid).memberid;
		assertEquals(List.of("success:" + jjwid + ":99wan_" + uid + ":true"), heard);

		String order = "hybrid-order-" + uid;
		HybridHttp.OtherPay(game, jjwid, "600", "元宝", order, "");
		Async.until(() -> JjwPayApi.orders.values().stream().anyMatch(o -> order.equals(o.optString("e"))));
		JSONObject placed = JjwPayApi.orders.values().stream().filter(o -> order.equals(o.optString("e"))).findFirst().get();
		assertEquals(jjwid, placed.getString("b"));
		assertEquals("600", placed.getString("c"));
		assertEquals("sss", placed.getString("g"));

		HybridHttp.OtherPay(game, "no-such-user", "600", "元宝", order + "-2", "cp");
		Async.until(() -> heard.size() == 2);
		assertEquals("failure:充值失败1", heard.get(1));
		assertEquals("用户角色不存在", ShadowToast.getTextOfLatestToast());
	}
}
