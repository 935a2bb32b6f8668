/*
 * Robolectric tests for the xiyou223 game activity. Each test calls one of the script-facing
 * methods with a JSON argument, then checks what comes back through AndroidJSBHelper.messages or
 * the side effects on alarms, notifications, dialogs, the wake lock and MobclickAgent.calls. Setup
 * reaches the game the way the app does: the splash runs for two seconds, must start xiyou223 and
 * finish, and the started intent builds the game through a controller kept for the lifecycle
 * tests. read marks the next unread script message, so next() returns messages in order.
 */
package com.fendenia.xiyou223;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.easyjsb.classes.AndroidJSBHelper;
import com.easyndk.classes.AndroidNDKHelper;
import com.privalor.sdk.login.LoginManager;
import com.privalor.sdk.pay.PayActivity;
import com.privalor.sdk.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;
import com.zenvoza.usdk.core.ZenvoZaSdk;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.Map;

import standin.Async;
import standin.Exit;
import standin.UsdkApi;

/** The game's jobs, called as the script calls them; answers read as the script gets them. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Kept so tests can pause and resume the same game.
	 */
	private ActivityController<xiyou223> controller;
	private xiyou223 game;
	/**
	 * Index of the next unread entry in AndroidJSBHelper.messages.
	 */
	private int read;

	@Before
	public void setUp() throws Exception {
		Async.server();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "game-" + System.nanoTime());
		// The device id set here comes back as the imei in getChannel.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("867530012345678");
		// Starting at the list's current size skips messages left by earlier tests.
		read = AndroidJSBHelper.messages.size();
		// Cleared before the game starts so that its first analytics call lands at index 0.
		MobclickAgent.calls.clear();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Two seconds of main-looper time let the splash's delayed start of the game run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent started = shadowOf(splash).getNextStartedActivity();
		assertEquals(xiyou223.class.getName(), started.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		controller = Robolectric.buildActivity(xiyou223.class, started).setup();
		game = controller.get();
	}

	/** The next message to the script, waiting for it: "callback {json}". */
	private String next() throws Exception {
		// Blocks until a message past read arrives, then consumes exactly that one.
		Async.until(() -> AndroidJSBHelper.messages.size() > read);
		Map.Entry<String, JSONObject> m = AndroidJSBHelper.messages.get(read++);
		return m.getKey() + " " + m.getValue();
	}

	private static JSONObject json(String text) throws Exception {
		return new JSONObject(text);
	}

	@Test
	public void startShowsTheGameScreenWithTheEngineView() {
		ViewGroup content = game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertEquals(game, AndroidNDKHelper.GetNDKReciever());
		assertEquals(game, ZenvoZaSdk.getGameMainActivity());
		// The first analytics call made while the game started.
		assertEquals("startWithConfigure YOUR_UMENG_APPKEY cyou E_UM_GAME", MobclickAgent.calls.get(0));
	}

	@Test
	public void getChannelAnswersWithChannelImeiAndMac() throws Exception {
		game.getChannel(json("{}"));
		// The reply's JSON follows the callback name and a space, so that prefix is cut off before
		// parsing.
		JSONObject answer = new JSONObject(next().substring("jsbcall_getChannel ".length()));
		assertEquals("cyou", answer.getString("data"));
		assertEquals("867530012345678", answer.getString("imei"));
		assertEquals("02:00:00:00:00:00", answer.getString("mac"));
	}

	@Test
	public void loginAndLogoutAnswerTheScript() throws Exception {
		game.login(json("{}"));
		JSONObject login = new JSONObject(next().substring("cbLogin ".length()));
		assertEquals("1", login.getString("status"));
		// uin is the channel id, an underscore and the memberid; sess is expected to be 32
		// characters long.
		assertEquals("ch100000000011_" + LoginManager.getInstance().getUserInfo().getMemberid(), login.getString("uin"));
		assertEquals(32, login.getString("sess").length());
		game.logout(json("{}"));
		assertEquals("cbLogout {\"status\":\"1\"}", next());
	}

	@Test
	public void payGivesTheOrderNumberThenTheUnpaidResult() throws Exception {
		game.login(json("{}"));
		// Consumes the login reply so that the next message read is the pay answer.
		next();
		game.setRoleData(json("{\"roleId\":\"r1\",\"roleName\":\"悟空\",\"roleLevel\":\"3\",\"zoneId\":\"z1\",\"zoneName\":\"一区\"}"));
		game.pay(json("{\"unitPrice\":300,\"itemName\":\"元宝\",\"count\":2,\"callBackInfo\":\"x\",\"callBackUrl\":\"\"}"));
		// The order number arrives first, as "SF" followed by digits.
		assertTrue(next().matches("jsbcall_pay \\{\"status\":\"1\",\"data\":\"SF\\d+\"\\}"));
		Intent[] paying = new Intent[1];
		Async.until(() -> (paying[0] = shadowOf(game).getNextStartedActivity()) != null);
		// A unitPrice of 300 times a count of 2 gives 600.
		assertEquals("600", paying[0].getStringExtra("money"));
		// The order carries the role name and the zoneId set by setRoleData, the latter as
		// serverid.
		assertEquals("悟空 z1", UsdkApi.orders.get(UsdkApi.orders.size() - 1).get("rolename") + " "
				+ UsdkApi.orders.get(UsdkApi.orders.size() - 1).get("serverid"));
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, paying[0]).setup().get();
		ViewUtils.find(pay, "id", "jjw_pay_topay_tv").performClick(); // the pay plugin: unpaid here
		// Tapping pay here ends unpaid, answered with status 0 and "failure".
		assertEquals("jsbcall_pay {\"status\":\"0\",\"data\":\"failure\"}", next());
	}

	@Test
	public void willExitConfirmsWithTheRoleDataThenExits() throws Exception {
		// rolekey picks enterServer, and the role and zone names feed the text of the exit dialog.
		game.setData(json("{\"rolekey\":\"enterServer\",\"roleId\":\"r2\",\"roleName\":\"八戒\",\"roleLevel\":\"9\","
				+ "\"zoneId\":\"z2\",\"zoneName\":\"二区\"}"));
		game.willExit(json("{}"));
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("八戒（二区），确定退出游戏吗？", shadowOf(confirm).getMessage().toString());
		// Confirming must end the process with status 0, after finishing the game and telling
		// analytics through onKillProcess.
		Integer status = Exit.status(() -> {
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		});
		assertEquals(Integer.valueOf(0), status);
		assertTrue(game.isFinishing());
		assertTrue(MobclickAgent.calls.contains("onKillProcess"));
	}

	@Test
	public void setNotifySchedulesTheAlarmWhoseBroadcastPostsTheNotification() throws Exception {
		long now = System.currentTimeMillis();
		game.setNotify(json("{\"id\":\"5\",\"repeat\":\"1\",\"delay\":\"60\",\"showIfOnTop\":\"1\",\"title\":\"体力\",\"content\":\"已满\"}"));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		// A repeat of "1" makes the alarm repeat daily.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		// A delay of "60" is in seconds, so the alarm is due about 60000 ms from now, with 5000 ms
		// of leeway for the test's own run time.
		assertTrue(Math.abs(alarm.triggerAtTime - now - 60000) < 5000);
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		// The receiver is called directly with the alarm's saved intent, as the alarm would
		// deliver it.
		new NotificationReceiver().onReceive(app, broadcast);
		// The notification is posted under the id from the JSON, which is 5.
		assertEquals("体力", shadowOf(app.getSystemService(NotificationManager.class)).getNotification(5)
				.extras.getCharSequence("android.title").toString());
	}

	@Test
	public void playMp4AnswersWhenItStartsAndWhenItEnds() throws Exception {
		// Every media source reports a length of 1000 ms, so playback can reach its end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		game.playMp4(json("{\"url\":\"blank\"}"));
		// cbPlay comes when playback starts, and cbPlayMp4 when it ends.
		assertEquals("cbPlay {\"status\":\"1\"}", next());
		assertEquals("cbPlayMp4 {\"status\":\"1\"}", next());
		ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
		// After the end, no VideoView remains on the window's decor view.
		for (int i = 0; i < decor.getChildCount(); i++) {
			assertFalse(decor.getChildAt(i) instanceof VideoView);
		}
	}

	@Test
	public void restartSchedulesTheGameThenExits() throws Exception {
		// restart must exit with status 0 after scheduling an alarm.
		assertEquals(Integer.valueOf(0), Exit.status(() -> game.restart(json("{}"))));
		// The alarm's saved intent reopens xiyou223.
		Intent reopen = shadowOf(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation)
				.getSavedIntent();
		assertEquals(xiyou223.class.getName(), reopen.getComponent().getClassName());
	}

	@Test
	public void umengCallsReachTheAnalytics() throws Exception {
		MobclickAgent.calls.clear();
		// The single and multiple acts send their content map with the event; an empty act sends
		// the event alone.
		game.umEvent(json("{\"act\":\"single\",\"event\":\"buy\",\"content\":{\"item\":\"sword\"}}"));
		game.umEvent(json("{\"act\":\"multiple\",\"event\":\"fight\",\"content\":{\"a\":\"1\",\"b\":\"2\"}}"));
		game.umEvent(json("{\"act\":\"\",\"event\":\"open\"}"));
		game.umLevelMap(json("{\"start\":\"3\",\"finish\":\"2\"}"));
		game.umPay(json("{\"cash\":600,\"id\":\"gold\",\"count\":1,\"price\":600}"));
		game.umSignPUID(json("{\"provider\":\"jjw\",\"uid\":\"u1\"}"));
		game.umUse(json("{\"id\":\"gold\",\"count\":2,\"price\":10}"));
		game.umUserLevel(json("{\"level\":12}"));
		// umLevelMap gives a startLevel call and a finishLevel call; umPay gives a pay call and
		// then a buy call.
		assertEquals("[onEvent buy {item=sword}, onEvent fight {a=1, b=2}, onEvent open, startLevel 3, finishLevel 2, "
				+ "pay 600.0 gold 1 600.0 2, buy gold 1 600.0, onProfileSignIn jjw u1, use gold 2 10.0, setPlayerLevel 12]",
				MobclickAgent.calls.toString());
	}

	@Test
	public void pauseAndResumeHoldTheWakeLockAndReachTheSdk() {
		// The wake lock is held once the game has resumed in setup, released on pause, and taken
		// again on resume.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Clearing the current activity first shows that onResume sets it back.
		ZenvoZaSdk.setCurrentActivity(null);
		controller.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(game, ZenvoZaSdk.getCurrentActivity());
	}
}
