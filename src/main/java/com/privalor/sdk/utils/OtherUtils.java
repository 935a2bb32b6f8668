/*
 * Assorted static helpers for emptiness and phone-number checks, web page launches and dp
 * conversion. It also keeps time and first-run flags through SharedPreferencesUtils, which must be
 * initialized before those flags are used.
 */
package com.privalor.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.privalor.sdk.activity.WebViewActivity;
import com.privalor.sdk.activity.WebViewActivity2;

import org.json.JSONArray;

import java.util.Collection;

/**
 * 通用工具类
 */
public class OtherUtils {

	private static final String FIRST_START = "APP_FIRST_START";
	private static final long DAY = 24 * 60 * 60 * 1000L;

	/**
	 * 空对象、空字符串、空列表均为空
	 */
	public static boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof CharSequence) {
			return ((CharSequence) obj).length() == 0;
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof JSONArray) {
			return ((JSONArray) obj).length() == 0;
		}
		// Anything else, including an empty map or JSONObject, counts as not empty.
		return false;
	}

	/**
	 * 点击的是否为指定的控件
	 */
	public static boolean isclicked(View v, View target) {
		return v != null && v == target;
	}

	/**
	 * 是否为手机号
	 */
	public static boolean isMobileNum(String number) {
		// matches needs the whole string to fit: 11 digits, a leading 1, then a digit from 3 to 9.
		return number != null && number.matches("1[3-9]\\d{9}");
	}

	public static void startWeb(Activity activity, String url, String title) {
		activity.startActivity(new Intent(activity, WebViewActivity.class)
				.putExtra("url", url).putExtra("title", title));
	}

	public static void startWeb2(Activity activity, String url, String title) {
		activity.startActivity(new Intent(activity, WebViewActivity2.class)
				.putExtra("url", url).putExtra("title", title));
	}

	/**
	 * 距上次记录是否还不到24小时；超过24小时（或从未记录）则记下此刻并返回false
	 */
	public static boolean is24hLater(String key) {
		String last = SharedPreferencesUtils.getStringDate(key);
		long now = System.currentTimeMillis();
		// DAY is 86,400,000 ms. A stamp 10 hours old returns true with no write, while one 30
		// hours old is replaced by now and gives false. A stored value that is not a number throws
		// NumberFormatException.
		if (!isEmpty(last) && now - Long.parseLong(last) < DAY) {
			return true;
		}
		SharedPreferencesUtils.setStringDate(key, String.valueOf(now));
		return false;
	}

	/**
	 * 是否第一次启动，之后的调用都返回false
	 */
	public static boolean isAppFristStart() {
		if (isEmpty(SharedPreferencesUtils.getStringDate(FIRST_START))) {
			SharedPreferencesUtils.setStringDate(FIRST_START, "1");
			return true;
		}
		return false;
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 1.3 dp at density 1.5 is 1.95,
		// plus 0.5 is 2.45, which gives 2 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void showErrorMessage(Throwable e) {
		Log.e("JJW", "http error", e);
	}
}
