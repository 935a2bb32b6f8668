/*
 * Robolectric tests for the VQS login, pay and logout flow as driven from the demo MainActivity,
 * with one Recorder registered for every listener and writing each callback into heard. Setup
 * calls Async.server(), sets a fresh ANDROID_ID and inits VqsManager with the demo screen.
 * Separate tests check that HybridHttp.Login refuses a forged sign and that HttpManger reports a
 * cut-off reply as a failure.
 */
package com.dalreno.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.dalreno.sdk.http.HttpCallBackInterface;
import com.dalreno.sdk.http.HttpManger;
import com.dalreno.sdk.http.LogOutListener;
import com.dalreno.sdk.http.LoginListener;
import com.dalreno.sdk.http.PayListener;
import com.dalreno.sdk.hybrid.Hybrid;
import com.dalreno.sdk.hybrid.HybridHttp;
import com.privalor.sdk.login.LoginManager;
import com.privalor.sdk.pay.PayActivity;

import org.apache.http.entity.StringEntity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import standin.Async;
import standin.JjwApi;

@RunWith(RobolectricTestRunner.class)
public class VqsTest {

	/** What the VQS listeners heard, one "call:argument" each. */
	private final List<String> heard = new ArrayList<>();

	/**
	 * Implements all three listener interfaces so that one instance can serve both init and
	 * setLogOutListerner.
	 */
	private class Recorder implements LoginListener, PayListener, LogOutListener {
		public void LoginSuccess(String result, String userID, String userName, String logintime, String sign) {
			heard.add("LoginSuccess:" + userID + ":" + userName);
		}

		public void LoginFailure(String message) {
			heard.add("LoginFailure:" + message);
		}

		public void PaySuccess(String orderId) {
			heard.add("PaySuccess:" + orderId);
		}

		public void PayFailure(String message) {
			heard.add("PayFailure:" + message);
		}

		public void PayCancel(String message) {
			heard.add("PayCancel:" + message);
		}

		public void LogOut(String message) {
			heard.add("LogOut:" + message);
		}
	}

	private MainActivity demo;

	@Before
	public void setUp() throws Exception {
		Async.server();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "vqs-device-" + System.nanoTime());
		demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		Recorder recorder = new Recorder();
		// The same recorder goes in as both the login listener and the pay listener.
		VqsManager.getInstance().init(demo, recorder, recorder);
		VqsManager.getInstance().setLogOutListerner(recorder);
	}

	@Test
	public void demoScreenLogsInThroughJjwPaysAndLogsOut() throws Exception {
		Field vqsLogout = Hybrid.class.getDeclaredField("logoutListener"); // as at the app's start: no VQS login yet
		vqsLogout.setAccessible(true);
		// Setting a static field takes null as the target.
		vqsLogout.set(null, null);
		demo.findViewById(R.id.cancel).performClick(); // logout before login ends quietly
		assertTrue(heard.isEmpty());

		// Login goes through LoginManager, whose stored user supplies the expected id and name.
		demo.findViewById(R.id.login).performClick();
		Async.until(() -> !heard.isEmpty());
		String memberid = LoginManager.getInstance().getUserInfo().getMemberid();
		String username = LoginManager.getInstance().getUserInfo().getUsername();
		assertEquals("LoginSuccess:" + memberid + ":" + username, heard.get(0));

		demo.findViewById(R.id.pay).performClick();
		// The pay screen starts at once, so no wait is needed, and it carries the custom parameter
		// through.
		Intent paying = shadowOf(demo).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), paying.getComponent().getClassName());
		assertEquals("customparameter", paying.getStringExtra("customparameter"));
		Robolectric.buildActivity(PayActivity.class, paying).setup().get().onBackPressed();
		// Backing out reports a cancel synchronously.
		assertEquals("PayCancel:cancel", heard.get(1));

		demo.findViewById(R.id.cancel).performClick();
		// After login, the same button now reports a logout.
		assertEquals("LogOut:success", heard.get(2));
	}

	@Test
	public void hybridLoginWithAForgedSignIsRefused() throws Exception {
		JjwApi.Account account = JjwApi.addAccount("vqs" + System.nanoTime(), "x");
		// An existing account paired with a sign that does not match is answered with LoginFailure
		// carrying code 10010.
		HybridHttp.Login(demo, account.memberid, account.username, "forged", new Recorder(), "1700000000");
		Async.until(() -> !heard.isEmpty());
		assertEquals("LoginFailure:10010", heard.get(0));
	}

	@Test
	public void answerThatBreaksOffIsAFailure() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from getAddress.
		HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		broken.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			// Announces a 100-byte body but sends only a few bytes before closing, so the reply is
			// cut off mid-body.
			exchange.sendResponseHeaders(200, 100);
			exchange.getResponseBody().write("{\"error\"".getBytes());
			exchange.getResponseBody().flush();
			exchange.close(); // short of its length: the connection drops in the body
		});
		broken.start();
		try {
			HttpManger.getInstance().post("http://127.0.0.1:" + broken.getAddress().getPort() + "/", new HttpCallBackInterface() {
				public void onSuccess(String result) {
					heard.add("onSuccess:" + result);
				}

				public void onFailure(String result) {
					heard.add("onFailure");
				}
			}, new StringEntity("x"));
			// Waits for whichever callback comes first.
			Async.until(() -> !heard.isEmpty());
		} finally {
			// Stopping in finally frees the server even if the wait throws.
			broken.stop(0);
		}
		// Expects exactly one onFailure, and no onSuccess carrying the partial text.
		assertEquals(List.of("onFailure"), heard);
	}
}
