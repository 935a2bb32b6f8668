/*
 * Drives the demo MainActivity through its buttons while the SDK's requests are answered through
 * JjwApi, whose accounts and gathered records the asserts read. Each step that waits on a reply
 * polls with Async.until. The first test needs its order: pay is refused before login, then login
 * creates the device account and shows the float button. After that, pay starts PayActivity,
 * setGameInfo reports a record, and logout hides the float button. The second test lowers the
 * installed version so the update dialog appears.
 */
package com.privalor.sdk;

import static com.privalor.sdk.login.LoginTest.shown;
import static com.privalor.sdk.login.LoginTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.dalreno.sdk.R;
import com.privalor.sdk.floatwindow.ACTFloat;
import com.privalor.sdk.login.LoginManager;
import com.privalor.sdk.pay.PayActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Async;
import standin.JjwApi;

@RunWith(RobolectricTestRunner.class)
public class DemoTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test and before any activity is built, so the SDK's requests made
		// during setup can be answered.
		Async.server();
		// A nanoTime suffix gives every test a device id not seen before, so the device login
		// makes a fresh account.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "demo-device-" + System.nanoTime());
	}

	@Test
	public void demoScreenLogsInWithTheDeviceAccountPaysOnlyAfterLoginGathersGameInfoAndLogsOut() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.pay).performClick();
		assertEquals("请先登录才能支付", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.login).performClick();
		// Login completes on another thread; the member id is only filled once the reply has
		// arrived.
		Async.until(() -> LoginManager.getInstance().getUserInfo().getMemberid() != null);
		UserInfo user = LoginManager.getInstance().getUserInfo();
		assertNotNull(JjwApi.accounts.get(user.getUsername()));
		// mFloatLayout is private, so the float button's root view is read by reflection.
		View floatButton = ReflectionHelpers.getField(ACTFloat.getInstance(), "mFloatLayout");
		assertEquals(View.VISIBLE, floatButton.getVisibility());

		activity.findViewById(R.id.pay).performClick();
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// The demo's pay button asks for the amount 100, passed as a string extra.
		assertEquals("100", pay.getStringExtra("money"));

		activity.setGameInfo();
		Async.until(() -> {
			// gathered is filled from the reply side while this lambda reads it, so the loop holds
			// the list's lock.
			synchronized (JjwApi.gathered) {
				for (JSONObject r : JjwApi.gathered) {
					// A record matches when key a equals the player id and key j equals
					// servicename.
					if (r.optString("a").equals(user.getPlayerid()) && r.optString("j").equals("servicename")) {
						return true;
					}
				}
				return false;
			}
		});

		List<String> logouts = new ArrayList<>();
		// The listener appends each logout result, so the list's printed form shows both the
		// result and the number of calls.
		JJWManager.getInstance().setLogOutListerner(logouts::add);
		activity.findViewById(R.id.cancel).performClick();
		assertEquals("[success]", logouts.toString());
		assertEquals(View.GONE, floatButton.getVisibility());
	}

	@Test
	public void anOlderAppIsOfferedTheNewVersion() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Setting versionName to 0.9 makes the installed app older than JjwApi.latestVersion,
		// which triggers the update dialog on start.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Async.until(() -> shown(R.id.jjw_update_title_tv) != null);
		assertEquals("新版本" + JjwApi.latestVersion, text(R.id.jjw_update_title_tv));
		assertEquals(JjwApi.latestVersion, text(R.id.jjw_update_version_tv));
		shown(R.id.jjw_update_update_tv).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The update button opens the download address built from Constants.HTTP with a VIEW
		// intent.
		assertEquals(Constants.HTTP + "api/Games/down", view.getDataString());
	}
}
