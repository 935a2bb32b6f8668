/*
 * Channel hooks that mirror the game activity's lifecycle. SFOnlineHelper forwards onCreate,
 * onPause, onResume, onStop and onDestroy through them.
 */
package com.belsanex.cn.ganga.base;

import android.app.Activity;
import android.content.Intent;

/**
 * 游戏Activity的生命周期
 */
public interface IActivityStub {
	void applicationInit(Activity app);

	void applicationDestroy(Activity app);

	void onCreate(Activity act);

	void onActivityResult(Activity act, int requestCode, int resultCode, Intent data);

	void onResume(Activity act);

	void onPause(Activity act);

	void onDestroy(Activity act);

	void onStop(Activity act);

	void onRestart(Activity act);

	void onNewIntent(Intent intent);
}
