/*
 * Runs the channel's exit flow and reports the outcome to the given listener.
 */
package com.belsanex.cn.ganga.base;

import android.app.Activity;

import com.belsanex.cn.ganga.helper.SFOnlineExitListener;

/**
 * 退出游戏
 */
public interface IExiter {
	void exit(Activity activity, SFOnlineExitListener listener);
}
