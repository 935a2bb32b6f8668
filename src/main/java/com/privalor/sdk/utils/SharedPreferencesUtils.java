/*
 * Reads and writes strings in one private preferences file. initSharedPreferences must run first,
 * or every access throws NullPointerException.
 */
package com.privalor.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public class SharedPreferencesUtils {

	private static final String NAME = "jjw_sdk";
	private static SharedPreferences sharedPreferences;

	public static void initSharedPreferences(Context context) {
		sharedPreferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void setStringDate(String key, String value) {
		// commit writes synchronously on the calling thread.
		sharedPreferences.edit().putString(key, value).commit();
	}

	public static String getStringDate(String key) {
		// A missing key reads as an empty string.
		return sharedPreferences.getString(key, "");
	}
}
