/*
 * Looks up resource ids by type and name at runtime and finds views by those ids.
 */
package com.privalor.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 按名字查找资源和控件
 */
public class ViewUtils {

	public static int getIdByName(Context context, String type, String name) {
		// getIdentifier returns 0 when no resource of that type and name exists in the app's
		// package.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static View find(View view, String type, String name) {
		return view.findViewById(getIdByName(view.getContext(), type, name));
	}

	public static View find(Activity activity, String type, String name) {
		return activity.findViewById(getIdByName(activity, type, name));
	}
}
