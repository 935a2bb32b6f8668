/*
 * Shows a full-screen plain view in the subclass's color, then calls the subclass's onSplashStop
 * after a fixed delay.
 */
package com.belsanex.cn.ganga.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

/**
 * 闪屏：以 getBackgroundColor() 的颜色显示片刻，然后回调 onSplashStop()
 */
public abstract class SFOnlineSplashActivity extends Activity {
	/**
	 * Delay in milliseconds before onSplashStop runs.
	 */
	private static final long SPLASH_TIME = 1500;

	public abstract int getBackgroundColor();

	public abstract void onSplashStop();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View splash = new View(this);
		splash.setBackgroundColor(getBackgroundColor());
		setContentView(splash);
		// The Handler uses the looper of the thread running onCreate, which is the main thread, so
		// onSplashStop runs there.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				onSplashStop();
			}
		}, SPLASH_TIME);
	}
}
