/*
 * Runs at application start-up. After the base class starts, it sets up the crash-reporting agent
 * with this application as its context. It then builds the SDK configuration from the channel
 * config and initialises the SDK.
 */
package com.belsanex.cn.ganga.helper;

import com.zenvoza.usdk.api.ZenvoZaApplication;
import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.zenvoza.usdk.api.SDKConfig;
import com.belsanex.cn.ganga.cyou.stub.ZenvoZaInitListener;

public class SFOnlineApplication extends ZenvoZaApplication{
	
	String TAG = "C有游戏";
	
	@Override
	public void onCreate() {
		super.onCreate();
		// init uses this static context for its setup, so the context must be assigned first.
		com.testin.agent.core.TestinApplication.context = this;
		com.testin.agent.core.TestinApplication.config = new com.testin.agent.TestinAgentConfig(false);
		com.testin.agent.core.TestinApplication.getInstance().init();
		SDKConfig config=new SDKConfig();
		// appId is parsed as a long, so a non-numeric value throws NumberFormatException during
		// start-up.
		config.setAppId(Long.parseLong(com.belsanex.cn.ganga.cyou.config.ChannelConfig.getInstance().appId));
		config.setAppKey(com.belsanex.cn.ganga.cyou.config.ChannelConfig.getInstance().appKey);
		config.setOrientation(com.belsanex.cn.ganga.cyou.config.ChannelConfig.getInstance().orientation);
		ZenvoZaSDK.init(config, new ZenvoZaInitListener(this));
	}

}
