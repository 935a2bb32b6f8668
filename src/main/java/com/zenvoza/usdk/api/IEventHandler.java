/*
 * Callbacks through which the SDK reports login, logout, payment results and other numbered events
 * to the game. AbsSDKPlugin delivers them.
 */
package com.zenvoza.usdk.api;

import android.os.Bundle;

/**
 * SDK的事件回调接口，在主线程回调
 */
public interface IEventHandler {
	void onLoginSuccess(UserInfo user);

	void onLoginFailed(String msg);

	void onLogout();

	void onPaySuccess();

	void onPayFailed(String msg);

	void onPayCancel();

	/**
	 * 其他事件，如18：渠道登录失败，data中的"msg"为原因
	 */
	void onEvent(int event, Bundle data);
}
