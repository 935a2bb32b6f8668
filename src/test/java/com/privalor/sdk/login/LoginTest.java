/*
 * Tests the login flow run through JJWManager. setUp gives each test a fresh device id, deletes
 * the saved identity file and clears events. It then initialises JJWManager with a listener that
 * records each logged-in account name, or failed plus the error id. The helpers search the showing
 * dialogs newest first, and waitFor blocks until the listener has fired a set number of times. The
 * tests share the static events list and JjwApi.notice, which tearDown empties.
 */
package com.privalor.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalreno.sdk.R;
import com.privalor.sdk.Constants;
import com.privalor.sdk.JJWManager;
import com.privalor.sdk.http.LoginListener;
import com.privalor.sdk.login.view.RegisterView;
import com.privalor.sdk.utils.IDUtils;
import com.privalor.sdk.utils.Md5Util;
import com.privalor.sdk.utils.SharedPreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Async;
import standin.JjwApi;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Filled by the listener given to JJWManager.init, read by waitFor and the asserts, and
	 * emptied before each test.
	 */
	static final List<String> events = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		Async.server();
		device("login-device-" + System.nanoTime());
		// Removing the saved identity file means the test starts with no saved account.
		new File(IDUtils.FILE_PATH + IDUtils.FILE_NAME).delete();
		events.clear();
		JJWManager.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get(), new LoginListener() {
			@Override
			public void LoginSuccess(String state, String memberid, String account, String time, String sign) {
				events.add(account);
			}

			@Override
			public void LoginFailure(String errorID) {
				events.add("failed " + errorID);
			}
		}, null);
	}

	@After
	public void tearDown() {
		// The notice is static, so emptying it keeps later tests from seeing the notice screen.
		JjwApi.notice = "";
	}

	static void device(String id) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	/** A view of the showing dialog that holds it. */
	public static View shown(int id) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Walks from the last dialog back, so the newest showing dialog wins when several hold the
		// same id.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
				return dialogs.get(i).findViewById(id);
			}
		}
		return null;
	}

	public static String text(int id) {
		return ((TextView) shown(id)).getText().toString();
	}

	static void type(int id, String text) {
		((TextView) shown(id)).setText(text);
	}

	static void waitFor(int count) throws InterruptedException {
		// The count must match exactly, so an extra event fired before the wait starts keeps it
		// from finishing.
		Async.until(() -> events.size() == count);
	}

	@Test
	public void deviceAccountThenSavedAccountBindNoticeOnceADayAndChangeToTheAccountList() throws Exception {
		JJWManager.getInstance().login(); // first start: the device's account
		waitFor(1);
		// The first login makes an account for the device, and the server knows it under the
		// returned name.
		String account = events.get(0);
		assertNotNull(JjwApi.accounts.get(account));
		shown(R.id.jjw_bindnotice_back_tv).performClick(); // not bound: the bind notice

		JJWManager.getInstance().login(); // the saved account on the auto-login screen
		assertEquals(account, text(R.id.jjw_autologin_userid_tv));
		waitFor(2);
		assertEquals(account, events.get(1));
		assertNull(shown(R.id.jjw_bindnotice_back_tv)); // at most once a day

		// The notice time is kept in milliseconds; 25 hours back is 90000000 ms, which is more
		// than a day.
		SharedPreferencesUtils.setStringDate("BIND_NOTICE", String.valueOf(System.currentTimeMillis() - 25 * 3600 * 1000L)); // a day on
		JJWManager.getInstance().login();
		waitFor(3);
		shown(R.id.jjw_bindnotice_back_tv).performClick();

		// A second saved account is added; it becomes the newest, so the account list below holds
		// two entries.
		IDUtils.setSDcardID("other" + System.nanoTime(), Md5Util.md5("secret1"));
		JJWManager.getInstance().login();
		shown(R.id.jjw_autologin_cancel_img).performClick(); // change: the login dialog, newest saved account first
		assertNotNull(shown(R.id.jjw_login_login_tv));
		int[] steps = { 0 };
		// The counter makes the condition true on its 51st check, so this is a wait with no other
		// condition.
		Async.until(() -> ++steps[0] > 50); // the auto-login goes on after 3s: its answer is dropped
		assertEquals(3, events.size());
		// The password field shows shadow123 rather than the saved hash.
		assertEquals("shadow123", text(R.id.jjw_login_pw_et));

		shown(R.id.jjw_login_moreid_iv).performClick();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(2, list.getAdapter().getCount());
		// Deleting the first entry removes that saved account, and the remaining one fills the
		// user name field.
		list.getAdapter().getView(0, null, list).findViewById(R.id.jjw_pop_item_delete_iv).performClick();
		assertEquals(account, text(R.id.jjw_login_username_et)); // the next one takes its place
		assertEquals(1, IDUtils.getSDcardIDs().size());
		assertEquals(1, list.getAdapter().getCount());
		shown(R.id.jjw_login_login_tv).performClick();
		waitFor(4);
		assertEquals(account, events.get(3));
	}

	@Test
	public void loginDialogChecksTheFieldsTurnsThePasswordEyeAndLogsInWithABoundPhoneThenTheNotice() throws Exception {
		JjwApi.Account account = JjwApi.addAccount("bound" + System.nanoTime(), Md5Util.md5("secret1"));
		// 138 followed by 8 digits taken from nanoTime modulo 100000000.
		account.phone = String.format("138%08d", System.nanoTime() % 100000000);
		JjwApi.notice = Constants.HTTP + "notice";
		device(null); // no device id and nothing saved: the login dialog
		JJWManager.getInstance().login();
		Async.until(() -> shown(R.id.jjw_login_login_tv) != null);
		shown(R.id.jjw_login_login_tv).performClick();
		assertEquals("用户名不能为空!", ShadowToast.getTextOfLatestToast());

		type(R.id.jjw_login_username_et, account.phone);
		type(R.id.jjw_login_pw_et, "wrong1");
		shown(R.id.jjw_login_login_tv).performClick();
		waitFor(1);
		// A wrong password reaches the listener as a failure with code 710219 and also shows a
		// toast.
		assertEquals("failed 710219", events.get(0));
		assertEquals("账号或密码不正确", ShadowToast.getTextOfLatestToast());

		EditText pw = (EditText) shown(R.id.jjw_login_pw_et);
		// Each click of the eye flips the password field between visible and hidden text.
		shown(R.id.jjw_pw_visible).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pw.getInputType());
		shown(R.id.jjw_pw_visible).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pw.getInputType());

		pw.setText("secret1");
		shown(R.id.jjw_login_login_tv).performClick(); // the server names the phone's account, the code logs in again
		waitFor(2);
		assertEquals(account.username, events.get(1));
		assertEquals(account.username, IDUtils.getNativeID().getUsername());
		assertNull(shown(R.id.jjw_login_login_tv));

		// After login the notice URL set above is loaded into the notice WebView.
		assertEquals(JjwApi.notice, shadowOf((WebView) shown(R.id.jjw_notice_webview)).getLastLoadedUrl());
		shown(R.id.jjw_notice_back_img).performClick();
		assertNull(shown(R.id.jjw_notice_back_img));
		assertNull(shown(R.id.jjw_bindnotice_back_tv)); // bound: no bind notice
	}

	@Test
	public void registersByPhoneWithTheSmsCodeAndByUserName() throws Exception {
		device(null);
		JJWManager.getInstance().login();
		Async.until(() -> shown(R.id.jjw_login_register_tv) != null);
		shown(R.id.jjw_login_register_tv).performClick();
		String phone = String.format("137%08d", System.nanoTime() % 100000000);
		type(R.id.jjw_register_phonenumber_et, phone);
		shown(R.id.jjw_register_code_time_tv).performClick();
		// Waits both for the code to reach the server and for the countdown to start on the
		// button.
		Async.until(() -> JjwApi.smsCode(phone) != null && text(R.id.jjw_register_code_time_tv).startsWith("重新获取("));
		((CheckBox) shown(R.id.jjw_register_checkbox)).setChecked(true);
		type(R.id.jjw_phoneregister_pw_et, "secret1");
		shown(R.id.jjw_register_register_tv).performClick();
		// An empty code is refused at once, before any request is sent.
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		// A leading 0 gives a wrong code, which the server refuses.
		type(R.id.jjw_phoneregister_phonecode_et, "0" + JjwApi.smsCode(phone));
		shown(R.id.jjw_register_register_tv).performClick();
		Async.until(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(R.id.jjw_phoneregister_phonecode_et, JjwApi.smsCode(phone));
		shown(R.id.jjw_register_register_tv).performClick();
		Async.until(() -> shown(R.id.jjw_login_login_tv) != null); // registered: back to the login dialog with it
		assertEquals(phone, text(R.id.jjw_login_username_et));
		// Registration by phone stores the phone on the new account, which uses the phone as its
		// name.
		assertEquals(phone, JjwApi.accounts.get(phone).phone);

		shown(R.id.jjw_login_register_tv).performClick();
		shown(R.id.jjw_register_change_username_iv).performClick();
		String name = "name" + System.nanoTime();
		type(R.id.jjw_usernameregister_username_et, "12345678");
		type(R.id.jjw_usernameregister_pw_et, "secret1");
		type(R.id.jjw_usernameregister_pw_et2, "secret2");
		shown(R.id.jjw_register_register_tv).performClick();
		// Two different passwords are refused at once, while the all-digit name below is only
		// waited for.
		assertEquals("两次密码不一致!", ShadowToast.getTextOfLatestToast());
		type(R.id.jjw_usernameregister_pw_et2, "secret1");
		shown(R.id.jjw_register_register_tv).performClick();
		Async.until(() -> "手动注册不能纯数字码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(R.id.jjw_usernameregister_username_et, name);
		shown(R.id.jjw_register_register_tv).performClick();
		Async.until(() -> shown(R.id.jjw_login_login_tv) != null);
		assertEquals(name, text(R.id.jjw_login_username_et));
		// The newly registered name logs in and is the first event of this test.
		shown(R.id.jjw_login_login_tv).performClick();
		waitFor(1);
		assertEquals(name, events.get(0));

		new RegisterView(Robolectric.buildActivity(Activity.class).setup().get(), null).show(); // a new one starts on the phone form
		((CheckBox) shown(R.id.jjw_register_checkbox)).setChecked(true);
		shown(R.id.jjw_register_register_tv).performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
	}
}
