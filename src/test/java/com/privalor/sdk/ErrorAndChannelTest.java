/*
 * Covers two unrelated helpers. ErrorUtils.Error and HybridError.Error turn a message into a
 * toast, with each code table checked case by case. DeviceUtils reads a channel id from the tail
 * of an APK file, first the app's own and then that of an installed rebate app. The apk helper
 * writes such files.
 */
package com.privalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.privalor.sdk.hybrid.HybridError;
import com.privalor.sdk.utils.DeviceUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ErrorAndChannelTest {

	@Test
	public void errorCodesBecomeTextsOtherMessagesShowAsTheyAreEmptyShowsError() {
		Context context = RuntimeEnvironment.getApplication();
		// Pairs of input and expected toast: a known code becomes its text, an unknown number or
		// plain message is shown unchanged, and an empty message shows error.
		String[] cases = { "710211", "短信验证码错误", "123", "123", "网络超时", "网络超时", "", "error" };
		for (int i = 0; i < cases.length; i += 2) {
			ErrorUtils.Error(context, cases[i]);
			assertEquals(cases[i + 1], ShadowToast.getTextOfLatestToast());
		}
		// HybridError keeps its own code table, so the same unknown and empty cases are checked
		// against it separately.
		String[] hybrid = { "10028", "已是最新版本", "123", "123", "网络超时", "网络超时", "", "error" };
		for (int i = 0; i < hybrid.length; i += 2) {
			HybridError.Error(context, hybrid[i]);
			assertEquals(hybrid[i + 1], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void channelIdComesFromTheApkTailElseFromTheManifest() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DeviceUtils.getGameAndAppId(activity);
		// The app's APK has no channel tail here, so Gamechannel falls back to jjw.
		assertEquals("jjw", DeviceUtils.Gamechannel); // no tail
		assertEquals("", DeviceUtils.getGameRSChannel(activity)); // no rebate app

		// mPackageInfo on the base context holds the loaded APK record; pointing its mAppDir at a
		// temp file makes getGameAndAppId read that file's tail.
		Object loadedApk = ReflectionHelpers.getField(activity.getBaseContext(), "mPackageInfo");
		ReflectionHelpers.setField(loadedApk, "mAppDir", apk("ch0042"));
		DeviceUtils.getGameAndAppId(activity);
		assertEquals("ch0042", DeviceUtils.Gamechannel);

		// The rebate app is found by its package name com.game.gamerebate, and its sourceDir
		// points to an APK whose tail names rs77.
		PackageInfo rebate = new PackageInfo();
		rebate.packageName = "com.game.gamerebate";
		rebate.applicationInfo = new ApplicationInfo();
		rebate.applicationInfo.packageName = rebate.packageName;
		rebate.applicationInfo.sourceDir = apk("rs77");
		shadowOf(activity.getPackageManager()).installPackage(rebate);
		assertEquals("rs77", DeviceUtils.getGameRSChannel(activity));
	}

	/** An apk whose last 20 bytes are JJWCH and the channel id. */
	static String apk(String channel) throws Exception {
		File file = File.createTempFile("channel", ".apk");
		file.deleteOnExit();
		// The file starts with the ZIP local-header signature. The %-20s format left-aligns and
		// pads with spaces; JJWCH plus ch0042 is 11 characters, so 9 spaces follow. All characters
		// are ASCII, so they give exactly 20 UTF-8 bytes. A channel longer than 15 characters
		// would not be cut and would make the tail longer.
		Files.write(file.toPath(), ("PK\3\4 zip entries" + String.format("%-20s", "JJWCH" + channel)).getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}
}
