/*
 * Robolectric tests that drive the payment flow of JJWManager end to end. Each test logs a fresh
 * account in through LoginFunc, calls Pay, builds the PayActivity from the intent Pay started,
 * clicks its views by resource name and waits for the PayListener callbacks collected in heard.
 * Account balances, placed orders and pricing switches live in static state on JjwApi and
 * JjwPayApi, which tests set before opening the pay screen and read afterwards. tearDown puts the
 * pricing switches back so one test's settings do not reach the next. The last test covers the
 * HybridHttp third-party login and order path the same way.
 */
package com.privalor.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.privalor.sdk.JJWManager;
import com.privalor.sdk.http.LoginListener;
import com.privalor.sdk.http.PayListener;
import com.privalor.sdk.hybrid.HybridHttp;
import com.privalor.sdk.login.LoginFunc;
import com.privalor.sdk.login.LoginManager;
import com.privalor.sdk.utils.Md5Util;
import com.privalor.sdk.utils.ViewUtils;

import org.json.JSONObject;
import org.junit.After;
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
public class PayTest {

	/**
	 * Every PayListener callback appends one entry here as kind:message. A copy-on-write list lets
	 * callbacks arrive off the test thread while Async.until reads it.
	 */
	private final List<String> heard = new CopyOnWriteArrayList<>();
	private Activity game;
	/**
	 * Account name of the current login, kept so a test can fund it or read its balance and
	 * memberid in JjwApi.accounts.
	 */
	private String name;
	/**
	 * Login outcome is observed through LoginManager's user info instead, so both callbacks ignore
	 * their arguments.
	 */
	private final LoginListener login = new LoginListener() {
		public void LoginSuccess(String state, String id, String user, String time, String sign) {
		}

		public void LoginFailure(String message) {
		}
	};

