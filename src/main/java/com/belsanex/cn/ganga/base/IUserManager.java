/*
 * Channel login and logout. Results reach the game through the SFOnlineLoginListener handed to
 * setUserListener.
 */
package com.belsanex.cn.ganga.base;

import android.app.Activity;

import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;

/**
 * 用户登录、注销
 */
public interface IUserManager {
	void login(Activity activity, Object extra);

	void logout(Activity activity, Object extra);

	void setUserListener(Activity activity, SFOnlineLoginListener listener);
}
