/*
 * Reads facts about the running app from the PackageManager and ActivityManager, and returns null
 * when they can't be found.
 */
package com.zenvoza.usdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppUtils {

	/**
	 * 应用 meta-data 中的渠道号(USDK_CHANNEL_ID)
	 */
	public static String getChannelId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// A meta-data value may be of any type, such as a number, and String.valueOf turns it
			// into text. A missing key or a missing meta-data bundle gives null.
			Object value = info.metaData != null ? info.metaData.get("USDK_CHANNEL_ID") : null;
			return value != null ? String.valueOf(value) : null;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getProcessName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int pid = android.os.Process.myPid();
		// Matches this process's pid against the running processes and returns null if none
		// matches.
		for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
			if (process.pid == pid) {
				return process.processName;
			}
		}
		return null;
	}

	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
