/*
 * The base for a channel plugin. Subclasses must implement login and pay, and may override the
 * lifecycle hooks, which do nothing here. It also gives plugins shared helpers: token verification
 * against the SDK server, user id mapping, delivery of results to the game's handler, and closing
 * or restarting the app. Apart from the context, the state these helpers use lives in the core's
 * statics.
 */
package com.zenvoza.usdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.privalor.sdk.utils.Md5Util;
import com.zenvoza.usdk.api.IEventHandler;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.core.DelayedTaskRunner;
import com.zenvoza.usdk.core.NetInterface;
import com.zenvoza.usdk.core.ZenvoZaSdk;
import com.zenvoza.usdk.task.NetRequest;

import org.json.JSONObject;

/**
 * 第三方SDK插件的基类
 */
public abstract class AbsSDKPlugin {
	private final Context context;

	public AbsSDKPlugin(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void onApplicationCreate(Application app) {
	}

	public void onUSDKInit() {
	}

	/**
	 * The default id is the subclass's simple class name.
	 */
	public String getSdkId() {
		return getClass().getSimpleName();
	}

	public String getSDKParams() {
		return ZenvoZaSdk.getSdkParams();
	}

	public abstract void login(Activity activity);

	/**
	 * 注销当前用户
	 */
	public void logout(Activity activity) {
		// Only clears the core's current user. No onLogout event is sent here.
		setCurrentUser(null);
	}

	public abstract void pay(Activity activity, PayParams payParams);

	public void onCreate(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void setCurrentUser(UserInfo user) {
		ZenvoZaSdk.setCurrentUser(user);
	}

	/**
	 * 向USDK服务器验证渠道用户，成功时得到USDK的token。在工作线程调用
	 */
	public TokenVerifyResponse tokenVerify(Activity activity, String userId, String extra) {
		String appId = String.valueOf(ZenvoZaSdk.getAppId());
		// sign is the MD5 of app id, user id and app key joined with no separator. For example,
		// app 7 with user u1 hashes "7u1" followed by the key.
		String text = NetRequest.post(NetInterface.getSdkUrl(), "action", "tokenverify", "appid", appId,
				"channelid", ZenvoZaSdk.getChannelId(), "userid", userId, "extra", extra,
				"sign", Md5Util.md5(appId + userId + ZenvoZaSdk.getAppKey()));
		if (text == null) {
			// No answer gives null, so callers must handle null as well as a response whose
			// isSuccess is false.
			return null;
		}
		try {
			JSONObject json = new JSONObject(text);
			TokenVerifyResponse resp = new TokenVerifyResponse();
			// A missing code becomes -1, which isSuccess treats as failure.
			resp.code = json.optInt("code", -1);
			resp.msg = json.optString("msg");
			JSONObject data = json.optJSONObject("data");
			// Without a data object the token is null. A data object lacking utoken gives an empty
			// string.
			resp.uSdkToken = data != null ? data.optString("utoken") : null;
			return resp;
		} catch (Exception e) {
			// Unparsable text also gives null, the same as no answer.
			return null;
		}
	}

	/**
	 * token验证的结果
	 */
	public static class TokenVerifyResponse {
		/**
		 * code and msg are set only by tokenVerify. Code outside the package reads them through
		 * isSuccess and getRespMsg.
		 */
		int code;
		String msg;
		public String uSdkToken;

		public boolean isSuccess() {
			return code == 0;
		}

		public String getRespMsg() {
			return msg;
		}
	}

	/**
	 * 渠道用户ID转为USDK的用户ID
	 */
	public static String createUSDKUserId(String sid) {
		// For example, channel "c1" and sid "42" give "c1_42".
		return ZenvoZaSdk.getChannelId() + "_" + sid;
	}

	public static Activity getCurrentActivity() {
		return ZenvoZaSdk.getCurrentActivity();
	}

	/** 在主线程把事件交给游戏 */
	private static void notify(final Event event) {
		DelayedTaskRunner.runDelayed(new Runnable() {
			@Override
			public void run() {
				// The handler is looked up when the task runs, not when notify is called.
				event.send(ZenvoZaSdk.getEventHandler());
			}
		}, 0);
	}

	private interface Event {
		void send(IEventHandler handler);
	}

	public static void notifyLoginSuccess(final UserInfo user) {
		// Each notify method wraps one callback in an Event lambda, capturing its arguments as
		// they are at call time.
		notify(h -> h.onLoginSuccess(user));
	}

	public static void notifyLoginFailed(final String msg) {
		notify(h -> h.onLoginFailed(msg));
	}

	public static void notifyPaySuccess() {
		notify(h -> h.onPaySuccess());
	}

	public static void notifyPayFailed(final String msg) {
		notify(h -> h.onPayFailed(msg));
	}

	public static void notifyPayCancel() {
		notify(h -> h.onPayCancel());
	}

	public static void sendEvent(final int event, final Bundle data) {
		notify(h -> h.onEvent(event, data));
	}

	public static Bundle toMsgBundle(String msg) {
		Bundle bundle = new Bundle();
		// Builds the data bundle for sendEvent events that carry a reason under "msg".
		bundle.putString("msg", msg);
		return bundle;
	}

	public static void finishAllActivitys() {
		Activity current = ZenvoZaSdk.getCurrentActivity();
		Activity main = ZenvoZaSdk.getGameMainActivity();
		if (current != null) {
			current.finish();
		}
		// The main activity is finished only when it differs from the current one, so the same
		// activity is not finished twice.
		if (main != null && main != current) {
			main.finish();
		}
	}

	public static void killProcess() {
		// Ends the app's own process by its pid, then exits the VM with status 0.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * 重新打开游戏的启动界面，关闭现有界面
	 */
	public static void restartApp(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// NEW_TASK together with CLEAR_TASK starts the launch screen in a fresh task that replaces
		// the old one. NEW_TASK also allows starting it from a non-activity context. The recorded
		// activities are finished afterwards.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		finishAllActivitys();
	}
}
