/*
 * Changes the logged-in user's password, given the old one. The activity itself listens to the
 * back and change buttons, and onClick uses OtherUtils.isclicked to tell them apart. Valid input
 * leads to changePW, which shows a loading overlay and posts an encrypted request with the member
 * id, the old and new hashes and the plain new password. Both callbacks hide the overlay again. On
 * success, the new hash replaces the cached password and is saved with the username through
 * IDUtils before the screen closes.
 */
package com.privalor.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.privalor.sdk.utils.ViewUtils;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class ChangePWActivity extends Activity implements View.OnClickListener {
	/** 取消 */
	private TextView jjw_changepw_activity_back_tv;
	/** 用户ID */
	private TextView jjw_changepw_activity_userid_tv;
	/** 原始密码 */
	private EditText jjw_changepw_activity_oldpw_et;
	/** 密码1 */
	private EditText jjw_changepw_activity_pw1_et;
	/** 密码2 */
	private EditText jjw_changepw_activity_pw2_et;
	/** 修改密码 */
	private TextView jjw_changepw_activity_change_tv;

	/**
	 * Loading overlay; it is visible only while the change request is pending.
	 */
	private RelativeLayout jjw_changepw_activity_loading_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ViewUtils.getIdByName(this, "layout",
				"jjw_change_pw_activity"));
		initView();
	}

	private void initView() {
		jjw_changepw_activity_back_tv = (TextView) ViewUtils.find(this, "id",
				"jjw_changepw_activity_back_tv");
		jjw_changepw_activity_userid_tv = (TextView) ViewUtils.find(this, "id",
				"jjw_changepw_activity_userid_tv");
		jjw_changepw_activity_oldpw_et = (EditText) ViewUtils.find(this, "id",
				"jjw_changepw_activity_oldpw_et");
		jjw_changepw_activity_pw1_et = (EditText) ViewUtils.find(this, "id",
				"jjw_changepw_activity_pw1_et");
		jjw_changepw_activity_pw2_et = (EditText) ViewUtils.find(this, "id",
				"jjw_changepw_activity_pw2_et");
		jjw_changepw_activity_change_tv = (TextView) ViewUtils.find(this, "id",
				"jjw_changepw_activity_change_tv");
		jjw_changepw_activity_loading_rl = (RelativeLayout) ViewUtils.find(
				this, "id", "jjw_changepw_activity_loading_rl");

		jjw_changepw_activity_back_tv.setOnClickListener(this);
		jjw_changepw_activity_change_tv.setOnClickListener(this);

		setUserid();
	}

	/**
	 * 显示当前账户
	 */
	private void setUserid() {
		String userid = LoginManager.getInstance().getUserInfo().getUsername();
		// The label is set only when a username exists; otherwise the layout text stays.
		if (!OtherUtils.isEmpty(userid))
			jjw_changepw_activity_userid_tv
					.setText("当前账户:" + userid);
	}

	@Override
	public void onClick(View v) {
		if (OtherUtils.isclicked(v, jjw_changepw_activity_back_tv)) {
			finish();
		} else if (OtherUtils.isclicked(v, jjw_changepw_activity_change_tv)) {
			String oldpw = jjw_changepw_activity_oldpw_et.getText().toString();
			String newpw1 = jjw_changepw_activity_pw1_et.getText().toString();
			String newpw2 = jjw_changepw_activity_pw2_et.getText().toString();
			// A single toast covers any empty field, then the mismatch check, then the length
			// check. For example, "abc123" against "abc124" gives the mismatch toast, while
			// "abc12" typed twice gives the length toast.
			if (OtherUtils.isEmpty(oldpw) || OtherUtils.isEmpty(newpw1)
					|| OtherUtils.isEmpty(newpw2)) {
				Toast.makeText(ChangePWActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (!newpw1.equals(newpw2)) {
				Toast.makeText(ChangePWActivity.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
			} else if (newpw2.length() < 6) {
				Toast.makeText(ChangePWActivity.this, "密码不能少于6位", Toast.LENGTH_SHORT).show();
			} else {
				// The old and new passwords are both hashed with MD5 before sending, and the plain
				// new password travels as well.
				changePW(Md5Util.md5(oldpw), Md5Util.md5(newpw2), newpw2);
			}
		}
	}

	/**
	 * @param oldpw_md5
	 * @param newpw_md5
	 * @param newpw
	 *            修改密码
	 */
	private void changePW(String oldpw_md5, final String newpw_md5,
			final String newpw) {
		// Shown before posting; onSuccess and onFailure each set it back to INVISIBLE.
		jjw_changepw_activity_loading_rl.setVisibility(View.VISIBLE);

		HttpEntity entity = Encrypt.encryptWithABC(LoginManager.getInstance()
				.getUserInfo().getMemberid(), oldpw_md5, newpw_md5, newpw);

		HttpManger.getInstance().post("http://api.sdkhost.example/changepwd",
				new HttpCallBackInterface() {

					@Override
					public void onSuccess(String result) {
						try {
							// The overlay is hidden first inside the try, so it is cleared even
							// when decoding or parsing fails later on.
							jjw_changepw_activity_loading_rl
									.setVisibility(View.INVISIBLE);
							JSONObject json = new JSONObject(Encrypt
									.decode(result));
							String error = json.getString("error");
							if (!OtherUtils.isEmpty(error)
									&& error.equals("0")) {
								Toast.makeText(ChangePWActivity.this, "修改成功",
										Toast.LENGTH_SHORT).show();

								// The cached password is replaced before the IDUtils save, which
								// reads the username from the same cached user.
								LoginManager.getInstance().getUserInfo()
										.setPassword(newpw_md5);
								IDUtils.setUserID(LoginManager.getInstance()
										.getUserInfo().getUsername(), newpw_md5);
								ChangePWActivity.this.finish();
							} else {
								String msg = json.getString("msg");
								ErrorUtils.Error(ChangePWActivity.this, msg);
							}
						} catch (Exception e) {
							// Any decode or parse exception gives an error with an empty message.
							ErrorUtils
									.Error(ChangePWActivity.this, "");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String errorID) {
						jjw_changepw_activity_loading_rl
								.setVisibility(View.INVISIBLE);
						// A transport failure hides the overlay and reports "404".
						ErrorUtils.Error(ChangePWActivity.this, "404");
					}
				}, entity);
	}
}
