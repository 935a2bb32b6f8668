package com.belsanex.cn.ganga.helper;

/**
 * 退出回调
 */
public interface SFOnlineExitListener {
	/**
	 * @param ifExit 玩家是否确认退出
	 */
	void onSDKExit(boolean ifExit);

	/**
	 * 渠道没有退出框，由游戏自己处理
	 */
	void onNoExiterProvide();
}
