/*
 * Robolectric tests that drive SFOnlineHelper the way a game would, record each listener callback
 * in heard as text, and compare that text. Each test starts with Async.server(), a fresh
 * ANDROID_ID and a new Activity passed to onCreate with the login listener set. The tests cover
 * login, pay, exit, lifecycle and splash, and use Async.until to wait where a callback arrives
 * later.
 */
package com.belsanex.cn.ganga.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.privalor.sdk.login.LoginManager;
import com.privalor.sdk.pay.PayActivity;
import com.zenvoza.usdk.core.ZenvoZaSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Async;
import standin.UsdkApi;

@RunWith(RobolectricTestRunner.class)
public class SFOnlineHelperTest {

	/** What the game heard, one "callback:argument" each. */
	private final List<String> heard = new CopyOnWriteArrayList<>();
	private Activity game;

	/**
	 * Each callback is flattened to one string so a test can check its fields and their order with
	 * one comparison. For login the string holds the product code, channel id, channel user id,
	 * whether a token exists, and the custom params.
	 */
	private final SFOnlineLoginListener loginListener = new SFOnlineLoginListener() {
		public void onLoginSuccess(SFOnlineUser user, Object customParams) {
			heard.add("login:" + user.getProductCode() + ":" + user.getChannelId() + ":" + user.getChannelUserId()
					+ ":" + (user.getToken() != null) + ":" + customParams);
		}

		public void onLoginFailed(String error, Object customParams) {
			heard.add("loginFailed:" + error);
		}

		public void onLogout(Object customParams) {
			heard.add("logout:" + customParams);
		}
	};

	private final SFOnlinePayResultListener payListener = new SFOnlinePayResultListener() {
		public void onSuccess(String success) {
			heard.add("paid:" + success);
		}

		public void onOderNo(String orderNo) {
			// Only whether the order number starts with "SF" is kept, so the assertion does not
			// depend on the number itself.
			heard.add("order:" + orderNo.startsWith("SF"));
		}

		public void onFailed(String failed) {
			heard.add("payFailed:" + failed);
		}
	};

	@Before
	public void setUp() throws Exception {
		Async.server();
		// A new id for each test keeps tests from sharing a device identity.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "sf-device-" + System.nanoTime());
		game = Robolectric.buildActivity(Activity.class).setup().get();
		SFOnlineHelper.onCreate(game);
		SFOnlineHelper.setLoginListener(game, loginListener);
	}

	private void login() throws Exception {
		SFOnlineHelper.login(game, "Login");
		// Waits for the first callback, which arrives asynchronously.
		Async.until(() -> !heard.isEmpty());
	}

	@Test
	public void loginReachesTheGameWithTheUserAndLogoutToo() throws Exception {
		login();
		String memberid = LoginManager.getInstance().getUserInfo().getMemberid();
		// The channel user id is the channel id, an underscore and the logged-in memberid. The
		// final null is the absent custom params.
		assertEquals("login:10001:ch100000000011:ch100000000011_" + memberid + ":true:null", heard.get(0));

		SFOnlineHelper.logout(game, "LoginOut");
		assertEquals("logout:LoginOut", heard.get(1));
		// Logout also clears the SDK's current user.
		assertEquals(null, ZenvoZaSdk.getCurrentUser());
	}

	@Test
	public void payGivesTheOrderNumberThenThePayScreensResult() throws Exception {
		login();
		heard.clear();
		SFOnlineHelper.setRoleData(game, "r1", "悟空", "30", "s7", "花果山");
		SFOnlineHelper.pay(game, 300, "元宝", 2, "info", "", payListener);
		// The order number is reported synchronously, before the pay screen starts.
		assertEquals("order:true", heard.get(0));
		Intent[] paying = new Intent[1];
		Async.until(() -> (paying[0] = shadowOf(game).getNextStartedActivity()) != null);
		assertEquals(PayActivity.class.getName(), paying[0].getComponent().getClassName());
		// A unit price of 300 times a count of 2 gives 600 on the pay screen, while the order
		// record keeps a price of 6.
		assertEquals("600", paying[0].getStringExtra("money"));
		Map<String, String> order = UsdkApi.orders.get(UsdkApi.orders.size() - 1);
		assertEquals("r1 悟空 30 s7 6", order.get("roleid") + " " + order.get("rolename") + " "
				+ order.get("rolelevel") + " " + order.get("serverid") + " " + order.get("price"));

		// Backing out of the pay screen reports a cancel.
		Robolectric.buildActivity(PayActivity.class, paying[0]).setup().get().onBackPressed();
		Async.until(() -> heard.size() == 2);
		assertEquals("payFailed:cancel", heard.get(1));

		SFOnlineHelper.pay(game, 0, "元宝", 1, "info", "", payListener);
		// A zero price fails at once, with null as the message.
		assertEquals("payFailed:null", heard.get(2));
	}

	@Test
	public void exitConfirmsWithTheRoleDataTheGameSet() {
		SFOnlineHelper.setData(game, "enterServer",
				"{\"roleId\":\"r2\",\"roleName\":\"八戒\",\"roleLevel\":\"9\",\"zoneId\":\"s1\",\"zoneName\":\"高老庄\"}");
		SFOnlineHelper.exit(game, new SFOnlineExitListener() {
			public void onSDKExit(boolean ifExit) {
				heard.add("exit:" + ifExit);
			}

			public void onNoExiterProvide() {
				heard.add("noExiter");
			}
		});
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog names the role and the zone sent with "enterServer".
		assertEquals("八戒（高老庄），确定退出游戏吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the click posted to the main looper before the listener and finish
		// are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[exit:true]", heard.toString());
		assertTrue(game.isFinishing());
	}

	@Test
	public void lifecycleReachesTheUsdk() {
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		SFOnlineHelper.onResume(other);
		// onResume makes the given Activity the SDK's current one; the remaining calls only need
		// to run without throwing.
		assertEquals(other, ZenvoZaSdk.getCurrentActivity());
		SFOnlineHelper.onPause(other);
		SFOnlineHelper.onStop(other);
		SFOnlineHelper.onDestroy(other);
	}

	/**
	 * Subclass that gives the splash a white background and records when it stops.
	 */
	public static class Splash extends SFOnlineSplashActivity {
		boolean stopped;

		public int getBackgroundColor() {
			return Color.WHITE;
		}

		public void onSplashStop() {
			stopped = true;
		}
	}

	@Test
	public void splashShowsItsColourThenStops() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		ViewGroup content = splash.findViewById(android.R.id.content);
		assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
		assertTrue(!splash.stopped);
		// Advancing the main looper by two seconds lets the delayed stop run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.stopped);
	}
}
