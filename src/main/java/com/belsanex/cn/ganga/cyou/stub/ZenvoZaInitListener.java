/*
 * Turns the channel SDK's login, logout and payment events into calls on the game's login listener
 * and on the current payment's callback.
 */
package com.belsanex.cn.ganga.cyou.stub;

import android.os.Bundle;

import com.belsanex.cn.ganga.cyou.config.ChannelConfig;
import com.belsanex.cn.ganga.helper.SFOnlineApplication;
import com.belsanex.cn.ganga.helper.SFOnlineUser;
import com.zenvoza.usdk.api.IEventHandler;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.core.ZenvoZaSdk;

/**
 * 把USDK的事件转为游戏的回调
 */
public final class ZenvoZaInitListener implements IEventHandler {
	/** 渠道登录失败的事件 */
	private static final int EVENT_LOGIN_FAILED = 18;

	public ZenvoZaInitListener(SFOnlineApplication app) {
	}

	/**
	 * The user's productCode is the channel app id from ChannelConfig, and no custom params are
	 * passed on.
	 */
	@Override
	public void onLoginSuccess(UserInfo user) {
		SFOnlineUser sfUser = new SFOnlineUser(ChannelConfig.getInstance().appId, ZenvoZaSdk.getChannelId(),
				user.getUserId(), user.getToken());
		ZenvoZaUserManager.getUserListener().onLoginSuccess(sfUser, null);
	}

	@Override
	public void onLoginFailed(String msg) {
		ZenvoZaUserManager.getUserListener().onLoginFailed(msg, null);
	}

	@Override
	public void onLogout() {
		ZenvoZaUserManager.getUserListener().onLogout(null);
	}

	/**
	 * Payment results go to the payCallback of the PayInfo that ZenvoZaCharger.getPendingPayInfo
	 * returns.
	 */
	@Override
	public void onPaySuccess() {
		ZenvoZaCharger.getPendingPayInfo().payCallback.onSuccess("success");
	}

	@Override
	public void onPayFailed(String msg) {
		ZenvoZaCharger.getPendingPayInfo().payCallback.onFailed(msg);
	}

	/**
	 * A cancel reaches the game as a failure with the message "cancel".
	 */
	@Override
	public void onPayCancel() {
		ZenvoZaCharger.getPendingPayInfo().payCallback.onFailed("cancel");
	}

	/**
	 * Only the login-failure event code is handled, by passing the bundle's "msg" to
	 * onLoginFailed. Every other code is ignored.
	 */
	@Override
	public void onEvent(int event, Bundle data) {
		if (event == EVENT_LOGIN_FAILED) {
			onLoginFailed(data.getString("msg"));
		}
	}
}
