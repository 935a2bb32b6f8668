/*
 * Runs the SDK's own account flows: sending an SMS code, logging in, registering by phone or by
 * game id, and auto-login. Each flow encrypts its fields with Encrypt.encryptWithABC and posts
 * them through HttpManger. Replies handled here are decoded and count as success only when error
 * is "0". Other replies show text through ErrorUtils, and network failures show the "404" message.
 * Views and the current user live in the LoginManager singleton, which these methods show, hide
 * and fill. A successful Login fills UserInfo, saves credentials through IDUtils and closes the
 * login view. It then starts the floating button and shows the notice or bind prompt, and only
 * after that tells the listener.
 */
package com.privalor.sdk.login;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privalor.sdk.ErrorUtils;
import com.privalor.sdk.JJWManager;
import com.privalor.sdk.UserInfo;
import com.privalor.sdk.floatwindow.ACTFloat;
import com.privalor.sdk.http.HttpCallBackInterface;
import com.privalor.sdk.http.HttpManger;
import com.privalor.sdk.http.LoginListener;
import com.privalor.sdk.utils.DeviceUtils;
import com.privalor.sdk.utils.Encrypt;
import com.privalor.sdk.utils.IDUtils;
import com.privalor.sdk.utils.Md5Util;
import com.privalor.sdk.utils.OtherUtils;
import com.privalor.sdk.utils.SharedPreferencesUtils;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 登录业务逻辑
 */
public class LoginFunc {
	/**
	 * Mutable static that nothing in this file reads or writes.
	 */
	public static String PW_NOW = "";// 当前使用的密码
	public static final String PW_YET = "YOUR_PASSWORD";
	/**
	 * SharedPreferences key under which sendMsg saves the msgid returned for the last code sent.
	 */
	public static final String MSGID_SP = "msgid_sp";

