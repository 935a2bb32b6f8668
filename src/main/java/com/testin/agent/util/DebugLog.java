/*
 * Writes agent messages to Android's debug log under one fixed tag.
 */
package com.testin.agent.util;

import android.util.Log;

/**
 * The agent's debug log.
 */
public class DebugLog {
	private static final String TAG = "TestinAgent";

	public static void log(String msg) {
		// String.valueOf logs a null message as the text null.
		Log.d(TAG, String.valueOf(msg));
	}
}
