/*
 * Stand-in for the ipaynow payment plugin: no payment can be made here, so every pay answers unpaid.
 * Like the plugin, it hands the result to the activity set with setCallResultActivity through its
 * onActivityResult, with respCode "01" (failed), errorCode and respMsg in the extras.
 */
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Method;

public class IpaynowPlugin {

	private static IpaynowPlugin instance;
	private Activity callResultActivity;

	public static synchronized IpaynowPlugin getInstance() {
		if (instance == null) {
			instance = new IpaynowPlugin();
		}
		return instance;
	}

	public void init(Activity activity) {
		callResultActivity = activity;
	}

	public IpaynowPlugin setCallResultActivity(Activity activity) {
		callResultActivity = activity;
		return this;
	}

	public void pay(String data) {
		Intent result = new Intent().putExtra("respCode", "01").putExtra("errorCode", "PE007")
				.putExtra("respMsg", "未支付");
		deliver(callResultActivity, Activity.RESULT_OK, result);
	}

	/** Hands a result to the activity's onActivityResult on its main thread, as a plugin's own screen does. */
	public static void deliver(final Activity activity, final int resultCode, final Intent data) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(activity, 1, resultCode, data);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}
