/*
 * Resets a forgotten password with a phone verification code, without needing a logged-in user.
 * onCreate wires the views, hands the phone field and code controls to SendSMSUtils with "0", and
 * asks the server for a support contact to show in a label. change() checks the phone, code and
 * password, plus a message id saved under "msgid_sp", and then posts an encrypted reset request.
 * On success the server returns the account name, which is saved with the new password hash
 * through IDUtils. The login view is then refreshed through LoginManager and the screen closes.
 */
package com.privalor.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privalor.sdk.ErrorUtils;
import com.privalor.sdk.http.HttpCallBackInterface;
import com.privalor.sdk.http.HttpManger;
import com.privalor.sdk.login.LoginManager;
import com.privalor.sdk.utils.Encrypt;
import com.privalor.sdk.utils.IDUtils;
import com.privalor.sdk.utils.Md5Util;
import com.privalor.sdk.utils.OtherUtils;
import com.privalor.sdk.utils.SendSMSUtils;
import com.privalor.sdk.utils.SharedPreferencesUtils;
import com.privalor.sdk.utils.ViewUtils;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class ForgetPWActivity extends Activity implements View.OnClickListener {
	/** 取消 */
	private TextView jjw_forgetpw_activity_back_tv;
	/** 客服QQ */
	private TextView jjw_forgetpw_activity_qq_tv;
	/** 手机号 */
	private EditText jjw_forgetpw_activity_phonenumber_et;
	/** 验证码 */
	private EditText jjw_forgetpw_activity_code_et;
	/** 新密码 */
	private EditText jjw_forgetpw_activity_newpw_et;
	/** 获取验证码 */
	private ImageView jjw_forgetpw_activity_getcode_unclicked_iv;
	/** 获取验证码(已点击) */
	private ImageView jjw_forgetpw_activity_getcode_clicked_iv;
	/** 验证码剩余时间 */
	private TextView jjw_forgetpw_activity_code_time_tv;
	/** 修改密码 */
	private TextView jjw_forgetpw_activity_change_tv;

	/**
	 * Loading overlay shown while the reset request is pending.
	 */
	private RelativeLayout jjw_forget_pw_activity_loading_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ViewUtils.getIdByName(this, "layout",
				"jjw_forget_pw_activity"));
		initView();

		// Must run after initView, because it receives the view fields initView fills.
		initSMS();

		// The contact lookup runs independently of the reset; if it fails, the label keeps its
		// layout text.
		getQQ();
	}

	private void initSMS() {
		SendSMSUtils.init(this, jjw_forgetpw_activity_phonenumber_et, jjw_forgetpw_activity_code_time_tv, jjw_forgetpw_activity_getcode_unclicked_iv, jjw_forgetpw_activity_getcode_clicked_iv, "0");
	}

	/**
	 * 查询客服QQ
	 */
	private void getQQ() {
		// This post is made without a request entity, unlike the reset call below.
		HttpManger.getInstance().post("http://api.sdkhost.example/qqserver",
				new HttpCallBackInterface() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject json = new JSONObject(Encrypt
									.decode(result));
							String error = json.getString("error");
							if (!OtherUtils.isEmpty(error)
									&& error.equals("0")) {
								// Reads the array at data.qq and shows only the "qq" value of its
								// first entry; for [{"qq":"A"},{"qq":"B"}] the label shows A.
								JSONArray qq = json.getJSONObject("data")
										.getJSONArray("qq");

								// Guards against an empty array; a missing "data" or "qq" key
								// would already have thrown and been caught below.
								if (!OtherUtils.isEmpty(qq) && qq.length() > 0) {
									String qq1 = qq.getJSONObject(0).getString(
											"qq");
									jjw_forgetpw_activity_qq_tv
											.setText("客服QQ : " + qq1);
								}
							}
						} catch (Exception e) {
							// Errors are only logged, and the label stays unchanged.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String errorID) {

					}
				});
	}

	private void initView() {
		jjw_forgetpw_activity_qq_tv = (TextView) ViewUtils.find(this, "id",
				"jjw_forgetpw_activity_qq_tv");
		jjw_forgetpw_activity_phonenumber_et = (EditText) ViewUtils.find(this,
				"id", "jjw_forgetpw_activity_phonenumber_et");
		jjw_forgetpw_activity_code_et = (EditText) ViewUtils.find(this, "id",
				"jjw_forgetpw_activity_code_et");
		jjw_forgetpw_activity_newpw_et = (EditText) ViewUtils.find(this, "id",
				"jjw_forgetpw_activity_newpw_et");
		jjw_forgetpw_activity_getcode_unclicked_iv = (ImageView) ViewUtils
				.find(this, "id", "jjw_forgetpw_activity_getcode_unclicked_iv");
		jjw_forgetpw_activity_getcode_clicked_iv = (ImageView) ViewUtils.find(
				this, "id", "jjw_forgetpw_activity_getcode_clicked_iv");
		jjw_forgetpw_activity_code_time_tv = (TextView) ViewUtils.find(this,
				"id", "jjw_forgetpw_activity_code_time_tv");
		jjw_forgetpw_activity_change_tv = (TextView) ViewUtils.find(this, "id",
				"jjw_forgetpw_activity_change_tv");
		jjw_forget_pw_activity_loading_rl = (RelativeLayout) ViewUtils.find(
				this, "id", "jjw_forget_pw_activity_loading_rl");
		jjw_forgetpw_activity_back_tv = (TextView) ViewUtils.find(this, "id",
				"jjw_forgetpw_activity_back_tv");
		// The back button uses the activity's own listener, while change gets an anonymous one.
		jjw_forgetpw_activity_back_tv.setOnClickListener(this);
		jjw_forgetpw_activity_change_tv
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						change();
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (OtherUtils.isclicked(v, jjw_forgetpw_activity_back_tv)) {
			finish();
		}
	}

	/**
	 * 修改
	 */
	private void change() {
		String phonenumber = jjw_forgetpw_activity_phonenumber_et.getText()
				.toString();
		String code = jjw_forgetpw_activity_code_et.getText().toString();
		final String pw = jjw_forgetpw_activity_newpw_et.getText().toString();
		// Read before validation, so an empty value can be caught below with a toast asking the
		// user to request a new code.
		String msgid = SharedPreferencesUtils.getStringDate("msgid_sp");

		// Checks stop at the first failure; unlike the other two screens, there is no 6-character
		// rule, so any non-empty password passes.
		if (OtherUtils.isEmpty(phonenumber)) {
			Toast.makeText(ForgetPWActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (OtherUtils.isEmpty(code)) {
			Toast.makeText(ForgetPWActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else if (OtherUtils.isEmpty(pw)) {
			Toast.makeText(ForgetPWActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if(OtherUtils.isEmpty(msgid)) {
			Toast.makeText(ForgetPWActivity.this, "获取验证码有误,请重新获取", Toast.LENGTH_SHORT).show();
		} else {
			jjw_forget_pw_activity_loading_rl.setVisibility(View.VISIBLE);
			// No member id is sent; the payload is, in order, phone, code, msgid, password hash
			// and plain password.
			HttpEntity entity = Encrypt.encryptWithABC(phonenumber, code,
					msgid, Md5Util.md5(pw), pw);

			HttpManger.getInstance().post("http://api.sdkhost.example/forgetpwd",
					new HttpCallBackInterface() {

						@Override
						public void onSuccess(String result) {
							try {
								jjw_forget_pw_activity_loading_rl
										.setVisibility(View.INVISIBLE);
								JSONObject json = new JSONObject(Encrypt
										.decode(result));
								String error = json.getString("error");
								if (!OtherUtils.isEmpty(error)
										&& error.equals("0")) {
									// The account name comes from data.account in the reply and is
									// the key used for the IDUtils save below.
									String account = json
											.getJSONObject("data").getString(
													"account");
									Toast.makeText(ForgetPWActivity.this,
											"修改成功", Toast.LENGTH_SHORT).show();
									// The hash is recomputed from the plain password captured as
									// final, giving the same MD5 value that was sent.
									IDUtils.setUserID(account, Md5Util.md5(pw));
									// Any exception from here on, including from the refresh call,
									// is handled by the catch, which shows the failure toast.
									LoginManager.getInstance().getLoginView()
											.updata();
									ForgetPWActivity.this.finish();
								} else {
									String msg = json.getString("msg");
									ErrorUtils.Error(ForgetPWActivity.this,
											msg);
								}
							} catch (Exception e) {
								// A decode or parse error shows the generic failure toast; the
								// overlay was already hidden at the top of the try.
								Toast.makeText(ForgetPWActivity.this,
										"修改失败,有疑问请联系客服", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(String errorID) {
							// A transport failure hides the overlay and shows the same generic
							// failure toast as a parse error.
							jjw_forget_pw_activity_loading_rl
									.setVisibility(View.INVISIBLE);
							Toast.makeText(ForgetPWActivity.this, "修改失败,有疑问请联系客服", Toast.LENGTH_SHORT).show();
						}
					}, entity);
		}
	}
}
