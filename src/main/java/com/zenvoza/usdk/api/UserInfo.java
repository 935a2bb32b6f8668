/*
 * An immutable user id and token pair, sent as userid and utoken when a payment order is created.
 */
package com.zenvoza.usdk.api;

/**
 * USDK的用户
 */
public class UserInfo {
	private final String userId;
	private final String token;

	public UserInfo(String userId, String token) {
		this.userId = userId;
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}
}
