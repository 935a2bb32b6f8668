package com.belsanex.cn.ganga.helper;

import com.zenvoza.usdk.api.ZenvoZaApplication;
import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.zenvoza.usdk.api.SDKConfig;

public class SFOnlineApplication extends ZenvoZaApplication{
	
	String TAG = "C有游戏";
	
	@Override
	public void onCreate() {
		super.onCreate();
		SDKConfig config=new SDKConfig();
		config.setAppId(Long.parseLong(com.belsanex.cn.ganga.cyou.config.ChannelConfig.getInstance().appId));
		config.setAppKey(com.belsanex.cn.ganga.cyou.config.ChannelConfig.getInstance().appKey);
		config.setOrientation(com.belsanex.cn.ganga.cyou.config.ChannelConfig.getInstance().orientation);
		ZenvoZaSDK.init(config, new ZenvoZaInitListener(this));
	}

}
