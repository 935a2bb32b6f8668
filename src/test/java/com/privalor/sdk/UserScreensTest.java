/*
 * Exercises the JJW user screens. Each test makes accounts in JjwApi, logs one in and drives an
 * activity or dialog by typing into fields and clicking. It then waits with Async.until for a
 * toast, a text or a started intent, and finally checks both the server-side account and the local
 * UserInfo and saved identity. The account field is set by login and read by later asserts.
 * Started activities are not launched by themselves: a test rebuilds the next one from the intent
 * its caller started.
 */
package com.privalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalreno.sdk.R;
import com.privalor.sdk.activity.BindActivity;
import com.privalor.sdk.activity.ChangePWActivity;
import com.privalor.sdk.activity.ForgetPWActivity;
import com.privalor.sdk.activity.MyMsgActivity;
import com.privalor.sdk.activity.MygiftActivity;
import com.privalor.sdk.activity.OpenMsgActivity;
import com.privalor.sdk.activity.UnbindActivity;
import com.privalor.sdk.activity.UnbindActivity2;
import com.privalor.sdk.activity.UserActivity;
import com.privalor.sdk.activity.UserServiceActivity;
import com.privalor.sdk.activity.WebViewActivity;
import com.privalor.sdk.activity.WebViewActivity2;
import com.privalor.sdk.http.LoginListener;
import com.privalor.sdk.login.LoginFunc;
import com.privalor.sdk.login.LoginManager;
import com.privalor.sdk.utils.IDUtils;
import com.privalor.sdk.utils.Md5Util;
import com.privalor.sdk.utils.OtherUtils;
import com.privalor.sdk.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.Async;
import standin.JjwApi;
import standin.JjwUserApi;

