/*
 * Static holder for SDK-wide state (app context, third-party plugin, config, event handler,
 * logged-in user, activities) with init as the entry point. setAppCreated(true) must come before
 * init, or init throws; init also reads appContext and sdkPlugin, so those are set first, and init
 * returns false when no plugin is present. init stores config and handler, runs SdkInitializer,
 * fills in the channel id and calls the plugin's onUSDKInit. In the app's main process it then
 * fetches push messages on a background thread and opens PushMsgActivity for each, spaced 2000 ms
 * apart. The config getters at the end return fixed defaults while no config is stored.
 */
package com.zenvoza.usdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.zenvoza.usdk.api.IEventHandler;
import com.zenvoza.usdk.api.SDKConfig;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.entity.PushMessage;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.dialog.PushMsgActivity;
import com.zenvoza.usdk.task.PushMsgRequest;
import com.zenvoza.usdk.util.AppUtils;
import com.zenvoza.usdk.util.LogUtils;
import com.zenvoza.usdk.util.ResourceUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * SDK的管理类
 */
public class ZenvoZaSdk {
	private static boolean appCreated = false;
	private static AbsSDKPlugin sdkPlugin;
	private static String sdkParams;
	private static UserInfo currentUser;
	/**
	 * Held weakly, so getCurrentActivity returns null once the Activity has been garbage
	 * collected.
	 */
	private static WeakReference<Activity> activityRef;
	/**
	 * Held strongly, unlike the current activity, until it is replaced.
	 */
	private static Activity gameMainActivity;
	private static Context appContext;
	private static SDKConfig sdkConfig;
	private static IEventHandler eventHandler;
	private static boolean sdkInitialized = false;
	/**
	 * Running delay in milliseconds for scheduled push messages; each scheduled message adds 2000
	 * and the total carries over to later calls.
	 */
	private static int pushDelay = 0;

	/**
	 * 获得SDK的版本号
	 */
	public static int getVersionCode() {
		// Fixed in code, independent of the raw resource read by getVersionCode(Context).
		return 118;
	}

	/**
	 * 获得SDK的版本名称
	 */
	public static String getVersionName() {
		return "1.1.8";
	}

