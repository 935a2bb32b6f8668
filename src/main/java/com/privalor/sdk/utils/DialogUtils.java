/*
 * Builds a centered, wrap-content Dialog around a given view, styled by a style resource looked up
 * by name, and optionally blocks cancelling and the back key.
 */
package com.privalor.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 创建Dialog工具类
 */
public class DialogUtils {

	public static Dialog build(Context context, View v, boolean isBackCannel) {
		Dialog dialog = new Dialog(context, ViewUtils.getIdByName(context, "style", "recommend_isntall_style"));
		dialog.setContentView(v);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		Window win = dialog.getWindow();
		win.setAttributes(lp);
		win.setGravity(Gravity.CENTER);
		// A non-Activity context gets a system window type; the second setType replaces the first,
		// leaving TYPE_SYSTEM_ALERT.
		if (!(context instanceof Activity)) {
			win.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
			win.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		// When isBackCannel is false, setCancelable(false) blocks normal cancelling and the key
		// listener also consumes KEYCODE_BACK by returning true.
		if (!isBackCannel) {
			dialog.setCancelable(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				}
			});
		}
		return dialog;
	}
}
