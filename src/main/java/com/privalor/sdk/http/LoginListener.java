package com.privalor.sdk.http;

/**
 * 登录接口
 * **/
public interface LoginListener {
	/**
	 * 登陆成功
	 * @param pid		平台用户ID，唯一值
	 * @param token			平台TOKEN
	 * @param userName		平台用户名称
	 * @param isFcm			用户是否实名
	 * @param age			用户年龄
	 * **/
	void LoginSuccess(String pid,String token,String userName,String isFcm,String age);
	/**
	 * 登陆失败
	 * **/
	void LoginFailure(String message);
}
