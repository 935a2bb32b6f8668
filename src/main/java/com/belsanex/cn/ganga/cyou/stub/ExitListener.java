/*
 * Connects the SDK's exit-game callback to the game's exit listener. When the SDK reports an exit,
 * it tells the listener the exit was confirmed and then finishes the activity that began the exit.
 */
package com.belsanex.cn.ganga.cyou.stub;

import android.app.Activity;

import com.zenvoza.usdk.api.IExitGameListener;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;

final class ExitListener implements IExitGameListener {
	private final SFOnlineExitListener listener;
	private final Activity activity;
	ExitListener(ZenvoZaExiter exiter,SFOnlineExitListener listen,Activity activity) {
		this.listener = listen;
		this.activity = activity;
	}
	@Override
	public final void onSdkExit() {
		// Passes true to the listener before closing the activity given at construction.
		listener.onSDKExit(true);
		activity.finish();
	}
}