/** The JJW user screens: forget / change password, bind / unbind phone, user centre and its links. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

	/**
	 * The server account stores this hash of oldpw1, so logins send the hash and the
	 * change-password test types oldpw1 as the old password.
	 */
	private static final String PW = Md5Util.md5("oldpw1");
	private MainActivity game;
	private JjwApi.Account account;

	@Before
	public void setUp() throws Exception {
		Async.server();
		// Code_Time is a static, so it is set again before each test and a change made in one test
		// cannot carry into the next.
		LoginManager.Code_Time = 60;
		// A fresh game activity per test; its window manager holds the float button and it is the
		// context for LoginFunc.Login.
		game = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void forgetPasswordFromTheLoginDialogSetsANewOneWithTheBoundPhonesCode() throws Exception {
		String phone = phone();
		account = JjwApi.addAccount("fp" + phone, PW);
		account.phone = phone;
		LoginManager.getInstance().getLoginView().show();
		// The forget link only starts ForgetPWActivity, so the activity is built here from the
		// intent the game started.
		click(dialogWith(R.id.jjw_login_forgetpw_tv), R.id.jjw_login_forgetpw_tv);
		Activity a = Robolectric.buildActivity(ForgetPWActivity.class, started(game)).setup().get();
		View v = a.getWindow().getDecorView();
		// The QQ text arrives with a server reply, so it is waited for before the fields are
		// filled.
		Async.until(() -> text(v, R.id.jjw_forgetpw_activity_qq_tv).equals("客服QQ : 800012345"));

		type(v, R.id.jjw_forgetpw_activity_phonenumber_et, phone);
		type(v, R.id.jjw_forgetpw_activity_code_et, "1234");
		click(v, R.id.jjw_forgetpw_activity_change_tv);
		// An empty new password is refused before the code is looked at.
		toast("密码不能为空");
		type(v, R.id.jjw_forgetpw_activity_newpw_et, "newpw1");
		click(v, R.id.jjw_forgetpw_activity_change_tv);
		// No code has been requested yet, so even a filled-in code is refused and a new one is
		// asked for.
		toast("获取验证码有误,请重新获取");
		String code = sms(v, R.id.jjw_forgetpw_activity_getcode_unclicked_iv, phone);
		// A leading 0 makes the code one digit longer and therefore wrong, so the server's code
		// check is reached.
		type(v, R.id.jjw_forgetpw_activity_code_et, "0" + code);
		click(v, R.id.jjw_forgetpw_activity_change_tv);
		toast("短信验证码错误");
		type(v, R.id.jjw_forgetpw_activity_code_et, code);
		click(v, R.id.jjw_forgetpw_activity_change_tv);
		toast("修改成功");
		assertEquals(Md5Util.md5("newpw1"), account.pwdMd5);
		// Success also saves the account locally, which is what makes the automatic login below
		// possible.
		assertEquals(account.username, IDUtils.getNativeID().getUsername());
		assertTrue(a.isFinishing());

		OtherUtils.isAppFristStart(); // this was not the first start
		LoginManager.loginManager = null; // the next start: the saved account logs in by itself
		Robolectric.buildActivity(MainActivity.class).setup();
		JJWManager.getInstance().login();
		// Success is seen when the member id of the saved account shows up in the user info.
		Async.until(() -> account.memberid.equals(LoginManager.getInstance().getUserInfo().getMemberid()));
	}

	@Test
	public void bindNoticeAfterLoginOpensTheBindDialogWhichBindsThePhoneAndSetsThePassword() throws Exception {
		// An account with no phone gets the bind notice after login, and its bind button opens the
		// bind dialog.
		UserInfo user = login("", false);
		click(dialogWith(R.id.jjw_bindnotice_bind_tv), R.id.jjw_bindnotice_bind_tv);
		View v = dialogWith(R.id.jjw_bind_bind_tv);
		assertEquals("账号:" + account.username, text(v, R.id.jjw_bind_userid_tv));
		String phone = phone();
		type(v, R.id.jjw_bind_phonenumber_et, phone);
		click(v, R.id.jjw_bind_bind_tv);
		toast("验证码不能为空");
		type(v, R.id.jjw_bind_code_et, sms(v, R.id.jjw_bind_getcode_unclicked_img, phone));
		// Requesting a code makes the countdown text visible.
		assertEquals(View.VISIBLE, v.findViewById(R.id.jjw_bind_code_time_tv).getVisibility());
		type(v, R.id.jjw_bind_pw_et, "abc");
		click(v, R.id.jjw_bind_bind_tv);
		// A password of fewer than 6 characters is refused before the request is sent.
		toast("密码不能少于6位");
		type(v, R.id.jjw_bind_pw_et, "newpw1");
		click(v, R.id.jjw_bind_bind_tv);
		toast("绑定成功");
		assertEquals(phone, account.phone);
		assertEquals(Md5Util.md5("newpw1"), account.pwdMd5);
		assertEquals("1", user.getIsbind());
		assertEquals(Md5Util.md5("newpw1"), IDUtils.getNativeID().getPassword());
		// On success the bind dialog closes, so no showing dialog holds its button.
		assertNull(dialogWith(R.id.jjw_bind_bind_tv));
	}

	@Test
	public void bindActivityRefusesAPhoneBoundElsewhereThenBindsOwnPhone() throws Exception {
		String taken = phone();
		// Another account already owns this phone, so binding it must fail and leave this
		// account's phone empty.
		JjwApi.addAccount("other" + taken, PW).phone = taken;
		UserInfo user = login("", false);
		Activity a = Robolectric.buildActivity(BindActivity.class).setup().get();
		View v = a.getWindow().getDecorView();
		type(v, R.id.jjw_bind_activity_phonenumber_et, taken);
		type(v, R.id.jjw_bind_activity_code_et, sms(v, R.id.jjw_bind_activity_getcode_unclicked_iv, taken));
		type(v, R.id.jjw_bind_activity_password_et, "newpw1");
		click(v, R.id.jjw_bind_activity_bind_tv);
		toast("此手机号已被绑定");
		assertEquals("", account.phone);

		String phone = phone();
		type(v, R.id.jjw_bind_activity_phonenumber_et, phone);
		type(v, R.id.jjw_bind_activity_code_et, sms(v, R.id.jjw_bind_activity_getcode_unclicked_iv, phone));
		click(v, R.id.jjw_bind_activity_bind_tv);
		toast("绑定成功");
		assertEquals(phone, account.phone);
		assertEquals(phone, user.getPhonenumber());
		assertTrue(a.isFinishing());
	}

	@Test
	public void unbindWithTheBoundPhonesCodeFreesThePhone() throws Exception {
		String phone = phone();
		UserInfo user = login(phone, false);
		Activity a = Robolectric.buildActivity(UnbindActivity.class).setup().get();
		View v = a.getWindow().getDecorView();
		// The number is masked as its first 3 digits, four stars, then the digits from index 7 on;
		// for example, 13912345678 shows as 139****5678.
		assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(v, R.id.jjw_unbind_activity_phonenumber_tv));
		click(v, R.id.jjw_unbind_activity_unbind_tv);
		toast("验证码不能为空");
		type(v, R.id.jjw_unbind_activity_code_et, sms(v, R.id.jjw_unbind_activity_getcode_unclicked_iv, phone));
		click(v, R.id.jjw_unbind_activity_unbind_tv);
		toast("解绑成功");
		assertEquals("", account.phone);
		assertEquals("0", user.getIsbind());
		assertTrue(a.isFinishing());
	}

	@Test
	public void phoneAccountUnbindsByMovingToAFreeUserName() throws Exception {
		String phone = phone();
		JjwApi.addAccount("taken" + phone, PW);
		UserInfo user = login(phone, true);
		Activity a = Robolectric.buildActivity(UnbindActivity2.class).setup().get();
		View v = a.getWindow().getDecorView();
		type(v, R.id.jjw_unbind2_activity_code_et, sms(v, R.id.jjw_unbind2_activity_getcode_unclicked_iv, phone));
		click(v, R.id.jjw_unbind2_activity_unbind_tv);
		toast("用户名不能为空");
		type(v, R.id.jjw_unbind2_activity_username_et, "taken" + phone);
		click(v, R.id.jjw_unbind2_activity_unbind_tv);
		toast("账号已存在");
		type(v, R.id.jjw_unbind2_activity_username_et, "moved" + phone);
		click(v, R.id.jjw_unbind2_activity_unbind_tv);
		toast("解绑成功");
		assertEquals("", account.phone);
		assertEquals(account, JjwApi.accounts.get("moved" + phone));
		assertEquals("moved" + phone, user.getUsername());
		assertEquals("moved" + phone, IDUtils.getNativeID().getUsername());
	}

	@Test
	public void changePasswordChecksTheOldOne() throws Exception {
		// The checks run in order: an empty second password, then two different new passwords,
		// then the old password checked by the server.
		UserInfo user = login(phone(), false);
		Activity a = Robolectric.buildActivity(ChangePWActivity.class).setup().get();
		View v = a.getWindow().getDecorView();
		assertEquals("当前账户:" + account.username, text(v, R.id.jjw_changepw_activity_userid_tv));
		type(v, R.id.jjw_changepw_activity_oldpw_et, "wrong1");
		type(v, R.id.jjw_changepw_activity_pw1_et, "newpw1");
		click(v, R.id.jjw_changepw_activity_change_tv);
		toast("密码不能为空");
		type(v, R.id.jjw_changepw_activity_pw2_et, "newpw2");
		click(v, R.id.jjw_changepw_activity_change_tv);
		toast("两次密码不一致");
		type(v, R.id.jjw_changepw_activity_pw2_et, "newpw1");
		click(v, R.id.jjw_changepw_activity_change_tv);
		toast("旧密码错误");
		type(v, R.id.jjw_changepw_activity_oldpw_et, "oldpw1");
		click(v, R.id.jjw_changepw_activity_change_tv);
		toast("修改成功");
		assertEquals(Md5Util.md5("newpw1"), account.pwdMd5);
		assertEquals(Md5Util.md5("newpw1"), user.getPassword());
	}

	@Test
	public void floatButtonOpensTheUserCentreWithCoinsRealNameStateAndLinks() throws Exception {
		String phone = phone();
		login(phone, false);
		// Coins and the real-name flag are set on the server account before the user centre asks
		// for them.
		account.coins = 25;
		account.real = true;
		ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
		// The float button lives in its own window, so every window view is searched and the one
		// holding iv_float is clicked.
		for (View view : windows.getViews()) {
			if (view.findViewById(R.id.iv_float) != null) {
				view.performClick();
			}
		}
		Activity a = Robolectric.buildActivity(UserActivity.class, started(game)).setup().get();
		View v = a.getWindow().getDecorView();
		Async.until(() -> text(v, R.id.jjw_user_coin_tv).equals("25")
				&& text(v, R.id.jjw_useractivity_authentication_tv).equals("已认证"));
		assertEquals(account.username, text(v, R.id.jjw_user_userid_tv));
		assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(v, R.id.jjw_useractivity_phonenumber));
		assertEquals("解绑", text(v, R.id.jjw_useractivity_bind_tv));

		// Parallel arrays: link i must start screen i. The account has a bound phone, so the bind
		// link leads to UnbindActivity. Each started() call takes one intent, so the loop cannot
		// move ahead on an earlier one.
		int[] links = { R.id.jjw_useractivity_mymsg_tv, R.id.jjw_useractivity_mygift_tv, R.id.jjw_useractivity_openmsg_tv,
				R.id.jjw_useractivity_userservice_tv, R.id.jjw_useractivity_changepw_tv, R.id.jjw_useractivity_bind_tv };
		Class<?>[] screens = { MyMsgActivity.class, MygiftActivity.class, OpenMsgActivity.class,
				UserServiceActivity.class, ChangePWActivity.class, UnbindActivity.class };
		for (int i = 0; i < links.length; i++) {
			click(v, links[i]);
			assertEquals(screens[i].getName(), started(a).getComponent().getClassName());
		}
		click(v, R.id.jjw_useractivity_authentication_rl);
		Intent web = started(a);
		String m = account.memberid;
		assertEquals(WebViewActivity2.class.getName(), web.getComponent().getClassName());
		// The real-name link carries the member id as m and, as t, the MD5 of the member id
		// followed by 456.
		assertEquals("http://api.sdk.example/api/Account/member_auth?m=" + m + "&t=" + Md5Util.md5(m + "456"),
				web.getStringExtra("url"));
	}

	@Test
	public void userCentreSendsUnboundAccountsToBindAndPhoneAccountsToUnbindByAccount() throws Exception {
		login("", false);
		Activity a = userCentre();
		assertEquals("未绑定", text(a.getWindow().getDecorView(), R.id.jjw_useractivity_bind_tv));
		click(a.getWindow().getDecorView(), R.id.jjw_useractivity_changepw_tv);
		// An account without a bound phone cannot change its password and is sent to BindActivity
		// instead.
		toast("请先绑定手机才能修改密码");
		assertEquals(BindActivity.class.getName(), started(a).getComponent().getClassName());

		// A phone account reaches UnbindActivity2 through the other bind id,
		// jjw_useractivity_bind_tvs.
		login(phone(), true);
		a = userCentre();
		click(a.getWindow().getDecorView(), R.id.jjw_useractivity_bind_tvs);
		assertEquals(UnbindActivity2.class.getName(), started(a).getComponent().getClassName());
	}

	@Test
	public void myMessagesListsTheServersMessagesOrShowsTheEmptyState() throws Exception {
		// The message list on the server is emptied first, so the first screen must show the
		// empty-state view.
		JjwUserApi.messages.clear();
		Activity empty = Robolectric.buildActivity(MyMsgActivity.class).setup().get();
		Async.until(() -> empty.findViewById(R.id.jjw_mymsg_activity_nonitem).getVisibility() == View.VISIBLE);

		JjwUserApi.messages.add(new String[] { "开服公告", "http://api.gamesdk.example/msg/1" });
		JjwUserApi.messages.add(new String[] { "活动通知", "http://api.gamesdk.example/msg/2" });
		Activity a = Robolectric.buildActivity(MyMsgActivity.class).setup().get();
		ListView list = a.findViewById(R.id.jjw_mymsg_activity_listview);
		Async.until(() -> list.getAdapter().getCount() == 2);
		// Clicking the second message opens WebViewActivity with that message's url, and the
		// empty-state view stays hidden.
		shadowOf(list).clickFirstItemContainingText("活动通知");
		Intent web = started(a);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://api.gamesdk.example/msg/2", web.getStringExtra("url"));
		assertEquals(View.GONE, a.findViewById(R.id.jjw_mymsg_activity_nonitem).getVisibility());
	}

	@Test
	public void giftLinkDownloadsTheRebateAppAndOpenMessageLinkStartsItOnceInstalled() throws Exception {
		Activity gift = Robolectric.buildActivity(MygiftActivity.class).setup().get();
		gift.findViewById(R.id.jjw_mygift_bt).performClick();
		Intent down = started(gift);
		assertEquals(Intent.ACTION_VIEW, down.getAction());
		// The rebate app is not installed, so the gift button opens its download address.
		assertEquals(JjwUserApi.downUrl, down.getDataString());

		ComponentName rebate = new ComponentName("com.game.gamerebate", "com.game.gamerebate.Main");
		shadowOf(game.getPackageManager()).addActivityIfNotPresent(rebate);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// Registering a MAIN and LAUNCHER filter for the rebate activity lets the open-message
		// button find and start it.
		shadowOf(game.getPackageManager()).addIntentFilterForActivity(rebate, filter);
		Activity open = Robolectric.buildActivity(OpenMsgActivity.class).setup().get();
		open.findViewById(R.id.jjw_openmsg_bt).performClick();
		assertEquals(rebate, started(open).getComponent());
	}

	@Test
	public void customerServiceShowsQQsAndHotlineWhichStartQQAndThePhone() throws Exception {
		Activity a = Robolectric.buildActivity(UserServiceActivity.class).setup().get();
		View v = a.getWindow().getDecorView();
		Async.until(() -> text(v, R.id.jjw_userserver_phone).equals("24小时热线 : 400-800-1234"));
		assertEquals("客服QQ1 : 800012345", text(v, R.id.jjw_userserver_qq1));
		assertEquals("客服QQ2 : 800067890", text(v, R.id.jjw_userserver_qq2));
		click(v, R.id.jjw_userserver_qq2);
		// A QQ click opens a mqqwpa chat link for that number, and the hotline click opens the
		// dialer with the number.
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800067890", started(a).getDataString());
		click(v, R.id.jjw_userserver_phone);
		Intent dial = started(a);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-800-1234", dial.getDataString());

		// hotline and qq are statics that other tests read, so they are saved here and restored in
		// finally even if the toast never comes.
		String hotline = JjwUserApi.hotline;
		List<String> qq = new ArrayList<>(JjwUserApi.qq);
		JjwUserApi.qq.clear();
		JjwUserApi.hotline = "";
		try {
			Robolectric.buildActivity(UserServiceActivity.class).setup();
			toast("暂无客服信息");
		} finally {
			JjwUserApi.hotline = hotline;
			JjwUserApi.qq.addAll(qq);
		}
	}

	/** Makes an account (bound to the phone, or none) and logs it in as the login dialog does. */
	private UserInfo login(String phone, boolean phoneUser) throws Exception {
		// A phone user's name is the phone number; any other account gets u followed by a fresh
		// phone-like number, so names do not collide.
		account = JjwApi.addAccount(phoneUser ? phone : "u" + phone(), PW);
		account.phone = phone;
		account.phoneUser = phoneUser;
		// The callbacks do nothing; success is judged by the user info's member id instead.
		LoginFunc.Login(game, account.username, PW, new LoginListener() {
			public void LoginSuccess(String pid, String token, String userName, String isFcm, String age) {
			}

			public void LoginFailure(String message) {
			}
		});
		UserInfo user = LoginManager.getInstance().getUserInfo();
		// The user info is taken before the reply arrives, and the wait relies on that same object
		// being filled in.
		Async.until(() -> account.memberid.equals(user.getMemberid()));
		return user;
	}

	/** The user centre opened, once it has its coins. */
	private static Activity userCentre() throws Exception {
		Activity a = Robolectric.buildActivity(UserActivity.class).setup().get();
		// A new account has 0 coins, so this text shows that the user centre's reply has arrived.
		Async.until(() -> text(a.getWindow().getDecorView(), R.id.jjw_user_coin_tv).equals("0"));
		return a;
	}

	/** Asks for an SMS code with the screen's button and returns the code the phone got. */
	private static String sms(View v, int button, String phone) throws Exception {
		// msgid_sp is cleared first, so the wait below sees the id from this request and not one
		// left from an earlier request.
		SharedPreferencesUtils.setStringDate("msgid_sp", "");
		click(v, button);
		Async.until(() -> !SharedPreferencesUtils.getStringDate("msgid_sp").isEmpty());
		return JjwApi.smsCode(phone);
	}

	private static String phone() {
		// 139 followed by 8 digits from microseconds modulo 100000000, zero-padded. For example,
		// nanoTime 123456789012345 becomes 123456789012, then 56789012, giving 13956789012.
		return "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
	}

	private static View dialogWith(int id) {
		// Only dialogs still showing count; the first, oldest one holding the id wins, and null
		// means none does.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(id) != null) {
				return d.getWindow().getDecorView();
			}
		}
		return null;
	}

	private static Intent started(Activity a) throws Exception {
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it took, since each
		// getNextStartedActivity call removes that intent.
		Async.until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	private static void toast(String text) throws Exception {
		// Waits until the latest toast has exactly this text; a toast shown earlier with the same
		// text also satisfies it.
		Async.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void type(View v, int id, String text) {
		((EditText) v.findViewById(id)).setText(text);
	}

	private static void click(View v, int id) {
		v.findViewById(id).performClick();
	}
}
