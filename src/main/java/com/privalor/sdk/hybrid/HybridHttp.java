/*
 * Sends login and pay requests to a hybrid channel server. Login and OtherPay each build a JSON
 * parameter object, encode it with Encrypt, compress the encoded bytes with ZipUtils and POST them
 * through HttpManger. The reply is decoded, and an error field of "0" means success. A non-zero
 * login error, an unparsable reply or a failed request calls the HybridLogin fallback. A
 * successful pay reply goes to HybridPay, and pay failures go to the pay listener held by
 * JJWManager. setCallback and payInit drive the payment plugins.
 */
package com.privalor.sdk.hybrid;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.pribetra.plugin.api.PribetraPlugin;
import com.pribetra.plugin.exception.CrashHandler;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.privalor.sdk.JJWManager;
import com.privalor.sdk.http.HttpCallBackInterface;
import com.privalor.sdk.http.HttpManger;
import com.privalor.sdk.http.LoginListener;
import com.privalor.sdk.utils.DeviceUtils;
import com.privalor.sdk.utils.Encrypt;
import com.privalor.sdk.utils.JsonUtils;
import com.privalor.sdk.utils.OtherUtils;
import com.privalor.sdk.utils.ZipUtils;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

public class HybridHttp {
	// 公版登录接口渠道字段
	public static String CHANNEL = "99wan";

	// 登录接口地址
	public static String INTERFACE_LOGIN = "http://203.0.113.10:8800/index.php/channel/Test/login";
	// 支付接口地址
	public static String INTERFACE_PAY = "http://203.0.113.10:8800/index.php/channel/Test/pay";

	public static void HybridInit(Activity activity) {

	}

	/**
	 * Login calls this fallback with the same context and listener whenever the hybrid login does
	 * not complete.
	 */
	public static void HybridLogin(final Context context,
			LoginListener loginlistener) {

	}

	/**
	 * OtherPay calls this with the server's user id, the server's order number and the amount
	 * already divided by 100.
	 */
	public static void HybridPay(Context context, String productname,
			String userid, String orderid, String money) {

	}

