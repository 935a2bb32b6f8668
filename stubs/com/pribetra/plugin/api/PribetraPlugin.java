/*
 * Stand-in for the Pribetra payment plugin: no payment can be made here, so every pay answers unpaid,
 * handing the activity result code 0x1020 with respCode "-1" (failed), as the plugin does.
 */
package com.pribetra.plugin.api;

import android.app.Activity;
import android.content.Intent;

import com.ipaynow.plugin.api.IpaynowPlugin;

public class PribetraPlugin {

	public static void pay(Activity activity, String data) {
		IpaynowPlugin.deliver(activity, 0x1020, new Intent().putExtra("respCode", "-1"));
	}
}
