/*
 * Static helpers for the game id and channel read from manifest meta-data, the app version, the
 * Android id and the phone's line number.
 */
package com.privalor.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 游戏及设备信息
 */
public class DeviceUtils {

	/**
	 * Both fields stay null until getGameAndAppId succeeds. HybridHttp posts gameid with each
	 * login check.
	 */
	public static String gameid;
	public static String Gamechannel;

	/**
	 * 从应用的 meta-data 读取游戏ID和渠道号；apk末尾写有渠道号时以它为准
	 */
	public static void getGameAndAppId(Activity activity) {
		try {
			ApplicationInfo info = activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			// Using get with String.valueOf accepts numeric meta-data, and a missing key gives the
			// text "null". Any failure is only logged, and both fields keep their earlier values.
			gameid = String.valueOf(meta.get("JJW_GAMEID"));
			Gamechannel = ChannelUtil.getChannelId(activity, String.valueOf(meta.get("JJW_CHANNEL")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The version name is an empty string when the package is not found.
			return "";
		}
	}

	/**
	 * 设备标识
	 */
	public static String getDeviceInfo(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 返利应用的渠道号
	 */
	public static String getGameRSChannel(Activity activity) {
		return ChannelUtil.getChannelIds(activity, "");
	}

	public static String getPhoneNumber(Activity activity) {
		// A null number, or any failure such as a missing phone-state permission, yields an empty
		// string.
		try {
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm.getLine1Number();
			return number == null ? "" : number;
		} catch (Exception e) {
			return "";
		}
	}
}
