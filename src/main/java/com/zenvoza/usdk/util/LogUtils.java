/*
 * Writes debug-level log lines, using the tag "USDK" when no tag is given.
 */
package com.zenvoza.usdk.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {
	private static final String TAG = "USDK";

	public static void log(String msg) {
		log(TAG, msg);
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
