/*
 * Robolectric tests for the ZenvoZaSDK facade running under ZenvoZaApplication. setUp initializes
 * the SDK with app id 10001, its key and a recording IEventHandler, then passes it a game
 * activity. The tests cover channel and plugin selection, push messages, server address rotation
 * in NetInterface, channel login checked with the server, ordering before the JJW PayActivity
 * opens, the exit dialog and the floating window over the lifecycle. UsdkApi holds the server's
 * static data, which setUp seeds and tearDown restores.
 */
package com.zenvoza.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import com.privalor.sdk.floatwindow.ACTFloat;
import com.privalor.sdk.pay.PayActivity;
import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IEventHandler;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.SDKConfig;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.api.ZenvoZaApplication;
import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.zenvoza.usdk.core.NetInterface;
import com.zenvoza.usdk.core.ZenvoZaSdk;
import com.zenvoza.usdk.dialog.PushMsgActivity;
import com.zenvoza.usdk.util.ToastHelper;
import com.zenvoza.usdk.util.UrlUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Async;
import standin.UsdkApi;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZenvoZaApplication.class)
public class UsdkTest {

	/**
	 * Each IEventHandler callback appends one string. Login entries record the user id and whether
	 * a token came.
	 */
	private final List<String> events = new ArrayList<>();
	private Activity game;

	private final IEventHandler recorder = new IEventHandler() {
		public void onLoginSuccess(UserInfo user) {
			events.add("login:" + user.getUserId() + ":" + (user.getToken() != null));
		}

		public void onLoginFailed(String msg) {
			events.add("loginFailed:" + msg);
		}

		public void onLogout() {
			events.add("logout");
		}

		public void onPaySuccess() {
			events.add("paid");
		}

		public void onPayFailed(String msg) {
			events.add("payFailed:" + msg);
		}

		public void onPayCancel() {
			events.add("payCancel");
		}

		public void onEvent(int event, Bundle data) {
			events.add(event + ":" + data.getString("msg"));
		}
	};

