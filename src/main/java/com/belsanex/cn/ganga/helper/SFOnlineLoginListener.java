/*
 * Game-side login callbacks. The ZenvoZa channel passes null for customParams.
 */
package com.belsanex.cn.ganga.helper;

/**
 * 登录回调
 */
public interface SFOnlineLoginListener {
	void onLoginSuccess(SFOnlineUser user, Object customParams);

	void onLoginFailed(String error, Object customParams);

	void onLogout(Object customParams);
}
