package com.testin.agent.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's package and version, read once at start for crash and start records.
 */
public class AppInfoUtil {
	public static String packageName = null;
	public static String versionName = null;

	/**
	 * Must run before any record is built; otherwise pro reads "null null". versionName stays null
	 * when package info is not found.
	 */
	public static void init(Context context) {
		packageName = context.getPackageName();
		try {
			versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			DebugLog.log("no package info for " + packageName);
		}
	}
}
