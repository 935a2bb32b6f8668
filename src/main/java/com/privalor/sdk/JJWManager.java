/*
 * Single entry point a game uses for the SDK. init stores the host Activity and pay callback, sets
 * up shared preferences, login, device ids, the floating window and payment, and then posts a
 * version check. It must run before login, Pay or setGameInfo, which read the stored activity and
 * the logged-in user. Lifecycle methods forward to HybridHttp with the same activity. LogOut
 * notifies the registered listener and cancels the floating window.
 */
package com.privalor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.privalor.sdk.floatwindow.ACTFloat;
import com.privalor.sdk.http.HttpCallBackInterface;
import com.privalor.sdk.http.HttpManger;
import com.privalor.sdk.http.LogOutListener;
import com.privalor.sdk.http.LoginListener;
import com.privalor.sdk.http.PayListener;
import com.privalor.sdk.hybrid.HybridHttp;
import com.privalor.sdk.login.LoginManager;
import com.privalor.sdk.pay.PayActivity;
import com.privalor.sdk.utils.DeviceUtils;
import com.privalor.sdk.utils.Encrypt;
import com.privalor.sdk.utils.OtherUtils;
import com.privalor.sdk.utils.SharedPreferencesUtils;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class JJWManager {

	private String CHANNEL = "CHANNEL";
	public static String PAY_STYLE = "0";

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	public static JJWManager jjwManager;
	private Activity activity;

	private LogOutListener logoutListener;
	private PayListener payListener;

	public void setLogOutListerner(LogOutListener logoutListener) {
		this.logoutListener = logoutListener;
	}

	public void LogOut() {

		// Nothing happens, not even cancelling the floating window, until setLogOutListerner has
		// been called.
		if (!OtherUtils.isEmpty(logoutListener)) {
			logoutListener.LogOut("success");
			ACTFloat.getInstance().cancel();
		}
	}

	public static JJWManager getInstance() {
		if (OtherUtils.isEmpty(jjwManager)) {
			jjwManager = new JJWManager();
		}
		return jjwManager;
	}

	public Activity getActivity() {
		return activity;
	}

	public PayListener getPayListener() {
		return payListener;
	}

	public void init(Activity activity, LoginListener listener,PayListener payListener) {
		this.activity = activity;
		this.payListener=payListener;
		SharedPreferencesUtils.initSharedPreferences(activity);
		LoginManager.getInstance().init(activity,listener);

        DeviceUtils.getGameAndAppId(activity);

        ACTFloat.getInstance().init(activity);
		HybridHttp.payInit(activity);
		// Update runs last because it reads DeviceUtils.gameid, the channel and the activity that
		// the earlier steps set up.
		Update();

	}

	private void Update() {


			String Channel;
			// The hybrid payment channel takes priority, and the DeviceUtils channel is used only
			// when that one is empty.
			if (!OtherUtils.isEmpty(HybridHttp.CHANNEL)) {
				Channel=HybridHttp.CHANNEL;
			}else {
				Channel= DeviceUtils.Gamechannel;
			}

			HttpEntity entity = Encrypt.encryptWithABC(DeviceUtils.gameid,Channel,DeviceUtils.getAppVersionName(activity));

			HttpManger.getInstance().post(Constants.UPDATE, new HttpCallBackInterface() {

				@Override
				public void onSuccess(String successMsg) {

					try {
						// The response is decoded before JSON parsing, and any parse error or
						// missing key lands in the catch, so no prompt is shown.
						JSONObject object = new JSONObject(Encrypt.decode(successMsg));
						String error = object.getString("error");
						// The prompt needs a non-empty error field and then a non-empty version,
						// title and url.
						if (!OtherUtils.isEmpty(error)) {
							JSONObject data = object.getJSONObject("data");
							String version = data.getString("version");
							String info = data.getString("title");
							String url = data.getString("url");

							if (!OtherUtils.isEmpty(version) && !OtherUtils.isEmpty(info) && !OtherUtils.isEmpty(url)) {
								LoginManager.getInstance().getUpdateView().show(info,version,url);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(String errorID) {
				}
			}, entity);



	}



	public void login() {
		LoginManager.getInstance().login();

	}

	public void Pay(String money,String productname, String paygameorder,String customparameter) {

        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        // Without a member id the user sees a toast and no payment screen opens.
        if (OtherUtils.isEmpty(userInfo.getMemberid())) {
            Toast.makeText(activity, "请先登录才能支付",Toast.LENGTH_SHORT).show();
        }else {
            // The four payment values reach PayActivity as string extras under these keys.
            Intent intent = new Intent(activity, PayActivity.class);
            intent.putExtra("money",money);
            intent.putExtra("productname",productname);
            intent.putExtra("paygameorder",paygameorder);
            intent.putExtra("customparameter",customparameter);
            activity.startActivity(intent);
        }
	}

	public void setGameInfo(String playerid,String nickname, String profession, String lvl, String gang, String diamonds, String viplvl,
						 String gamename,String servicename) {
		// The logged-in user's player id goes first, ahead of the nine role fields, and the server
		// reply is ignored either way.
		HttpEntity entity = Encrypt.encryptWithABC(LoginManager.getInstance().getUserInfo().getPlayerid(),playerid, nickname, profession, lvl, gang, diamonds, viplvl, gamename, servicename);

		HttpManger.getInstance().post(Constants.GAME_GATHER, new HttpCallBackInterface() {

			@Override
			public void onSuccess(String response) {


			}

			@Override
			public void onFailure(String errorID) {


			}
		}, entity);

	}

	public void onResume() {
		HybridHttp.onResume(activity);
	}

	public void onPause() {
		HybridHttp.onPause(activity);
	}

	public void onStop() {
		HybridHttp.onStop(activity);
	}

	public void onDestroy() {
        // The floating window is removed before HybridHttp is torn down.
        ACTFloat.getInstance().remove();
		HybridHttp.onDestroy(activity);
	}

}