	public static void sendMsg(final Activity activity, String phonenumber,
			String type, final Handler handler, final ImageView unclicked_img,
			final ImageView click_img, final TextView code_time_tv) {
		// While the request runs, the idle image is hidden and the pressed image is shown.
		HttpEntity params = Encrypt.encryptWithABC(phonenumber, type);
		unclicked_img.setVisibility(View.INVISIBLE);
		click_img.setVisibility(View.VISIBLE);
		HttpManger.getInstance().post("http://api.sdk-service.example/sendmsg",
				new HttpCallBackInterface() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject json = new JSONObject(Encrypt
									.decode(result));
							String error = json.getString("error");
							if (!OtherUtils.isEmpty(error)
									&& error.equals("0")) {// 发送成功
								JSONObject data = json.getJSONObject("data");
								String msgid = data.getString("msgid");
								// If the reply succeeds but msgid is empty, nothing changes and
								// the pressed image stays visible.
								if (!OtherUtils.isEmpty(msgid)) {
									SharedPreferencesUtils.setStringDate(
											MSGID_SP, msgid);
									// The caller's handler receives what 0 only after the msgid
									// has been saved. After that, the countdown text replaces both
									// images.
									handler.sendEmptyMessage(0);
									unclicked_img.setVisibility(View.INVISIBLE);
									code_time_tv.setVisibility(View.VISIBLE);
									click_img.setVisibility(View.INVISIBLE);
								}
							} else {
								// This branch, the catch and onFailure all restore the idle image
								// so the user can request again.
								unclicked_img.setVisibility(View.VISIBLE);
								click_img.setVisibility(View.INVISIBLE);
								String msg = json.getString("msg");
								ErrorUtils.Error(activity, msg);
							}
						} catch (JSONException e) {
							unclicked_img.setVisibility(View.VISIBLE);
							click_img.setVisibility(View.INVISIBLE);
							ErrorUtils.Error(activity, "");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String errorID) {
						unclicked_img.setVisibility(View.VISIBLE);
						click_img.setVisibility(View.INVISIBLE);
						// 链接失败
						ErrorUtils.Error(activity, "404");
					}
				}, params);
	}

	/*
	 * 登录
	 */
	public static void Login(final Activity activity, final String username,
			final String pw_md5, final LoginListener loginlistener) {
		// 登录按钮转菊花
		LoginManager.getInstance().getLoadingView().show();
		// Fields are sent in this order: game id, username, password hash, channel, device info,
		// resource channel. AutoLogin sends the same six fields in the same order to the same
		// address.
		HttpEntity params = Encrypt.encryptWithABC(DeviceUtils.gameid,
				username, pw_md5, DeviceUtils.Gamechannel,
				DeviceUtils.getDeviceInfo(activity),
				DeviceUtils.getGameRSChannel(activity));
		HttpManger.getInstance().post("http://api.sdk-service.example/login",
				new HttpCallBackInterface() {
					@Override
					public void onSuccess(String result) {
						try {
							// The spinner is cancelled before parsing, so it closes on every
							// reply, including replies that fail to parse.
							LoginManager.getInstance().getLoadingView().cancel();

							JSONObject json = new JSONObject(Encrypt
									.decode(result));
							String error = json.getString("error");

							if (!OtherUtils.isEmpty(error)
									&& error.equals("0")) { // 登陆成功

								JSONObject data = json.getJSONObject("data");

								// getInt throws if rebate_type is missing or not a number. Every
								// getString below also requires its key, so one absent key sends
								// the whole login to the catch.
								int rebate_type = data.getInt("rebate_type");// 是否有玩家奖励
								String rebate = data.getString("rebate");// 玩家奖励比例
								String discount = data.getString("discount");// 折扣

								String Memberid = data
										.getString("memberid"); // 用户ID
								String Playerid = data
										.getString("playerid");// 玩家ID
								String isbind = data.getString("isbinding");// 是否已绑定手机
								String jjw_username = data
										.getString("username");
								String isphoneuser = data
										.getString("mobileregister");
								String gamenotice = data
										.getString("gamenotice");
								String sign = data.getString("sign");
								String logintime = data
										.getString("logintime");
								String phonenumber = data
										.getString("phonenumber");
								String usercoin = data.getString("usercoin");
								
								// The pay type goes into the static JJWManager.PAY_STYLE, not into
								// UserInfo.
								JJWManager.PAY_STYLE = data.getString("pay_type");
								// The stored username is the server's value, while the stored
								// password is the hash that was sent.
								setUserInfo(jjw_username, pw_md5, Memberid,
										Playerid, isbind, isphoneuser,
										gamenotice, phonenumber, usercoin,
										rebate_type, rebate, discount);

								LoginManager.getInstance().getLoginView()
										.cancel();// 关闭登陆显示
								// username here is the name this call logged in with, which after
								// an error "2" retry is the server-given account.
								IDUtils.setUserID(username, pw_md5);// 保存用户名
								// The floating button and the notice or bind prompt are shown
								// before the listener hears of success.
								StartFloatWindow();
								showNotice();
								loginlistener.LoginSuccess("success", Playerid,
										jjw_username, logintime, sign);
							} else if (!OtherUtils.isEmpty(error)
									&& error.equals("2")) {// 用返回的账号重新登录
								JSONObject data = json.getJSONObject("data");
								String account = data
										.getString("account");
								// Example: error 2 with account abc reruns Login as abc with the
								// same hash. That call shows the spinner again and gets its own
								// callback.
								Login(activity, account, pw_md5, loginlistener);
							} else {
								String msg = json.getString("msg");
								// An error reply with an empty msg tells neither the user nor the
								// listener.
								if (!OtherUtils.isEmpty(msg)) {
									ErrorUtils.Error(activity, msg);
									loginlistener.LoginFailure(msg);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Any exception, including a missing field, reports "error" to the
							// listener and shows ErrorUtils' text for an empty code.
							loginlistener.LoginFailure("error");
							ErrorUtils.Error(activity, "");
						}
					}

					@Override
					public void onFailure(String errorID) {
						LoginManager.getInstance().getLoadingView().cancel();
						// 链接失败
						ErrorUtils.Error(activity, "404");
						loginlistener.LoginFailure("error");
					}
				}, params);
	}

	/*
	 * 手机注册
	 */
	public static void PhoneRegister(final Activity activity,
			final String phonenumber, final String code, final String pw,
			final String msgid) {
		// The password is sent both hashed with Md5Util and as typed, together with the device's
		// phone number from DeviceUtils.
		HttpEntity params = Encrypt.encryptWithABC(
					DeviceUtils.gameid,
					phonenumber, 
					code, 
					Md5Util.md5(pw),
					msgid, 
					DeviceUtils.Gamechannel, 
					DeviceUtils.getPhoneNumber(activity), 
					pw,
					DeviceUtils.getGameRSChannel(activity));
		HttpManger.getInstance().post(
				"http://api.sdk-service.example/register",
				new HttpCallBackInterface() {
					@Override
					public void onSuccess(String result) {
						try {
							LoginManager.getInstance().getLoadingView().cancel();
							// 验证返回Json
							JSONObject json = new JSONObject(Encrypt
									.decode(result));

							String error = json.getString("error");
							if (!OtherUtils.isEmpty(error)
									&& error.equals("0")) { // 已成功注册，切换到登录

								// Saves the phone number with the hashed password, then swaps the
								// register view for the login view. No login request is made here.
								IDUtils.setUserID(phonenumber, Md5Util.md5(pw));// 保存用户名
								LoginManager.getInstance().getRegisterView().cancel();
								LoginManager.getInstance().getLoginView().show();

							} else {
								String msg = json.getString("msg");
								if (!OtherUtils.isEmpty(msg))
									ErrorUtils.Error(activity, msg);

							}
						} catch (JSONException e) {
							ErrorUtils.Error(activity, "");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String errorID) {
						LoginManager.getInstance().getLoadingView().cancel();
						// 链接失败
						ErrorUtils.Error(activity, "404");
					}
				}, params);
	}

	/*
	 * 游戏ID注册
	 */
	public static void IDRegister(final Activity activity, final String userid,
			final String pw) {
		LoginManager.getInstance().getLoadingView().show();
		HttpEntity params = Encrypt.encryptWithABC(DeviceUtils.gameid, userid,
				Md5Util.md5(pw), DeviceUtils.Gamechannel,
				DeviceUtils.getPhoneNumber(activity), pw,
				DeviceUtils.getGameRSChannel(activity));

		HttpManger.getInstance().post("http://api.sdk-service.example/registernts",
				new HttpCallBackInterface() {
					@Override
					public void onSuccess(String result) {
						// Cancelled before the try, so the spinner closes even when the reply
						// cannot be parsed.
						LoginManager.getInstance().getLoadingView().cancel();
						try {
							// 验证返回Json
							JSONObject json = new JSONObject(Encrypt
									.decode(result));
							String error = json.getString("error");
							if (!OtherUtils.isEmpty(error)
									&& error.equals("0")) { // 已成功注册，切换到登录

								IDUtils.setUserID(userid, Md5Util.md5(pw));// 保存用户名

								LoginManager.getInstance().getRegisterView().cancel();
								LoginManager.getInstance().getLoginView().show();

							} else {
								String msg = json.getString("msg");
								// Unlike PhoneRegister, msg is passed to ErrorUtils even when it
								// is empty.
								ErrorUtils.Error(activity, msg);

							}
						} catch (JSONException e) {
							ErrorUtils.Error(activity, "");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String errorID) {
						LoginManager.getInstance().getLoadingView().cancel();
						ErrorUtils.Error(activity, "404");

					}
				}, params);
	}

	/*
	 * 自动登录
	 */
	public static void AutoLogin(Activity activity, UserInfo userinfo,
			HttpCallBackInterface callback) {
		// The password sent is whatever UserInfo holds, which after Login is the hash stored by
		// setUserInfo. Handling of the reply is left entirely to callback.
		HttpEntity params = Encrypt.encryptWithABC(DeviceUtils.gameid,
				userinfo.getUsername(), userinfo.getPassword(),
				DeviceUtils.Gamechannel, DeviceUtils.getDeviceInfo(activity),
				DeviceUtils.getGameRSChannel(activity));
		HttpManger.getInstance().post("http://api.sdk-service.example/login", callback,
				params);
	}

	/*
	 * 启动悬浮按钮
	 */
	public static void StartFloatWindow() {
		ACTFloat.getInstance().show();
	}

	/*
	 * 存放用户信息
	 */
	public static void setUserInfo(String username, String pw,
			String Memberid, String Playerid, String isbind,
			String isphoneuser, String gamenotice, String phonenumber,
			String usercoin, int rebate_type, String rebate, String discount) {
		// Username, password and notice are overwritten only when non-empty, so earlier values
		// survive. The other fields are always overwritten, even with empty strings.
		if (!OtherUtils.isEmpty(username))
			LoginManager.getInstance().getUserInfo().setUsername(username);
		if (!OtherUtils.isEmpty(pw))
			LoginManager.getInstance().getUserInfo().setPassword(pw);
		if (!OtherUtils.isEmpty(gamenotice))
			LoginManager.getInstance().getUserInfo().setNotice(gamenotice);

		LoginManager.getInstance().getUserInfo().setMemberid(Memberid);
		LoginManager.getInstance().getUserInfo().setPlayerid(Playerid);
		LoginManager.getInstance().getUserInfo().setIsbind(isbind);
		LoginManager.getInstance().getUserInfo().setIsphoneuser(isphoneuser);
		LoginManager.getInstance().getUserInfo().setPhonenumber(phonenumber);
		LoginManager.getInstance().getUserInfo().setUsercoin(usercoin);
		LoginManager.getInstance().getUserInfo().setRebate_type(rebate_type);
		LoginManager.getInstance().getUserInfo().setRebate(rebate);
		LoginManager.getInstance().getUserInfo().setDiscount(discount);

	}

	/*
	 * 显示公告
	 */
	public static void showNotice() {
		String notice_url = LoginManager.getInstance().getUserInfo().getNotice();
		// A non-empty notice opens the notice view, and otherwise the bind check runs. Both
		// branches close the auto-login view.
		if (!OtherUtils.isEmpty(notice_url)) {
			LoginManager.getInstance().getNoticeView().show();
            LoginManager.getInstance().getAutoLoginView().cancel();
		} else {
            LoginManager.getInstance().getAutoLoginView().cancel();
			showBind();
		}
	}

	/*
	 * 显示绑定手机提示
	 */
	public static void showBind() {
		// The prompt appears only when isbind is not "1" and is24hLater for key BIND_NOTICE
		// returns false. When no prompt is shown, showNotice has already closed the auto-login
		// view.
		if (!LoginManager.getInstance().getUserInfo().getIsbind()
                .equals("1")
                && !OtherUtils.is24hLater("BIND_NOTICE")) {// 是否绑定
            LoginManager.getInstance().getBindNoticeView().show();
            LoginManager.getInstance().getAutoLoginView().cancel();
        }
	}
	
}
