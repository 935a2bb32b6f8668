/*
 * Immutable title and content pair, Serializable so it can travel as an intent extra to
 * PushMsgActivity.
 */
package com.zenvoza.usdk.entity;

import java.io.Serializable;

/**
 * 推送消息
 */
public class PushMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	public final String title;
	public final String content;

	public PushMessage(String title, String content) {
		this.title = title;
		this.content = content;
	}
}
