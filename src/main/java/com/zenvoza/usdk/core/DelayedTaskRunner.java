/*
 * Runs tasks on the main thread after a delay through one shared Handler, and can be called from
 * any thread.
 */
package com.zenvoza.usdk.core;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程延时执行任务
 */
public class DelayedTaskRunner {
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void runDelayed(Runnable task, long delayMillis) {
		handler.postDelayed(task, delayMillis);
	}
}
