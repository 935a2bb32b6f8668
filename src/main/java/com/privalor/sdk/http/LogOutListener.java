package com.privalor.sdk.http;

/**
 *退出接口
 * **/
public interface LogOutListener {
	/**
	 * @param message		退出提示信息
	 * **/
	void LogOut(String message);
	
}
