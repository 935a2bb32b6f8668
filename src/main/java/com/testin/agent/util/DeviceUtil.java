package com.testin.agent.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

/**
 * The agent's limits and report mode, from the app's manifest meta-data when set there, and the
 * network type.
 */
public class DeviceUtil {

	/** Caught exceptions kept (their summed count) before the oldest goes. */
	public static int getCrashLimit(Context context) {
		// Default 10 when the manifest does not set it.
		return setting(context, "TESTIN_CRASH_LIMIT", 10);
	}

	/** Crashes kept, and the upload tries a stored one gets. */
	public static int getUploadLimit(Context context) {
		// Default 10.
		return setting(context, "TESTIN_UPLOAD_LIMIT", 10);
	}

	/** The upload tries a recorded start gets. */
	public static int getMaxUploadNum(Context context) {
		// Default 3.
		return setting(context, "TESTIN_MAX_UPLOAD_NUM", 3);
	}

	/** 0: a crash is reported at once; 1: it is stored and sent at the next start. */
	public static int getReportMode(Context context) {
		// Default 0, which reports at once.
		return setting(context, "TESTIN_REPORT_MODE", 0);
	}

	/** The active network's ConnectivityManager type, -1 when there is none. */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// -1 means no active network.
		return info == null ? -1 : info.getType();
	}

	/**
	 * Falls back to the default when there is no meta-data or no such key; Bundle.getInt also
	 * returns the default for a non-integer value.
	 */
	private static int setting(Context context, String name, int value) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			return meta == null ? value : meta.getInt(name, value);
		} catch (PackageManager.NameNotFoundException e) {
			return value;
		}
	}
}
