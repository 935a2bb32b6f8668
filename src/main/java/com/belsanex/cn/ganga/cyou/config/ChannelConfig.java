/*
 * Loads the channel's app id, key and screen orientation from the manifest meta-data. It reads
 * them once, on first use, through the SDK's application context, and later calls get the same
 * instance.
 */
package com.belsanex.cn.ganga.cyou.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zenvoza.usdk.core.ZenvoZaSdk;

/**
 * 渠道参数，来自应用的 meta-data：CYOU_APP_ID, CYOU_APP_KEY, CYOU_ORIENTATION
 */
public class ChannelConfig {
	private static ChannelConfig instance;

	public String appId;
	public String appKey;
	public int orientation;

	public static synchronized ChannelConfig getInstance() {
		if (instance == null) {
			instance = new ChannelConfig(ZenvoZaSdk.getAppContext());
		}
		return instance;
	}

	private ChannelConfig(Context context) {
		try {
			Bundle meta = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// Using get with String.valueOf also accepts meta-data stored as a number. A missing
			// key gives the text "null".
			appId = String.valueOf(meta.get("CYOU_APP_ID"));
			appKey = meta.getString("CYOU_APP_KEY");
			// A missing key reads as 0.
			orientation = meta.getInt("CYOU_ORIENTATION");
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
