/*
 * Shows toasts from any thread by posting a message to a handler bound to the main looper, which
 * then shows the toast with the application context.
 */
package com.zenvoza.usdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.zenvoza.usdk.core.ZenvoZaSdk;

public class ToastHelper {
	public static void showShortToast(String msg) {
		Message message = handler.obtainMessage();
		message.what = 1;
		message.arg1 = Toast.LENGTH_SHORT;
		message.obj = msg;
		message.sendToTarget();
	}
	public static void showLongToast(String msg) {
		Message message = handler.obtainMessage();
		message.what = 1;
		message.arg1 = Toast.LENGTH_LONG;
		message.obj = msg;
		message.sendToTarget();
	}

	private static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Context context = ZenvoZaSdk.getAppContext();
			switch (msg.what) {
			case 1:
				// A message with no text, or with a non-String object, is dropped silently.
				if (msg.obj == null) {
					break;
				}
				if (msg.obj instanceof String) {
					Toast.makeText(context, (String) msg.obj, msg.arg1).show();
				}
				break;
			default:
				break;
			}
		}
	};
}
