/*
 * Launchers for other apps: an installed-package check, an app's launch intent, the dialer, and a
 * QQ chat by number.
 */
package com.privalor.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 客服及其他应用
 */
public class UserServiceUtils {

	public static boolean isAppInstall(PackageManager pm, String packageName) {
		try {
			pm.getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void startAPP(Activity activity, String packageName) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		// The intent is null when the package is missing or has no launcher activity, and then
		// nothing is started.
		if (intent != null) {
			activity.startActivity(intent);
		}
	}

	public static void startPhone(Activity activity, String phone) {
		// ACTION_DIAL only fills in the number; the user still places the call.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	public static void startQQ(Activity activity, String qq) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)));
	}
}
