package com.testin.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.testin.agent.core.TestinApplication;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;

public class CommonUtil {
	/** The current session's id, carried by the records made in it. */
	public static String session = null;

	/**
	 * Starts a session under the given id, or a new id when null: its start time (ms) and the
	 * System.nanoTime() base RecordList times trace records from.
	 */
	public static void updateSession(String id) {
		// A null id makes a new random session. CrashHandler calls this with null before sending,
		// so a crash built earlier keeps the previous session's uuid.
		session = id != null ? id : UUID.randomUUID().toString();
		TestinApplication.sessionStartTime = System.currentTimeMillis();
		// nanoTime is monotonic, not wall time; it is paired with the ms start to place trace
		// records.
		TestinApplication.sessionStartNanoTime = System.nanoTime();
	}

	/**
	 * False when there is no active network.
	 */
	public static boolean isWifi() {
		ConnectivityManager cm = (ConnectivityManager) TestinApplication.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Writes the full trace, including causes, as printStackTrace prints it.
	 */
	public static String getStackTrace(Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		pw.close();
		return sw.toString();
	}
}
