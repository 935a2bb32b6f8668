/*
 * Checks for a connected network and builds report urls from the server base read from the app's
 * manifest meta-data.
 */
package com.testin.agent.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.testin.agent.core.TestinApplication;

public class NetUtil {
	/** The manifest meta-data naming the report server, e.g. http://crash.testin.example */
	private static final String SERVER = "TESTIN_SERVER";

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// An active network can exist without being connected, so both checks are needed.
		return info != null && info.isConnected();
	}

	/** The report server's url for the path. */
	public static String buildUrl(String path) throws PackageManager.NameNotFoundException {
		// The path is appended as is. A base B with path "/cpi/crash" gives "B/cpi/crash", with no
		// slash added or removed.
		Context context = TestinApplication.context;
		return context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString(SERVER) + path;
	}
}
