package com.zenvoza.usdk.api;

/**
 * 退出游戏的回调
 */
public interface IExitGameListener {
	/**
	 * 玩家确认退出
	 */
	void onSdkExit();
}
