/*
 * A plain holder for the settings the game passes to ZenvoZaSDK.init together with its event
 * handler. The setters store values as given and do no checks.
 */
package com.zenvoza.usdk.api;

/**
 * SDK的配置
 */
public class SDKConfig {
	private long appId;
	private String appKey;
	private int orientation;
	private String channelId;

	public long getAppId() {
		return appId;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
}