	@Before
	public void setUp() throws Exception {
		Async.server();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "usdk-device-" + System.nanoTime());
		// Seeded before init so the message is there to show once init runs.
		UsdkApi.pushMessages.add(new String[] { "开服公告", "新服今日开启" });
		SDKConfig config = new SDKConfig();
		config.setAppId(10001);
		// The key must match UsdkApi.appKeys for 10001, or login fails with a signature error, as
		// one test shows.
		config.setAppKey("usdk-app-key");
		assertTrue(ZenvoZaSDK.init(config, recorder));
		game = Robolectric.buildActivity(Activity.class).setup().get();
		ZenvoZaSDK.onCreate(game);
	}

	@After
	public void tearDown() {
		// Static server data is restored: the push list is emptied and the app key is put back in
		// case a test changed it.
		UsdkApi.pushMessages.clear();
		UsdkApi.appKeys.put("10001", "usdk-app-key");
	}

	@Test
	public void initTakesTheChannelFromTheSettingsAndShowsPushMessages() throws Exception {
		assertEquals("ch100000000011", ZenvoZaSdk.getChannelId());
		assertEquals("QishiSDKPlugin", ZenvoZaSdk.getSdkPlugin().getSdkId());
		Intent[] shown = new Intent[1];
		// The push screen is started from the application context, not the game activity, and may
		// arrive after init returns, hence the wait.
		Async.until(() -> (shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(PushMsgActivity.class.getName(), shown[0].getComponent().getClassName());
		PushMsgActivity msg = Robolectric.buildActivity(PushMsgActivity.class, shown[0]).setup().get();
		assertEquals("开服公告", msg.getTitle());
		// The message body is the first child of the content view, and the title is the activity
		// title.
		android.view.ViewGroup content = msg.findViewById(android.R.id.content);
		assertEquals("新服今日开启", ((TextView) content.getChildAt(0)).getText().toString());
	}

	@Test
	public void serverAddressesAreRefreshedReadAndDemotedOnError() throws Exception {
		// A second address is added for one refresh and removed in finally, so the server list is
		// back to one entry for other tests.
		UsdkApi.sdkUrls.add("http://i.c2.usdk.example/index.php?r=dispatch/index");
		try {
			NetInterface.refreshUrls();
		} finally {
			UsdkApi.sdkUrls.remove(1);
		}
		String first = "http://i.usdk.example/index.php?r=dispatch/index";
		assertEquals(first, NetInterface.getSdkUrl());
		// Reporting an error on the current address moves to the next one.
		NetInterface.onUrlError(first);
		assertEquals("http://i.c2.usdk.example/index.php?r=dispatch/index", NetInterface.getSdkUrl());

		// With reset set, a refresh puts the first address back in front.
		UsdkApi.reset = 1;
		try {
			NetInterface.refreshUrls();
		} finally {
			UsdkApi.reset = 0;
		}
		assertEquals(first, NetInterface.getSdkUrl());
	}

	@Test
	public void sdkVersionComesFromTheRawResource() {
		assertEquals("1.1.8", ZenvoZaSdk.getVersionName(game));
		assertEquals(118, ZenvoZaSdk.getVersionCode(game));
	}

	private void login() throws Exception {
		ZenvoZaSDK.login(game);
		// Returns once the first login event arrives, success or failure.
		Async.until(() -> !events.isEmpty());
	}

	@Test
	public void loginVerifiesTheChannelUserWithTheUsdkServer() throws Exception {
		// With a key the server does not share, the signature check fails. remove(0) clears that
		// event so the next login's event is at index 0.
		UsdkApi.appKeys.put("10001", "another-key");
		login();
		assertEquals("loginFailed:签名错误", events.remove(0));

		UsdkApi.appKeys.put("10001", "usdk-app-key");
		login();
		String memberid = com.privalor.sdk.login.LoginManager.getInstance().getUserInfo().getMemberid();
		// The user id is the channel id, an underscore and the memberid, e.g. ch100000000011_
		// followed by the memberid.
		assertEquals("login:ch100000000011_" + memberid + ":true", events.get(0));
		assertEquals("ch100000000011_" + memberid, ZenvoZaSdk.getCurrentUser().getUserId());

		// Logout clears the current user at once.
		ZenvoZaSDK.logout(game);
		assertNull(ZenvoZaSdk.getCurrentUser());
	}

	@Test
	public void payOrdersWithTheServerThenOpensTheJjwPayScreen() throws Exception {
		login();
		PayParams pay = new PayParams();
		pay.setOrderId("cp-order-1");
		// Price 6 reaches PayActivity as money 600, 6 × 100 cents, with the game's order id as
		// customparameter.
		pay.setPrice(6);
		pay.setProductName("元宝");
		ZenvoZaSDK.pay(game, pay);
		Intent[] paying = new Intent[1];
		Async.until(() -> (paying[0] = shadowOf(game).getNextStartedActivity()) != null);
		assertEquals(PayActivity.class.getName(), paying[0].getComponent().getClassName());
		assertEquals("600", paying[0].getStringExtra("money"));
		assertEquals("cp-order-1", paying[0].getStringExtra("customparameter"));
		// The game order after its first character is 100000 plus the number of orders the server
		// holds, e.g. 100001 for the first order.
		assertEquals(UsdkApi.orders.size(), Integer.parseInt(paying[0].getStringExtra("paygameorder").substring(1)) - 100000);
	}

	@Test
	public void exitAsksThePlayerToConfirm() {
		GameInfo info = new GameInfo();
		info.setRoldName("悟空");
		info.setServerName("花果山");
		// The callback runs only after the positive button is clicked and the main looper is
		// idled, because the click's work is posted to that looper.
		ZenvoZaSDK.exit(game, info, () -> events.add("exit"));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The message joins role and server name into one confirmation line.
		assertEquals("悟空（花果山），确定退出游戏吗？", shadowOf(dialog).getMessage().toString());
		assertTrue(events.isEmpty());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("[exit]", events.toString());
	}

	@Test
	public void lifecycleReachesVqsBeforeAndAfterLogin() throws Exception {
		// Resume and pause before login must not fail. Login then shows the floating window, and
		// stop and destroy remove it.
		ZenvoZaSDK.onResume(game);
		ZenvoZaSDK.onPause(game);
		login();
		assertTrue(ACTFloat.actFloat != null);
		ZenvoZaSDK.onStop(game);
		ZenvoZaSDK.onDestroy(game);
		assertNull(ACTFloat.actFloat);
	}

	@Test
	public void toastsAndUrlEncoding() throws Exception {
		// The toast is shown asynchronously, so the test waits for it.
		ToastHelper.showShortToast("充值成功");
		Async.until(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
		// Spaces become %20 and + becomes %2B, and empty input gives an empty string.
		assertEquals("a%20b%2Bc", UrlUtil.urlEncode("a b+c"));
		assertEquals("", UrlUtil.urlEncode(""));
	}
}
