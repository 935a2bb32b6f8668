/*
 * Splash screen built on the SDK's splash base class, which shows a white background and then
 * starts the xiyou223 game activity, finishing itself so Back skips it.
 */
package com.fendenia.xiyou223;

import android.content.Intent;

import com.belsanex.cn.ganga.helper.SFOnlineSplashActivity;

public class SplashActivity extends SFOnlineSplashActivity {

	@Override
	public int getBackgroundColor() {
		// 返回SplashActivity背景颜色值
		return android.graphics.Color.WHITE;
	}

	@Override
	public void onSplashStop() {
		// 闪屏页面停止时回调,子类可以在此方法中打开自己想打开的Activity
		Intent intent = new Intent(this, xiyou223.class);
		startActivity(intent);
		finish();
    }
}
