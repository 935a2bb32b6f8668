/*
 * Shows registration as a dialog with two modes: phone number with SMS code, or username with a
 * repeated password. The constructor runs initRegisterView, which finds every widget, builds the
 * dialog and wires the listeners, so show and cancel depend on it having run. Tapping the code
 * label runs sendSMS. On a success reply it stores the returned msgid under "msgid_sp" and starts
 * a 60-second countdown that keeps the label unclickable. The register button reads RegisterMode,
 * which only changeRegisterMode sets, to pick which fields to check and which LoginFunc call to
 * make. The phone path reads the stored msgid back. The back image gets the caller's listener.
 */
package com.privalor.sdk.login.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privalor.sdk.ErrorUtils;
import com.privalor.sdk.http.HttpCallBackInterface;
import com.privalor.sdk.http.HttpManger;
import com.privalor.sdk.login.LoginFunc;
import com.privalor.sdk.login.LoginManager;
import com.privalor.sdk.utils.DialogUtils;
import com.privalor.sdk.utils.Encrypt;
import com.privalor.sdk.utils.OtherUtils;
import com.privalor.sdk.utils.SharedPreferencesUtils;
import com.privalor.sdk.utils.ViewUtils;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class RegisterView {

	private View register_view;
	private Dialog registerdialog;
	private TextView jjw_register_register_tv;
	private EditText jjw_register_phonenumber_et, jjw_register_phonecode_et,
			jjw_register_phone_pw_et;
	private EditText jjw_register_username_et, jjw_register_username_pw_et,
			jjw_register_username_pw2_et;
	private Activity activity;

	private ImageView jjw_register_back_img;

	private LinearLayout jjw_username_register_ll, jjw_phonenumber_register_ll;
	private TextView jjw_register_code_time_tv;
	private CheckBox jjw_register_checkbox;
	/**
	 * Built at the end of initRegisterView with 60000 ms in total and 1000 ms ticks. It is started
	 * only after sendSMS gets a non-empty msgid.
	 */
	CountDownTimerUtils countDownTimerUtils;
	/**
	 * True selects the phone fields and false the username fields. It starts true, so the register
	 * button uses phone validation until the user switches.
	 */
	public boolean RegisterMode = true;
	private LinearLayout jjw_phonenumber_clicked_ll, jjw_username_clicked_ll;
	private ImageView jjw_register_change_username_iv,
			jjw_register_change_phonenumber_iv;
	private OnClickListener registerListener;
	private TextView jjw_register_protocol_tv;

	// 手机号短信验证码倒计时

	class CountDownTimerUtils extends CountDownTimer {
		/**
		 * 构造函数
		 * 
		 * @param millisInFuture
		 * @param countDownInterval
		 */
		public CountDownTimerUtils(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The timer can still tick while the dialog is off screen, so each callback checks
			// activity before touching resources. Any exception is printed rather than thrown from
			// the timer.
			if (activity != null) {
				try {
					// The label stays unclickable on every tick, so a new SMS request cannot be
					// sent until onFinish makes it clickable again.
					jjw_register_code_time_tv.setClickable(false);
					// Integer division drops the fraction. For example, 42500 ms left gives 42,
					// and the label ends in "(42)".
					jjw_register_code_time_tv.setText("重新获取("
							+ millisUntilFinished / 1000 + ")");
					jjw_register_code_time_tv.setTextColor(activity
							.getResources().getColor(
									ViewUtils.getIdByName(activity, "color",
											"jjw_code_color2")));
					jjw_register_code_time_tv
							.setBackgroundResource(ViewUtils.getIdByName(
									activity, "drawable",
									"jjw_get_button_code2"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFinish() {
			if (activity != null) {
				try {
					// Restores the label text, its clickability, the first colour and the first
					// background, ready for another request.
					jjw_register_code_time_tv.setText("获取验证码");
					jjw_register_code_time_tv.setClickable(true);
					jjw_register_code_time_tv.setTextColor(activity
							.getResources().getColor(
									ViewUtils.getIdByName(activity, "color",
											"jjw_code_color")));
					jjw_register_code_time_tv
							.setBackgroundResource(ViewUtils.getIdByName(
									activity, "drawable",
									"jjw_get_button_code1"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取验证码
	 */

	private void sendSMS() {
		// The phone number is checked first for emptiness and then for format. Each failure shows
		// its own toast, and no request is sent.
		String phonenumber = jjw_register_phonenumber_et.getText().toString();
		if (!OtherUtils.isEmpty(phonenumber)) {
			if (OtherUtils.isMobileNum(phonenumber)) {
				HttpEntity sms = Encrypt.encryptWithABC(phonenumber, "1");
				HttpManger.getInstance().post("http://sdk-api.example/sendmsg",
						new HttpCallBackInterface() {

							@Override
							public void onSuccess(String result) {
								try {
									JSONObject jsonObj = new JSONObject(
											Encrypt.decode(result));
									String error = jsonObj.getString("error");
									// Only an "error" value of exactly "0" counts as success. Any
									// other value shows the server's "msg" text through
									// ErrorUtils.
									if (!OtherUtils.isEmpty(error)
											&& error.equals("0")) {

										JSONObject data = jsonObj
												.getJSONObject("data");
										String msgid = data.getString("msgid");
										// An empty msgid starts no countdown and stores nothing.
										if (!OtherUtils.isEmpty(msgid)) {
											// The countdown starts before the msgid is saved. The
											// register click later reads that saved value from
											// "msgid_sp" and sends it with the code.
											countDownTimerUtils.start();
											SharedPreferencesUtils
													.setStringDate(
															"msgid_sp",
															msgid);
											Log.e("", "发送成功");

										}

									} else {
										String msg = jsonObj.getString("msg");
										ErrorUtils.Error(activity, msg);
									}
								} catch (Exception e) {
									// A failure to decode or parse, or a missing key, is reported
									// with the same "404" code as a network failure in onFailure.
									ErrorUtils.Error(activity, "404");
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(String errorID) {
								ErrorUtils.Error(activity, "404");
							}
						}, sms);
			} else {
				Toast.makeText(activity, "手机号不合法", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(activity, "手机号不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Clears the inputs of both modes each time. A running countdown and the stored msgid are left
	 * as they are.
	 */
	public void show() {
		registerdialog.show();
		// 每次显示窗口的时候，全部清空
		jjw_register_phonenumber_et.setText("");
		jjw_register_phonecode_et.setText("");
		jjw_register_phone_pw_et.setText("");
		jjw_register_username_et.setText("");
		jjw_register_username_pw_et.setText("");
		jjw_register_username_pw2_et.setText("");
	}

	public void cancel() {
		registerdialog.cancel();
	}

	/**
	 * Builds the whole view at once, so the dialog exists before show can be called.
	 * registerListener is kept only for the back image.
	 */
	public RegisterView(Activity activity, OnClickListener registerListener) {
		this.activity = activity;
		this.registerListener = registerListener;
		initRegisterView();
	}

	/**
	 * 注册页面
	 */
	private void initRegisterView() {
		// The layout, like every widget below, is looked up by resource name rather than by a
		// generated constant.
		register_view = View.inflate(activity, ViewUtils.getIdByName(activity,
				"layout", "jjw_register_layout"), null);
		jjw_register_change_username_iv = (ImageView) ViewUtils.find(
				register_view, "id", "jjw_register_change_username_iv");
		jjw_register_change_phonenumber_iv = (ImageView) ViewUtils.find(
				register_view, "id", "jjw_register_change_phonenumber_iv");
		jjw_register_back_img = (ImageView) ViewUtils.find(register_view, "id",
				"jjw_register_back_img");
		jjw_register_register_tv = (TextView) ViewUtils.find(register_view,
				"id", "jjw_register_register_tv");
		jjw_register_phonenumber_et = (EditText) ViewUtils.find(register_view,
				"id", "jjw_register_phonenumber_et");
		jjw_register_phonecode_et = (EditText) ViewUtils.find(register_view,
				"id", "jjw_phoneregister_phonecode_et");
		jjw_register_phone_pw_et = (EditText) ViewUtils.find(register_view,
				"id", "jjw_phoneregister_pw_et");
		jjw_register_username_et = (EditText) ViewUtils.find(register_view,
				"id", "jjw_usernameregister_username_et");
		jjw_register_username_pw_et = (EditText) ViewUtils.find(register_view,
				"id", "jjw_usernameregister_pw_et");
		jjw_register_username_pw2_et = (EditText) ViewUtils.find(register_view,
				"id", "jjw_usernameregister_pw_et2");
		jjw_register_code_time_tv = (TextView) ViewUtils.find(register_view,
				"id", "jjw_register_code_time_tv");
		jjw_phonenumber_clicked_ll = (LinearLayout) ViewUtils.find(
				register_view, "id", "jjw_phonenumber_clicked_ll");
		jjw_username_clicked_ll = (LinearLayout) ViewUtils.find(register_view,
				"id", "jjw_username_clicked_ll");
		jjw_username_register_ll = (LinearLayout) ViewUtils.find(register_view,
				"id", "jjw_username_register_ll");
		jjw_phonenumber_register_ll = (LinearLayout) ViewUtils.find(
				register_view, "id", "jjw_phonenumber_register_ll");
		jjw_register_checkbox = (CheckBox) ViewUtils.find(register_view, "id",
				"jjw_register_checkbox");
		jjw_register_protocol_tv = (TextView) ViewUtils.find(register_view,
				"id", "jjw_register_protocol_tv");

		// The dialog is built only after all widgets are found, because it wraps the same
		// register_view.
		registerdialog = DialogUtils.build(activity, register_view, false);

		// 给手机号注册加一个点击事件,点击获取短信
		jjw_register_code_time_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSMS();
			}
		});

		jjw_register_protocol_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// webview
				OtherUtils.startWeb(activity, "http://sdk-api.example/protocol",
						"用户注册协议");
			}
		});

		// 换成用户名注册
		jjw_register_change_username_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeRegisterMode(false);
			}
		});
		// 换成手机号注册
		jjw_register_change_phonenumber_iv
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						changeRegisterMode(true);
					}
				});

		// cancel退出注册页面

		jjw_register_back_img.setOnClickListener(registerListener);

		// 注册,手机号注册需要验证码,用户名注册不需要
		jjw_register_register_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 按当前注册模式注册
				if (RegisterMode) {
					// 手机号注册
					String phonenumber = jjw_register_phonenumber_et.getText()
							.toString();
					String code = jjw_register_phonecode_et.getText()
							.toString();
					String pw = jjw_register_phone_pw_et.getText().toString();
					String msgid = SharedPreferencesUtils
							.getStringDate("msgid_sp");
					// The checks run in order, and only the first failure shows a toast. For
					// example, with the box unchecked and the phone empty, only the agreement
					// message appears.
					if (!jjw_register_checkbox.isChecked()) {// 如果没有同意条款不能注册
						Toast.makeText(activity, "同意注册协议才能注册",
								Toast.LENGTH_SHORT).show();
					} else if (OtherUtils.isEmpty(phonenumber)) {
						Toast.makeText(activity, "手机号不能为空",
								Toast.LENGTH_SHORT).show();
					} else if (OtherUtils.isEmpty(code)) {
						Toast.makeText(activity, "验证码不能为空",
								Toast.LENGTH_SHORT).show();
					} else if (OtherUtils.isEmpty(pw)) {
						Toast.makeText(activity, "密码不能为空", Toast.LENGTH_SHORT)
								.show();
					} else if (pw.length() < 6) {
						Toast.makeText(activity, "密码不能少于6位",
								Toast.LENGTH_SHORT).show();
					} else if (OtherUtils.isEmpty(msgid)) {
						Toast.makeText(activity, "获取验证码有误,请重新获取",
								Toast.LENGTH_SHORT).show();
					} else {
						// The loading view is shown just before the request is handed to
						// LoginFunc.
						LoginManager.getInstance().getLoadingView().show();
						LoginFunc.PhoneRegister(activity, phonenumber, code, pw,
								msgid);
					}

				} else {
					// 用户名注册
					String userid = jjw_register_username_et.getText()
							.toString();
					String pw1 = jjw_register_username_pw_et.getText()
							.toString();
					String pw2 = jjw_register_username_pw2_et.getText()
							.toString();
					if (!jjw_register_checkbox.isChecked()) {// 如果没有同意条款不能注册
						Toast.makeText(activity, "同意注册协议才能注册",
								Toast.LENGTH_SHORT).show();
					} else if (OtherUtils.isEmpty(userid)) {
						Toast.makeText(activity, "用户名不能为空!",
								Toast.LENGTH_SHORT).show();
					} else if (OtherUtils.isEmpty(pw1)
							|| OtherUtils.isEmpty(pw2)) {
						Toast.makeText(activity, "密码不能为空!",
								Toast.LENGTH_SHORT).show();
					} else if (pw1.length() < 6) {
						Toast.makeText(activity, "密码不能少于6位",
								Toast.LENGTH_SHORT).show();
					} else if (!pw1.equals(pw2)) {
						Toast.makeText(activity, "两次密码不一致!",
								Toast.LENGTH_SHORT).show();
					} else {
						LoginManager.getInstance().getLoadingView().show();
						LoginFunc.IDRegister(activity, userid, pw1);
					}
				}
			}
		});

		// Created last, after the listeners are attached. No click can arrive before the
		// constructor returns, so sendSMS always finds it set.
		countDownTimerUtils = new CountDownTimerUtils(60000, 1000);
	}

	/**
	 * Returns the back image, the view that carries the caller's listener, not the whole register
	 * view.
	 */
	public View getRegister() {
		return jjw_register_back_img;
	}

	/**
	 * 切换注册模式
	 */
	private void changeRegisterMode(boolean isPhoneNumber) {
		// Toggles two tab indicators and two form sections together. INVISIBLE keeps the hidden
		// section's space, so the layout does not shift when the mode changes.
		if (isPhoneNumber) {
			jjw_phonenumber_clicked_ll.setVisibility(View.VISIBLE);
			jjw_username_clicked_ll.setVisibility(View.INVISIBLE);
			// Setting the flag here is what makes the register button validate and submit the
			// section now visible.
			RegisterMode = true;
			jjw_username_register_ll.setVisibility(View.INVISIBLE);
			jjw_phonenumber_register_ll.setVisibility(View.VISIBLE);
		} else {
			jjw_phonenumber_clicked_ll.setVisibility(View.INVISIBLE);
			jjw_username_clicked_ll.setVisibility(View.VISIBLE);
			RegisterMode = false;
			jjw_username_register_ll.setVisibility(View.VISIBLE);
			jjw_phonenumber_register_ll.setVisibility(View.INVISIBLE);
		}
	}
}
