/*
 * Binds a phone number to the logged-in account and sets a new password in the same step. onCreate
 * loads the layout by name and wires the views in initView. It then hands the phone field,
 * countdown text and both code images to SendSMSUtils. Tapping bind checks the three inputs
 * locally, then bind() posts an encrypted request built from the cached user's member id and
 * stored password plus the message id saved under "msgid_sp". When the server answers with error
 * "0", the cached user info and the ID saved through IDUtils switch to the new phone number and
 * password hash.
 */
package com.privalor.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import org.json.JSONObject;

/**
 * 绑定手机
 */
public class BindActivity extends Activity {
	/** 取消 */
	private TextView jjw_bind_activity_back_tv;
	/** 账户 */
	private TextView jjw_bind_activity_userid_tv;
	/** 手机号码 */
	private EditText jjw_bind_activity_phonenumber_et;
	/** 验证码 */
	private EditText jjw_bind_activity_code_et;
	/** 密码 */
	private EditText jjw_bind_activity_password_et;
	/** 获取验证码 */
	private ImageView jjw_bind_activity_getcode_unclicked_iv;
	/** 获取验证码(已点击) */
	private ImageView jjw_bind_activity_getcode_clicked_iv;
	/** 验证码剩余时间 */
	private TextView jjw_bind_activity_code_time_tv;
	/** 绑定 */
	private TextView jjw_bind_activity_bind_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout id is looked up by resource name, so the layout must be named
		// jjw_bind_activity.
		setContentView(ViewUtils.getIdByName(this, "layout",
				"jjw_bind_activity"));
		initView();
		// Must follow initView, because SendSMSUtils receives the view fields that initView fills;
		// called earlier, they would still be null.
		sendSMS();
	}

	private void initView() {
		jjw_bind_activity_userid_tv = (TextView) ViewUtils.find(this, "id",
				"jjw_bind_activity_userid_tv");
		jjw_bind_activity_phonenumber_et = (EditText) ViewUtils.find(this, "id",
				"jjw_bind_activity_phonenumber_et");
		jjw_bind_activity_code_et = (EditText) ViewUtils.find(this, "id",
				"jjw_bind_activity_code_et");
		jjw_bind_activity_password_et = (EditText) ViewUtils.find(this, "id",
				"jjw_bind_activity_password_et");
		jjw_bind_activity_getcode_unclicked_iv = (ImageView) ViewUtils.find(
				this, "id", "jjw_bind_activity_getcode_unclicked_iv");
		jjw_bind_activity_getcode_clicked_iv = (ImageView) ViewUtils.find(this,
				"id", "jjw_bind_activity_getcode_clicked_iv");
		jjw_bind_activity_code_time_tv = (TextView) ViewUtils.find(this, "id",
				"jjw_bind_activity_code_time_tv");
		jjw_bind_activity_bind_tv = (TextView) ViewUtils.find(this, "id",
				"jjw_bind_activity_bind_tv");
		jjw_bind_activity_back_tv = (TextView) ViewUtils.find(this, "id",
				"jjw_bind_activity_back_tv");
		// Any exception from reading the cached user, such as having no user info, is only logged,
		// and the label keeps its layout text.
		try {
			jjw_bind_activity_userid_tv.setText("账号:"
					+ LoginManager.getInstance().getUserInfo().getUsername());
		} catch (Exception e) {
			e.printStackTrace();
		}
		jjw_bind_activity_back_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				BindActivity.this.finish();
			}
		});
		jjw_bind_activity_bind_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phonenumber = jjw_bind_activity_phonenumber_et.getText()
						.toString();
				String code = jjw_bind_activity_code_et.getText().toString();
				String new_pw = jjw_bind_activity_password_et.getText()
						.toString();

				// The checks stop at the first failure, so at most one toast shows; for example, a
				// password of "12345" passes the empty checks and then fails the 6-character rule.
				if (OtherUtils.isEmpty(phonenumber)) {
					Toast.makeText(BindActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				} else if (OtherUtils.isEmpty(code)) {
					Toast.makeText(BindActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				} else if (OtherUtils.isEmpty(new_pw)) {
					Toast.makeText(BindActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				} else if (new_pw.length() < 6) {
					Toast.makeText(BindActivity.this, "密码不能少于6位", Toast.LENGTH_SHORT).show();
				} else {
					// Both the MD5 hash and the plain password are passed on; the hash is what
					// gets written back into the cached user after success.
					bind(phonenumber, code, Md5Util.md5(new_pw), new_pw);
				}
			}
		});
	}
	
	/**
	 * The last argument, "2", is passed to SendSMSUtils unchanged; the forgot-password screen
	 * passes "0" to the same call.
	 */
	private void sendSMS() {
		SendSMSUtils.init(this, jjw_bind_activity_phonenumber_et, jjw_bind_activity_code_time_tv, jjw_bind_activity_getcode_unclicked_iv, jjw_bind_activity_getcode_clicked_iv, "2");
	}
	
	/**
	 * @param phonenumber
	 * @param code
	 * @param new_pw_md5
	 * @param new_pw
	 *            绑定
	 */
	private void bind(final String phonenumber, String code,
			final String new_pw_md5, final String new_pw) {
		// Read at submit time, so whatever message id was last saved under "msgid_sp" goes out
		// with the code.
		String msgid = SharedPreferencesUtils.getStringDate("msgid_sp");

		// The fields are passed by position, so this order defines the request payload: member id,
		// phone, code, current stored password, msgid, new hash, new plain password.
		HttpEntity entity = Encrypt.encryptWithABC(LoginManager.getInstance()
				.getUserInfo().getMemberid(), phonenumber, code,
				LoginManager.getInstance().getUserInfo().getPassword(), msgid,
				new_pw_md5, new_pw);

		HttpManger.getInstance().post("http://api.sdkhost.example/bindingmobile",
				new HttpCallBackInterface() {

					@Override
					public void onSuccess(String result) {
						try {
							// The body is decoded with Encrypt.decode before JSON parsing; a
							// missing "error" or "msg" key throws and lands in the catch below.
							JSONObject json = new JSONObject(Encrypt
									.decode(result));
							String error = json.getString("error");
							if (!OtherUtils.isEmpty(error)
									&& error.equals("0")) {
								Toast.makeText(BindActivity.this, "绑定成功", Toast.LENGTH_SHORT)
										.show();
								// finish() only asks the activity to close; the rest of this
								// callback still runs, so the cache updates below still happen.
								BindActivity.this.finish();
								// The cached user gets the new phone number, the bind flag "1" and
								// the new password hash; the save through IDUtils reads the
								// username from this same cache.
								LoginManager.getInstance().getUserInfo()
										.setPhonenumber(phonenumber);
								LoginManager.getInstance().getUserInfo()
										.setIsbind("1");
								LoginManager.getInstance().getUserInfo()
										.setPassword(new_pw_md5);
								IDUtils.setUserID(LoginManager.getInstance()
										.getUserInfo().getUsername(), new_pw_md5);
							} else {
								String msg = json.getString("msg");
								ErrorUtils.Error(BindActivity.this, msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A decode or parse failure is reported through ErrorUtils with an
							// empty message.
							ErrorUtils.Error(BindActivity.this, "");
						}
					}

					@Override
					public void onFailure(String errorID) {
						// Every transport failure is reported as "404", whatever errorID holds.
						ErrorUtils.Error(BindActivity.this, "404");
					}
				}, entity);
	}
}
