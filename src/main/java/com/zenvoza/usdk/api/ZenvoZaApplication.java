/*
 * Prepares the core at app start. It marks the app as created and stores the application context.
 * It then builds the channel plugin, registers it in the core and runs the plugin's own
 * application setup.
 */
package com.zenvoza.usdk.api;

import android.app.Application;

import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.core.ZenvoZaSdk;
import com.zenvoza.usdk.plugin.QishiSDKPlugin;

/**
 * 游戏的Application需继承此类，在ZenvoZaSDK.init之前准备好USDK
 */
public class ZenvoZaApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ZenvoZaSdk.setAppCreated(true);
		ZenvoZaSdk.setAppContext(getApplicationContext());
		AbsSDKPlugin plugin = new QishiSDKPlugin(getApplicationContext());
		ZenvoZaSdk.setSdkPlugin(plugin);
		plugin.onApplicationCreate(this);
	}
}
