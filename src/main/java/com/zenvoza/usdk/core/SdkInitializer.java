/*
 * Starts a new background thread that asks NetInterface to refresh the server URLs, and returns at
 * once.
 */
package com.zenvoza.usdk.core;

/**
 * SDK初始化时的后台任务
 */
public class SdkInitializer {

	/**
	 * 在后台刷新服务器地址
	 */
	public static void init() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				NetInterface.refreshUrls();
			}
		}).start();
	}
}
