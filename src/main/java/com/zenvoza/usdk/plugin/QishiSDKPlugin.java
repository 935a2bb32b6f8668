/*
 * Adapts a third-party login and payment SDK, reached through the VqsManager singleton, to the
 * AbsSDKPlugin contract. The manager is fetched in onApplicationCreate, which must therefore run
 * before any other method here. It is initialised only inside the first login call, which
 * registers the login, pay and logout listeners. The plugin forwards activity lifecycle events to
 * the manager and turns its listener callbacks into the base class's notify calls.
 */
package com.zenvoza.usdk.plugin;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.dalreno.sdk.VqsManager;
import com.dalreno.sdk.http.LogOutListener;
import com.dalreno.sdk.http.LoginListener;
import com.dalreno.sdk.http.PayListener;

import org.json.JSONObject;

public class QishiSDKPlugin extends AbsSDKPlugin {

	private VqsManager mVqsManager;

	private boolean mIsInited;

	public QishiSDKPlugin(Context context) {
		super(context);
	}

	@Override
	public void onApplicationCreate(Application app) {
		this.mVqsManager = VqsManager.getInstance();

	}
	
	private LoginListener mLoginListener=new LoginListener() {
		
		@Override
		public void LoginSuccess(String result, String userID, String userName,
				String logintime, String sign) {
			// The vendor user id is mapped to this SDK's id form before token verification, so the
			// UserInfo that is stored holds the mapped id, not userID.
			final String userid = QishiSDKPlugin.createUSDKUserId(userID);
			// Verification runs on a new thread. It ends in exactly one notify call: success with
			// the stored user, the server's message, a generic failure when the response is null,
			// or a generic failure on any exception.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Activity activity = QishiSDKPlugin.getCurrentActivity();
						TokenVerifyResponse resp = QishiSDKPlugin.this.tokenVerify(activity, userid, null);
						if (resp != null) {
							if (resp.isSuccess()) {
								String utoken = resp.uSdkToken;
								UserInfo ui = new UserInfo(userid, utoken);
								QishiSDKPlugin.this.setCurrentUser(ui);
								QishiSDKPlugin.notifyLoginSuccess(ui);
							} else {
								QishiSDKPlugin.notifyLoginFailed(resp.getRespMsg());
							}
						} else {
							QishiSDKPlugin.notifyLoginFailed("登录失败.");
						}
					} catch (Exception e) {
						e.printStackTrace();
						QishiSDKPlugin.notifyLoginFailed("登录异常");
					}
				}
			}).start();
		}
		
		@Override
		public void LoginFailure(String errorID) {
			// Failure is reported through sendEvent with code 18 and the error id bundled, not
			// through notifyLoginFailed.
			QishiSDKPlugin.sendEvent(18, QishiSDKPlugin.toMsgBundle(errorID));
		}
	};

	@Override
	public void login(final Activity activity) {
		// The flag makes init and listener registration happen once, on the first login. Later
		// calls only trigger login again.
		if (!mIsInited) {
			mVqsManager.init(activity, mLoginListener, new PayListenerImpl());
			mVqsManager
			.setLogOutListerner(logOutListener);
			mIsInited=true;
		}
		mVqsManager.login();
	}

	@Override
	public void pay(final Activity activity, PayParams payParams) {
		// Order data arrives as a JSON string. Missing keys become "". For example,
		// {"money":"6","orderid":"A1"} calls Pay("6", "", "A1", ""); note that productname comes
		// before orderid in the call.
		String serverPayData = payParams.getServerPayData();
		if (!TextUtils.isEmpty(serverPayData)) {
			try {
				JSONObject job = new JSONObject(serverPayData);
				String money = job.optString("money", "");
				String orderid = job.optString("orderid", "");
				String productname = job.optString("productname", "");
				String customparameter = job.optString("customparameter", "");
				mVqsManager.Pay(money, productname, orderid, customparameter);
			} catch (Exception e) {
				e.printStackTrace();
				QishiSDKPlugin.notifyPayFailed("充值异常.");
				// The toast is posted to the UI thread because this catch may run on whatever
				// thread called pay.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, "充值异常.", Toast.LENGTH_SHORT).show();
					}
				});
			}
		} else {
			// Empty or null pay data fails without a toast, unlike malformed JSON.
			QishiSDKPlugin.notifyPayFailed("充值异常.");
		}

	}
	
	@Override
	public void onPause(Activity activity) {
		mVqsManager.onPause();
		super.onPause(activity);
	}

	@Override
	public void onStop(Activity activity) {
		mVqsManager.onStop();
		super.onStop(activity);
	}

	@Override
	public void onResume(Activity activity) {
		mVqsManager.onResume();
		super.onResume(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		// A failure in the vendor's onDestroy is swallowed so that the base class's onDestroy
		// still runs.
		try {
			mVqsManager.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy(activity);
	}
	
	// 实现充值监听接口
	class PayListenerImpl implements PayListener {
		@Override
		public void PayFailure(String msg) {
			QishiSDKPlugin.notifyPayFailed(msg);
		}
		@Override
		public void PaySuccess(String msg) {
			// The vendor's message is dropped, and only the bare success or cancel is reported.
			QishiSDKPlugin.notifyPaySuccess();
		}
		
		@Override
		public void PayCancel(String msg) {
			QishiSDKPlugin.notifyPayCancel();
		}
	}
	
	// 实例化注销监听
	private LogOutListener logOutListener = new LogOutListener() {
		@Override
		public void LogOut(String reslut) {
			// On the matched manufacturer and model, an alarm relaunches the app's launch activity
			// 200 ms later, and then every activity is finished and the process is killed. Every
			// other device uses restartApp.
			if (Build.MANUFACTURER != null && Build.MANUFACTURER.contains("Meizu") && Build.MODEL != null
					&& Build.MODEL.contains("M")) {
				Intent i = getContext().getPackageManager()
						.getLaunchIntentForPackage(getContext().getPackageName());
				PendingIntent restartIntent = PendingIntent.getActivity(
						getContext().getApplicationContext(), -1, i,
						Intent.FLAG_ACTIVITY_NEW_TASK);
				AlarmManager mgr = (AlarmManager) getContext()
						.getSystemService(Context.ALARM_SERVICE);
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200,
						restartIntent);
				QishiSDKPlugin.finishAllActivitys();
				QishiSDKPlugin.killProcess();
			} else {
				QishiSDKPlugin.restartApp(getContext());
			}
		};
	};
}