	@Before
	public void setUp() throws Exception {
		Async.server();
		// A different ANDROID_ID per test keeps device-keyed state of one test apart from the
		// next.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "pay-device-" + System.nanoTime());
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// Init is given the game activity, and Pay later starts PayActivity from it, which is why
		// loginAndPay reads the next started activity from game.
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

	@After
	public void tearDown() {
		// These switches are static, so they go back to the defaults here: payType 0, no rebate
		// type, rebate 0 and discount 1, which is the full price.
		JjwApi.payType = "0";
		JjwApi.rebateType = 0;
		JjwApi.rebate = "0";
		JjwApi.discount = "1";
	}

	/** Logs in with a new account through the login call the login dialog makes, then opens the pay screen. */
	private PayActivity loginAndPay(String money) throws Exception {
		// nanoTime keeps each name unused in the shared account map, so addAccount never meets an
		// existing entry.
		name = "payer" + System.nanoTime();
		JjwApi.addAccount(name, Md5Util.md5("secret1"));
		LoginFunc.Login(game, name, Md5Util.md5("secret1"), login);
		// Login is asynchronous. Because the listener passed here records nothing, a non-null
		// memberid is the sign that login completed.
		Async.until(() -> LoginManager.getInstance().getUserInfo().getMemberid() != null);
		// Money is given in cents: "300" later shows as 3.0 on the pay screen.
		JJWManager.getInstance().Pay(money, "元宝", "game-order-1", "cp");
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
		// The screen is built from the captured intent so it receives the extras Pay put in.
		return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
	}

	private static String text(Activity a, String id) {
		return ((TextView) ViewUtils.find(a, "id", id)).getText().toString();
	}

	private static void click(Activity a, String id) {
		ViewUtils.find(a, "id", id).performClick();
	}

	@Test
	public void payIsRefusedBeforeLoginAndPlatformCoinsPayOnlyWhenTheySuffice() throws Exception {
		// Before any login, Pay only shows a toast and starts no activity.
		JJWManager.getInstance().Pay("100", "元宝", "game-order-0", "cp");
		assertEquals("请先登录才能支付", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game).getNextStartedActivity());

		PayActivity pay = loginAndPay("300");
		// Selects platform coins: 300 cents shows as 3.0 and the total is labelled in coins rather
		// than money.
		click(pay, "jjw_jjwpay_jjw_tv");
		assertEquals("3.0", text(pay, "jjw_pay_total_price_tv"));
		assertEquals("平台币", text(pay, "jjw_pay_total_coin_tv"));
		// The new account holds no coins, so paying is refused with a toast and no listener call.
		click(pay, "jjw_pay_topay_tv");
		Async.until(() -> "平台币不足".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(heard.isEmpty());

		// 5 coins cover the 3 needed, so the payment succeeds, 5 - 3 = 2 coins remain and the
		// screen closes.
		JjwPayApi.giveCoins(name, 5);
		click(pay, "jjw_pay_topay_tv");
		Async.until(() -> !heard.isEmpty());
		assertEquals(List.of("success:平台币success"), heard);
		assertEquals(2, JjwApi.accounts.get(name).coins);
		assertTrue(pay.isFinishing());
	}

	@Test
	public void webPayOpensThePayUrlForTheDiscountedPrice() throws Exception {
		// Pay type 12 with rebate type 4 and discount 0.8: 1000 cents lists at 10.0, totals 10.0 ×
		// 0.8 = 8.00, and both discount labels read 8.0.
		JjwApi.payType = "12";
		JjwApi.rebateType = 4;
		JjwApi.discount = "0.8";
		PayActivity pay = loginAndPay("1000");
		assertEquals("10.0", text(pay, "jjw_jjwpay_price_tv"));
		assertEquals("8.00", text(pay, "jjw_pay_total_price_tv"));
		assertEquals("(8.0折)", text(pay, "jjw_jjwpay_ali_discount"));
		assertEquals("(8.0折)", text(pay, "jjw_jjwpay_qq_discount"));

		click(pay, "jjw_pay_topay_tv");
		// The web payment leaves the app through an ACTION_VIEW intent whose query holds the key
		// under which JjwPayApi recorded the order.
		Async.until(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent web = shadowOf(pay).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		String url = web.getDataString();
		assertTrue(url, url.startsWith("http://api.sdkhost.example/payweb?order="));
		// The order key is everything after the first '=' in the URL.
		JSONObject order = JjwPayApi.orders.get(url.substring(url.indexOf('=') + 1));
		// The amount sent is the discounted 1000 × 0.8 = 800, while origin_amt keeps the price
		// before the discount, and nothing has been reported to the listener yet.
		assertEquals(800.0, order.getDouble("mhtOrderAmt"), 0.001);
		assertEquals("1000", order.getString("origin_amt"));
		assertEquals("12", order.getString("pay_platform"));
		assertTrue(heard.isEmpty());
	}

	@Test
	public void pluginPayAnswersUnpaidAndBackCancels() throws Exception {
		// Rebate type 3 with rebate 0.5 shows as a 50.0% coin rebate and leaves the price whole:
		// 1999 cents totals 19.99.
		JjwApi.rebateType = 3;
		JjwApi.rebate = "0.5";
		PayActivity pay = loginAndPay("1999");
		assertEquals("(返利50.0%平台币)", text(pay, "jjw_jjwpay_wechat_discount"));
		assertEquals("19.99", text(pay, "jjw_pay_total_price_tv"));

		click(pay, "jjw_pay_topay_tv"); // ali app: the ipaynow plugin
		// The plugin answers that nothing was paid, which reaches the listener as a failure, yet
		// an order for this member, amount and product name was placed.
		Async.until(() -> heard.size() == 1);
		String member = JjwApi.accounts.get(name).memberid;
		assertTrue(JjwPayApi.orders.values().stream().anyMatch(o -> member.equals(o.optString("member_id"))
				&& o.optString("mhtOrderAmt").equals("1999") && o.optString("mhtOrderName").equals("元宝")));
		// The second app option also reports failure. Neither failure closes the screen, so the
		// player can choose again.
		click(pay, "jjw_jjwpay_wechat_tv"); // wechat app: the Pribetra plugin
		click(pay, "jjw_pay_topay_tv");
		Async.until(() -> heard.size() == 2);
		assertEquals(List.of("failure:failure", "failure:failure"), heard);
		assertTrue(!pay.isFinishing());

		// The in-screen back view and the system back key each close a pay screen and report one
		// cancel, so the list ends with two cancels.
		click(pay, "jjw_jjwpay_activity_back_tv");
		assertTrue(pay.isFinishing());
		loginAndPay("600").onBackPressed();
		assertEquals(List.of("failure:failure", "failure:failure", "cancel:cancel", "cancel:cancel"), heard);
	}

	@Test
	public void hybridThirdPartyLoginIsVerifiedAndGivesAJjwAccountThatCanOrder() throws Exception {
		// The hybrid login and pay endpoints are set to JjwPayApi's values before any hybrid call.
		HybridHttp.INTERFACE_LOGIN = JjwPayApi.HYBRID_LOGIN;
		HybridHttp.INTERFACE_PAY = JjwPayApi.HYBRID_PAY;
		LoginListener recording = new LoginListener() {
			public void LoginSuccess(String state, String userid, String username, String time, String sign) {
				// One string records state, user id, user name and whether the sign equals md5 of
				// user id plus time, so one assertion checks the whole success payload.
				heard.add(state + ":" + userid + ":" + username + ":" + sign.equals(Md5Util.md5(userid + time)));
			}

			public void LoginFailure(String message) {
				heard.add("login failure");
			}
		};
		String uid = "tp" + System.nanoTime();
		// A sign that is not md5 of uid plus the channel key fails verification with a toast and
		// no listener call.
		HybridHttp.Login(game, uid, "tp", "forged", recording);
		Async.until(() -> "验签未通过".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(heard.isEmpty());
		// A correctly signed but frozen uid reaches the server and comes back as a login failure.
		String frozen = "tpf" + System.nanoTime();
		JjwPayApi.frozen.add(frozen);
		HybridHttp.Login(game, frozen, "tp", Md5Util.md5(frozen + JjwPayApi.channels.get(HybridHttp.CHANNEL)), recording);
		Async.until(() -> !heard.isEmpty());
		assertEquals(List.of("login failure"), heard);
		heard.clear();

		// A valid sign, md5(uid + channel key), creates an account under the uid with a prefix.
		// The listener gets its memberid, that prefixed name and a sign that checks out.
		HybridHttp.Login(game, uid, "tp", Md5Util.md5(uid + JjwPayApi.channels.get(HybridHttp.CHANNEL)), recording);
		Async.until(() -> !heard.isEmpty());
		String jjwid = JjwApi.accounts.get("99wan_" + uid).memberid;
		assertEquals(List.of("success:" + jjwid + ":99wan_" + uid + ":true"), heard);

		String order = "hybrid-order-" + uid;
		// An order for a known member is placed with the member in b, the amount in c, the game
		// order in e and, for an empty last argument, sss in g.
		HybridHttp.OtherPay(game, jjwid, "600", "元宝", order, "");
		// Orders are found by the game order in field e, because the key the server assigned is
		// not returned to the test.
		Async.until(() -> JjwPayApi.orders.values().stream().anyMatch(o -> order.equals(o.optString("e"))));
		JSONObject placed = JjwPayApi.orders.values().stream().filter(o -> order.equals(o.optString("e"))).findFirst().get();
		assertEquals(jjwid, placed.getString("b"));
		assertEquals("600", placed.getString("c"));
		assertEquals("sss", placed.getString("g"));

		// An unknown user makes the order fail: PayFailure gets the failure message and a toast is
		// shown, giving heard its second entry.
		HybridHttp.OtherPay(game, "no-such-user", "600", "元宝", order + "-2", "cp");
		Async.until(() -> heard.size() == 2);
		assertEquals("failure:充值失败1", heard.get(1));
		assertEquals("用户角色不存在", ShadowToast.getTextOfLatestToast());
	}
}