	// 第三方登录接口
	public static void Login(final Context context, String userid,
			String username, String sign, final LoginListener loginlistener) {

		// Fields are packed in this order: user id, sign, channel, device info and game id. The
		// username argument is not sent.
		final String postParams = JsonUtils.String2JsonABC(userid,
				sign, CHANNEL, DeviceUtils.getDeviceInfo(context),
				DeviceUtils.gameid).toString();
		// Encoding happens before compression, so the request body is the compressed form of the
		// encoded text.
		String paramstext = Encrypt.encode(postParams);
		byte[] data = ZipUtils.compress(paramstext.getBytes());
		HttpEntity params = new ByteArrayEntity(data);

		HttpManger.getInstance().post(INTERFACE_LOGIN,
				new HttpCallBackInterface() {
					@Override
					public void onSuccess(String result) {
						try {
							// The reply is encoded text that is decoded before parsing. A missing
							// error or msg key throws JSONException and is handled by the catch
							// below.
							JSONObject json = new JSONObject(Encrypt
									.decode(result));

							String error = json.getString("error");
							String msg = json.getString("msg");

							if (error.equals("0")) {
								JSONObject data = json.getJSONObject("data");
								String closedtext = data
										.getString("closed");
								String jjw_userid = data
										.getString("userid");
								String jjw_sign = data.getString("sign");
								String jjw_logintime = data
										.getString("logintime");
								String jjw_username = data
										.getString("username");

								if (closedtext.equals("0")) {// 没被冻结，正常登陆
									// The listener receives the user id, username, login time and
									// sign from the server's reply, not the values the caller
									// passed in.
									loginlistener.LoginSuccess("success", jjw_userid, jjw_username, jjw_logintime, jjw_sign);
								} else {// 被冻结
									loginlistener.LoginFailure("账号已被冻结");
									Toast.makeText(context, "账号已被冻结", Toast.LENGTH_SHORT).show();
								}
							} else {
								// A non-zero error starts the fallback and also shows the mapped
								// server message. Example: msg "10007" is shown as 渠道已禁止登录.
								HybridLogin(context, loginlistener);
								HybridError.Error(context, msg);
							}

						} catch (Exception e) {
							HybridLogin(context, loginlistener);
							Toast.makeText(context, "服务器验证失败1", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String errorID) {
						// A network failure also falls back to HybridLogin, and the toast text
						// ends with the game id.
						HybridLogin(context, loginlistener);
						// 链接失败
						Toast.makeText(context,
								"网络链接失败" + DeviceUtils.gameid, Toast.LENGTH_SHORT).show();
					}
				}, params);
	}

	// 第三方支付接口
	public static void OtherPay(final Context context, final String userid,
			final String money, final String productname,
			final String orderid, final String customparameter) {
		String postParams = null;
		// With no custom parameter, the fixed text "sss" is sent in its place.
		if (OtherUtils.isEmpty(customparameter)) {
			postParams = JsonUtils.String2JsonABC(DeviceUtils.gameid,
					userid, money, productname, orderid, CHANNEL, "sss")
					.toString();
		} else {
			postParams = JsonUtils.String2JsonABC(DeviceUtils.gameid,
					userid, money, productname, orderid, CHANNEL,
					customparameter).toString();
		}

		String paramstext = Encrypt.encode(postParams);

		byte[] data = ZipUtils.compress(paramstext.getBytes());
		HttpEntity params = new ByteArrayEntity(data);

		HttpManger.getInstance().post(INTERFACE_PAY,
				new HttpCallBackInterface() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject json = new JSONObject(Encrypt
									.decode(result));
							String error = json.getString("error");

							// data, userid and payorer are read before error is checked. An error
							// reply without these keys throws and is reported as 充值失败2, not
							// through HybridError.
							JSONObject data = json.getJSONObject("data");

							String tuserid = data.getString("userid");
							String payorer = data.getString("payorer");

							if (error.equals("0")) {
								// money is read as hundredths: "600" becomes 6.0 and is passed on
								// as "6.0". Text that is not a number throws and ends in the
								// catch.
								float m = Float.valueOf(money);

								HybridPay(context, productname, tuserid, payorer,
										(m / 100) + "");
							} else {
								// The failure is reported before msg is read. If msg is missing,
								// the catch then reports a second failure, 充值失败2.
								JJWManager.getInstance().getPayListener()
										.PayFailure("充值失败1");
								String msg = json.getString("msg");
								HybridError.Error(context, msg);
							}
						} catch (Exception e) {
							JJWManager.getInstance().getPayListener()
									.PayFailure("充值失败2");
						}
					}

					@Override
					public void onFailure(String errorID) {
						// The error id from the HTTP layer is passed to the listener unchanged.
						JJWManager.getInstance().getPayListener()
								.PayFailure(errorID);
					}
				}, params);
	}

	/*
	 * 调起支付插件
	 */
	public static void setCallback(Activity activity, String data,
			String pay_platform) {
		// Only "21" uses the static plugin pay call. Every other value goes to the singleton
		// plugin with activity set as its result activity.
		if (pay_platform.equals("21")) {
			PribetraPlugin.pay(activity, data);
		} else {
			IpaynowPlugin.getInstance().setCallResultActivity(activity)
					.pay(data);
		}
	}

	/*
	 * init
	 */
	public static void payInit(Activity activity) {
		// 初始化插件
		IpaynowPlugin.getInstance().init(activity);
		// The payment plugin is initialised with the activity itself, and the crash handler with
		// the application context.
		CrashHandler.getInstance().init(
				activity.getApplicationContext());
	}

	/*
	 * onResume
	 */
	public static void onResume(Activity acitivty) {

	}

	/*
	 * onPause
	 */
	public static void onPause(Activity activity) {
	}

	/*
	 * onStop
	 */
	public static void onStop(Activity activity) {
	}

	/*
	 * onDestroy
	 */
	public static void onDestroy(Activity activity) {
	}
}