	/**
	 * 获得当前SDK的版本名称
	 */
	public static String getVersionName(Context ctx) {
		String defVersionName = "1.0.6";
		// Looks up the raw resource cgx_sdk_version, parses it as JSON and reads "versionname"; an
		// absent key keeps the fallback, and any exception from lookup, reading or parsing is
		// caught so the fallback is returned.
		try {
			int resId = ctx.getResources().getIdentifier("cgx_sdk_version",
					"raw", ctx.getPackageName());
			String json = ResourceUtils.readRawResource(ctx, resId);
			JSONObject jobj = new JSONObject(json);
			defVersionName = jobj.optString("versionname", defVersionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defVersionName;
	}

	/**
	 * 获得当前SDK的版本号
	 */
	public static int getVersionCode(Context ctx) {
		int defVersionCode = 106;
		// Same lookup as getVersionName(Context) but reads the integer key "versioncode", keeping
		// the fallback when the key is absent or anything throws.
		try {
			int resId = ctx.getResources().getIdentifier("cgx_sdk_version",
					"raw", ctx.getPackageName());
			String json = ResourceUtils.readRawResource(ctx, resId);
			JSONObject jobj = new JSONObject(json);
			defVersionCode = jobj.optInt("versioncode", defVersionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defVersionCode;
	}

	/**
	 * 设置是否已经创建Application
	 */
	public static void setAppCreated(boolean created) {
		ZenvoZaSdk.appCreated = created;
	}

	/**
	 * 是否已经创建了Application
	 * 
	 * @return true表示已经创建Application
	 */
	public static boolean isAppCreated() {
		return appCreated;
	}

	/**
	 * 设置第三方SDK的插件
	 */
	public static void setSdkPlugin(AbsSDKPlugin sdkPlugin) {
		ZenvoZaSdk.sdkPlugin = sdkPlugin;
	}

	/**
	 * 获得第三方SDK的插件
	 */
	public static AbsSDKPlugin getSdkPlugin() {
		return sdkPlugin;
	}

	/**
	 * 获得第三方平台的参数
	 */
	public static String getSdkParams() {
		return sdkParams;
	}

	/**
	 * 设置第三方的参数
	 */
	public static void setSdkParams(String sdkParams) {
		ZenvoZaSdk.sdkParams = sdkParams;
	}

	/**
	 * 获得当前登录的用户
	 */
	public static UserInfo getCurrentUser() {
		return currentUser;
	}

	/**
	 * 设置当前登录的用户
	 */
	public static void setCurrentUser(UserInfo user) {
		currentUser = user;
	}

	/**
	 * 获得当前所在的Activity
	 */
	public static Activity getCurrentActivity() {
		return activityRef != null ? activityRef.get() : null;
	}

	/**
	 * 设置当前的Activity
	 */
	public static void setCurrentActivity(Activity ctx) {
		// The old reference is cleared before being replaced.
		if (activityRef != null) {
			activityRef.clear();
		}
		activityRef = new WeakReference<Activity>(ctx);
	}

	/**
	 * 获得游戏的界面
	 */
	public static Activity getGameMainActivity() {
		return gameMainActivity;
	}

	/**
	 * 设置游戏的主界面
	 */
	public static void setGameMainActivity(Activity ctx) {
		gameMainActivity = ctx;
	}

	/**
	 * 当前是否有用户登录
	 * 
	 * @return true表示已有用户登录
	 */
	public static boolean isUserLoggedIn() {
		return currentUser != null;
	}

	/**
	 * 设置应用的Context
	 */
	public static void setAppContext(Context ctx) {
		appContext = ctx;
	}

	/**
	 * 获得应用的Context对象
	 */
	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * 获得SDK的配置对象
	 */
	public static SDKConfig getSdkConfig() {
		return sdkConfig;
	}

	/**
	 * 获得SDK的事件回调接口
	 */
	public static IEventHandler getEventHandler() {
		return eventHandler;
	}

	/**
	 * 初始化SDK
	 */
	public static boolean init(SDKConfig config, IEventHandler eventHandler) {
		// Stays true unless the plugin is missing; missing prerequisites throw instead of
		// returning false.
		boolean ret = true;
		if (!isAppCreated()) {
			throw new IllegalArgumentException(
					"ZenvoZaApplication没有实例化. 请继承CGamexApplication，或者在游戏方的Application的onCreate里调用CGamexSDK.onApplicationCreate函数");
		}
		if (config == null) {
			throw new IllegalArgumentException("sdkConfig is null.");
		}
		if (eventHandler == null) {
			throw new IllegalArgumentException("eventHandler is null.");
		}
		ZenvoZaSdk.sdkConfig = config;
		ZenvoZaSdk.eventHandler = eventHandler;

		// Runs after config and handler are stored, so getSdkConfig and getEventHandler return the
		// new values during it.
		SdkInitializer.init();

		String chid = AppUtils.getChannelId(ZenvoZaSdk.appContext);
		// A null or empty channel id from the app is replaced by a fixed channel id.
		if (TextUtils.isEmpty(chid)) {
			chid = "100000000010";
		}
		ZenvoZaSdk.sdkConfig.setChannelId(chid);

		LogUtils.log("--appid=" + sdkConfig.getAppId());
		// the key itself is kept out of the log
		LogUtils.log("--appkey=" + (TextUtils.isEmpty(sdkConfig.getAppKey()) ? "" : "***"));
		LogUtils.log("--channelid=" + sdkConfig.getChannelId());
		LogUtils.log("--orientation=" + sdkConfig.getOrientation());

		if (sdkPlugin == null) {
			LogUtils.log("--sdkPlugin is null.");
			ret = false;
		} else {
			LogUtils.log("--sdkPlugin=" + sdkPlugin.getClass().getName());
			LogUtils.log("--sdkId=" + sdkPlugin.getSdkId());
			LogUtils.log("--sdkParams=" + sdkPlugin.getSDKParams());

			// sdkInitialized is set only after onUSDKInit returns, so it stays false if that call
			// throws or no plugin exists.
			sdkPlugin.onUSDKInit();

			sdkInitialized = true;

			final String currProcessName = AppUtils.getProcessName(appContext);
			LogUtils.log("--processName=" + currProcessName);
			String pkgName = "";
			PackageInfo pkgInfo = AppUtils.getPackageInfo(appContext);
			if (pkgInfo != null) {
				pkgName = pkgInfo.packageName;
			}
			// Only the process named like the package fetches push messages, so other processes of
			// the app skip it; with no PackageInfo the name is empty and a non-empty process name
			// never matches.
			if (currProcessName != null && currProcessName.equals(pkgName)) {
				requestPushMessages();
			}
		}
		return ret;
	}

	/**
	 * 检测推送消息
	 */
	private static void requestPushMessages() {
		LogUtils.log("--requestPushMessage.");
		// The request runs on a new thread; each message is then handed to DelayedTaskRunner
		// rather than shown from this thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PushMsgRequest rq = new PushMsgRequest();
				final PushMsgRequest.PushMsgResult rt = rq.request();
				if (rt != null && rt.isSuccess()) {
					if (rt.firstMessage != null) {
						// With all three messages on a first call the delays are 2000, 4000 and
						// 6000 ms; a null message adds no delay, so the others are not spaced by a
						// gap.
						pushDelay += 2000;
						DelayedTaskRunner.runDelayed(new Runnable() {
							@Override
							public void run() {
								showPushMessage(rt.firstMessage);
							}
						}, pushDelay);
					}
					if (rt.secondMessage != null) {
						pushDelay += 2000;
						DelayedTaskRunner.runDelayed(new Runnable() {
							@Override
							public void run() {
								showPushMessage(rt.secondMessage);
							}
						}, pushDelay);
					}
					if (rt.thirdMessage != null) {
						pushDelay += 2000;
						DelayedTaskRunner.runDelayed(new Runnable() {
							@Override
							public void run() {
								showPushMessage(rt.thirdMessage);
							}
						}, pushDelay);
					}
				}
			}
		}).start();
	}

	private static void showPushMessage(PushMessage msgInfo) {
		Context ctx = ZenvoZaSdk.getAppContext();
		Intent intent = new Intent(ctx, PushMsgActivity.class);
		intent.putExtra("key_msginfo", msgInfo);
		// NEW_TASK is needed because the activity is started from the application context rather
		// than from an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	public static boolean isSdkInitialized() {
		return sdkInitialized;
	}

	/**
	 * 获得内部应用ID
	 */
	public static long getAppId() {
		// Before init stores a config, these getters return 0, "", "" and orientation 1.
		return sdkConfig != null ? sdkConfig.getAppId() : 0;
	}

	/**
	 * 获得应用的AppKey
	 */
	public static String getAppKey() {
		return sdkConfig != null ? sdkConfig.getAppKey() : "";
	}

	/**
	 * 获得渠道号
	 */
	public static String getChannelId() {
		return sdkConfig != null ? sdkConfig.getChannelId() : "";
	}

	/**
	 * 获得游戏配置的方向
	 */
	public static int getOrientation() {
		return sdkConfig != null ? sdkConfig.getOrientation()
				: 1;
	}
}
