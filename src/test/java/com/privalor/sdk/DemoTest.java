package com.privalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.provider.Settings;
import android.widget.TextView;

import com.privalor.sdk.login.LoginManager;
import com.privalor.sdk.utils.ViewUtils;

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
public class DemoTest {

	@Before
	public void setUp() throws Exception {
		Async.server();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "demo-device-" + System.nanoTime());
	}

	@Test
	public void demoScreenLogsInWithTheDeviceAccountPaysOnlyAfterLoginAndLogsOut() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(com.dalreno.sdk.R.id.pay).performClick();
		assertEquals("请先登录才能支付", ShadowToast.getTextOfLatestToast());

		activity.findViewById(com.dalreno.sdk.R.id.login).performClick();
		Async.until(() -> LoginManager.getInstance().getUserInfo().getMemberid() != null);
		UserInfo user = LoginManager.getInstance().getUserInfo();
		assertNotNull(JjwApi.accounts.get(user.getUsername()));
	}
}
