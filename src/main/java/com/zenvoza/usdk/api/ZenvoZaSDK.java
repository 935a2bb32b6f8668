/*
 * The facade the game calls. Lifecycle calls go to the plugin held by the core, after onCreate and
 * onResume record the main or current activity. pay creates an order on the SDK server on a new
 * thread, then hands the filled PayParams to the plugin. Order failures reach the game through
 * onPayFailed. exit only asks the player to confirm.
 */
package com.zenvoza.usdk.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.core.DelayedTaskRunner;
import com.zenvoza.usdk.core.NetInterface;
import com.zenvoza.usdk.core.ZenvoZaSdk;
import com.zenvoza.usdk.task.NetRequest;

import org.json.JSONObject;

/**
 * USDK对游戏的接口
 */
public class ZenvoZaSDK {

	/**
	 * Returns whatever the core's init returns.
	 */
	public static boolean init(SDKConfig config, IEventHandler eventHandler) {
		return ZenvoZaSdk.init(config, eventHandler);
	}

	public static void onCreate(Activity activity) {
		// The main activity is recorded only here, while the current activity is also updated on
		// resume. finishAllActivitys and getCurrentActivity read these values.
		ZenvoZaSdk.setGameMainActivity(activity);
		ZenvoZaSdk.setCurrentActivity(activity);
		plugin().onCreate(activity);
	}

	public static void onResume(Activity activity) {
		ZenvoZaSdk.setCurrentActivity(activity);
		plugin().onResume(activity);
	}

	public static void onPause(Activity activity) {
		plugin().onPause(activity);
	}

	public static void onStop(Activity activity) {
		plugin().onStop(activity);
	}

	public static void onRestart(Activity activity) {
		plugin().onRestart(activity);
	}

	public static void onDestroy(Activity activity) {
		plugin().onDestroy(activity);
	}

	public static void login(Activity activity) {
		plugin().login(activity);
	}

	public static void logout(Activity activity) {
		plugin().logout(activity);
	}

	/**
	 * 向USDK服务器下单，得到支付数据后交给渠道插件支付
	 */
	public static void pay(final Activity activity, final PayParams payParams) {
		// Runs on a new thread because the order request is a blocking network call.
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserInfo user = ZenvoZaSdk.getCurrentUser();
				// The arguments after the url alternate between name and value. With no current
				// user, userid and utoken are sent as empty strings.
				String text = NetRequest.post(NetInterface.getSdkUrl(), "action", "createorder",
						"appid", String.valueOf(ZenvoZaSdk.getAppId()), "channelid", ZenvoZaSdk.getChannelId(),
						"userid", user != null ? user.getUserId() : "", "utoken", user != null ? user.getToken() : "",
						"cporderid", payParams.getOrderId(), "price", String.valueOf(payParams.getPrice()),
						"productname", payParams.getProductName(), "buynum", String.valueOf(payParams.getBuyNum()),
						"serverid", payParams.getServerId(), "roleid", payParams.getRoleId(),
						"rolename", payParams.getRoleName(), "rolelevel", payParams.getRoleLevel());
				try {
					JSONObject json = new JSONObject(text);
					// A missing code counts as -1, so only an explicit 0 goes on. For example,
					// {"code":2,"msg":"x"} gives onPayFailed("x").
					if (json.optInt("code", -1) != 0) {
						AbsSDKPlugin.notifyPayFailed(json.optString("msg"));
						return;
					}
					payParams.setServerPayData(json.getJSONObject("data").toString());
				} catch (Exception e) {
					// Unparsable text, or an answer without a data object, ends here with a fixed
					// failure message.
					AbsSDKPlugin.notifyPayFailed("下单失败");
					return;
				}
				// The plugin's pay is handed to DelayedTaskRunner with no delay instead of being
				// called on this worker thread.
				DelayedTaskRunner.runDelayed(new Runnable() {
					@Override
					public void run() {
						plugin().pay(activity, payParams);
					}
				}, 0);
			}
		}).start();
	}

	/**
	 * 请玩家确认退出游戏
	 */
	public static void exit(Activity activity, GameInfo gameInfo, final IExitGameListener listener) {
		// The dialog shows the role and server names. Only the positive button calls onSdkExit,
		// and the negative button's null listener just dismisses the dialog.
		new AlertDialog.Builder(activity)
				.setTitle("退出游戏")
				.setMessage(gameInfo.getRoleName() + "（" + gameInfo.getServerName() + "），确定退出游戏吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onSdkExit();
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/**
	 * Each forwarding call reads the core's plugin again rather than caching it.
	 */
	private static AbsSDKPlugin plugin() {
		return ZenvoZaSdk.getSdkPlugin();
	}
}
