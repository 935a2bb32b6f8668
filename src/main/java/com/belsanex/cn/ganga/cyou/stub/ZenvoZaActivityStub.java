/*
 * Forwards the host activity's lifecycle events to the SDK's static lifecycle hooks, passing the
 * same activity along. Create, resume, pause, stop, restart and destroy are passed through.
 * Application init and destroy, activity results and new intents are accepted and ignored.
 */
package com.belsanex.cn.ganga.cyou.stub;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.belsanex.cn.ganga.base.IActivityStub;

public final class ZenvoZaActivityStub implements IActivityStub {
	
	private String logTag = "C有游戏";
	
	@Override
	public final void applicationInit(Activity app) {
		
	}

	@Override
	public final void applicationDestroy(Activity app) {
		
    }

	@Override
	public final void onCreate(Activity act) {
		// Logs at error level under the tag before handing the activity to the SDK.
		Log.e(logTag, "onCreate");
		ZenvoZaSDK.onCreate(act);
	}

	@Override
	public final void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public final void onResume(Activity act) {
		ZenvoZaSDK.onResume(act);
	}

	@Override
	public final void onPause(Activity act) {
		ZenvoZaSDK.onPause(act);
		
	}

	@Override
	public final void onDestroy(Activity act) {
		ZenvoZaSDK.onDestroy(act);
		
	}

	@Override
	public final void onStop(Activity act) {
		ZenvoZaSDK.onStop(act);
	}

	@Override
	public final void onRestart(Activity act) {
		ZenvoZaSDK.onRestart(act);
	}

	@Override
	public final void onNewIntent(Intent intent) {
	}

}
