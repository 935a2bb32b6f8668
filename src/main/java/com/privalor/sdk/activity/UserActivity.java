/*
 * Account hub screen. On every resume it rereads the shared LoginManager user info into its labels
 * and posts two requests: one refreshes the coin balance and redraws, the other sets the real-name
 * verification label. Taps open other screens through the startActivity(Class) helper. The bind
 * entries are routed by bindOrUnbind using the isbind and isphoneuser values cached by setText.
 * Password change is allowed only when isbind is "1"; otherwise the user is sent to bind first.
 * The verification entry opens a web page whose query carries the member id and an MD5 token built
 * from it.
 */
package com.privalor.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privalor.sdk.http.HttpCallBackInterface;
import com.privalor.sdk.http.HttpManger;
import com.privalor.sdk.login.LoginManager;
import com.privalor.sdk.utils.Encrypt;
import com.privalor.sdk.utils.Md5Util;
import com.privalor.sdk.utils.OtherUtils;
import com.privalor.sdk.utils.ViewUtils;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class UserActivity extends Activity implements OnClickListener {

	private TextView jjw_useractivity_mymsg_tv;
	private TextView jjw_useractivity_changepw_tv;
	private TextView jjw_useractivity_mygift_tv;
	private TextView jjw_useractivity_openmsg_tv;
	private TextView jjw_useractivity_userservice_tv;
	private TextView jjw_useractivity_bind_tv;
	private TextView jjw_useractivity_phonenumber;
	private TextView jjw_user_activity_back_tv;

	// 用户ID
	private TextView jjw_user_userid_tv;
	private TextView jjw_user_coin_tv;
	private LinearLayout jjw_useractivity_bind_tvs;

	// 是否绑定
	private String isbind;
	// 是否是手机号账号
	private String isphoneuser;
	
	private RelativeLayout jjw_useractivity_authentication_rl;
	
	private TextView jjw_useractivity_authentication_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ViewUtils.getIdByName(this, "layout",
				"jjw_user_activity"));
		initView();
	}

	/**
	 * Besides filling the labels, this refreshes the isbind and isphoneuser fields that onClick
	 * and bindOrUnbind read. Those decisions therefore use the values from the last call, not a
	 * live lookup.
	 */
	private void setText() {

		isbind = LoginManager.getInstance().getUserInfo().getIsbind();
		isphoneuser = LoginManager.getInstance().getUserInfo().getIsphoneuser();
		// 用户ID
		String username = LoginManager.getInstance().getUserInfo().getUsername();
		// 代币
		String usercoin = LoginManager.getInstance().getUserInfo().getUsercoin();

 		jjw_user_userid_tv.setText(username);
		jjw_user_coin_tv.setText(usercoin);

		String phonenumber = LoginManager.getInstance().getUserInfo()
				.getPhonenumber();

		// The masked number and the 解绑 label appear only when isbind is "1" and a phone is stored.
		// A bound flag with an empty phone falls to the else branch and shows 未绑定.
		if (!OtherUtils.isEmpty(isbind)
				&& !OtherUtils.isEmpty(phonenumber)
				&& isbind.equals("1")) {

			try {
				// Uses the same first-three plus **** plus last-four mask, so 13812345678 becomes
				// 138****5678. A shorter number throws, is printed, and leaves the previous text
				// in place.
				jjw_useractivity_phonenumber.setText(phonenumber.substring(0, 3)
						+ "****" + phonenumber.substring(7, 11));
			} catch (Exception e) {

				e.printStackTrace();
			}

			jjw_useractivity_bind_tv.setText("解绑");

		} else {

			jjw_useractivity_bind_tv.setText("未绑定");
			jjw_useractivity_phonenumber.setText("");
		}
	}

	@Override
	protected void onResume() {
		
		// Runs on every return to this screen, so changes that the bind, unbind or password
		// screens make to the shared user info appear without reopening it. setText goes first so
		// the labels and cached flags are filled before either request answers.
		setText();
		getCoin();
		
		authentication();

		super.onResume();
	}

	private void initView() {

		jjw_useractivity_mymsg_tv = (TextView) ViewUtils.find(this, "id",
				"jjw_useractivity_mymsg_tv");
		jjw_useractivity_changepw_tv = (TextView) ViewUtils.find(this, "id",
				"jjw_useractivity_changepw_tv");
		jjw_useractivity_mygift_tv = (TextView) ViewUtils.find(this, "id",
				"jjw_useractivity_mygift_tv");
		jjw_useractivity_openmsg_tv = (TextView) ViewUtils.find(this, "id",
				"jjw_useractivity_openmsg_tv");
		jjw_useractivity_userservice_tv = (TextView) ViewUtils.find(this, "id",
				"jjw_useractivity_userservice_tv");
		jjw_useractivity_bind_tv = (TextView) ViewUtils.find(this, "id",
				"jjw_useractivity_bind_tv");

		jjw_useractivity_phonenumber = (TextView) ViewUtils.find(this, "id",
				"jjw_useractivity_phonenumber");

		jjw_user_activity_back_tv = (TextView) ViewUtils.find(this, "id",
				"jjw_user_activity_back_tv");

		jjw_user_userid_tv = (TextView) ViewUtils.find(this, "id",
				"jjw_user_userid_tv");
		
		jjw_user_coin_tv = (TextView) ViewUtils.find(this, "id",
				"jjw_user_coin_tv");

		jjw_useractivity_bind_tvs = (LinearLayout) ViewUtils.find(this, "id",
				"jjw_useractivity_bind_tvs");
		
		jjw_useractivity_authentication_rl = (RelativeLayout) ViewUtils.find(this, "id", 
				"jjw_useractivity_authentication_rl");
		
		jjw_useractivity_authentication_tv = (TextView) ViewUtils.find(this, "id", 
				"jjw_useractivity_authentication_tv");

		jjw_useractivity_authentication_rl.setOnClickListener(this);
		
		jjw_useractivity_mymsg_tv.setOnClickListener(this);
		jjw_useractivity_changepw_tv.setOnClickListener(this);
		jjw_useractivity_mygift_tv.setOnClickListener(this);
		jjw_useractivity_openmsg_tv.setOnClickListener(this);
		jjw_useractivity_userservice_tv.setOnClickListener(this);
		jjw_useractivity_bind_tv.setOnClickListener(this);
		jjw_useractivity_bind_tvs.setOnClickListener(this);

		jjw_user_activity_back_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (OtherUtils.isclicked(v, jjw_useractivity_mymsg_tv)) {

			startActivity(MyMsgActivity.class);

		} else if (OtherUtils.isclicked(v, jjw_useractivity_changepw_tv)) {
			
			// Reads the cached isbind. When it is not "1", bindOrUnbind below takes its unbound
			// branch and opens BindActivity.
			if (!OtherUtils.isEmpty(isbind)
					&& isbind.equals("1")){
				
				startActivity(ChangePWActivity.class);			
			} else {
				Toast.makeText(this, "请先绑定手机才能修改密码", Toast.LENGTH_SHORT).show();
				
				bindOrUnbind();
			}

		} else if (OtherUtils.isclicked(v, jjw_useractivity_mygift_tv)) {

			startActivity(MygiftActivity.class);

		} else if (OtherUtils.isclicked(v, jjw_useractivity_openmsg_tv)) {

			startActivity(OpenMsgActivity.class);

		} else if (OtherUtils.isclicked(v, jjw_useractivity_userservice_tv)) {

			startActivity(UserServiceActivity.class);

		} else if (OtherUtils.isclicked(v, jjw_useractivity_bind_tv)) {

			bindOrUnbind();

		} else if (OtherUtils.isclicked(v, jjw_useractivity_bind_tvs)) {

			bindOrUnbind();
			
		} else if (OtherUtils.isclicked(v, jjw_useractivity_authentication_rl)){
			
			String userid = LoginManager.getInstance().getUserInfo().getMemberid();
			
			// The token is the MD5 of the member id with the fixed suffix 456 appended; for
			// example, member id 1001 hashes the string 1001456.
			String t = Md5Util.md5(userid + "456");
			
			// The member id and token are joined into the query exactly as they are, with no URL
			// encoding.
			String uri = "http://api.sdk.example/api/Account/member_auth?m="+userid+"&t="+t;
			
			OtherUtils.startWeb2(this, uri, "实名认证");
			
		}  else if (OtherUtils.isclicked(v, jjw_user_activity_back_tv)) {

			finish();

		}

	}

	/**
	 * Overload that builds an explicit Intent for the given class, with no extras, and passes it
	 * to Activity's own startActivity.
	 */
	private void startActivity(Class<?> cl) {

		Intent intent = new Intent(this, cl);
		startActivity(intent);
	}

	/**
	 * There are three outcomes. isbind "1" with isphoneuser "1" opens UnbindActivity2; isbind "1"
	 * otherwise opens UnbindActivity; anything else, including null, opens BindActivity.
	 */
	private void bindOrUnbind() {

		// 如果为绑定了手机号的账户
		if (!OtherUtils.isEmpty(isbind)
				&& isbind.equals("1")) {

			// 为手机号账号
			if (!OtherUtils.isEmpty(isphoneuser)
					&& isphoneuser.equals("1")) {

				// 直接解绑
				startActivity(UnbindActivity2.class);

			} else {

				// 换绑
				startActivity(UnbindActivity.class);
			}

		} else { // 如果为未绑定手机号的账户

			// 绑定
			startActivity(BindActivity.class);
		}
	}

	/**
	 * 获取玩家代币
	 */
	private void getCoin() {

		// 请求数据
		HttpEntity entity = Encrypt.encryptWithABC(LoginManager.getInstance()
				.getUserInfo().getMemberid());

		// Every callback path ends in setText: success, a non-"0" error, an exception or a
		// failure. The labels are therefore redrawn whether or not the coin changed.
		HttpManger.getInstance().post("http://api.sdk.example/usercoin", new HttpCallBackInterface() {

			@Override
			public void onSuccess(String result) {

				try {

					JSONObject json = new JSONObject(Encrypt.decode(result));

					String error = json.getString("error");

					// The coin is stored only when error is "0" and usercoin is non-empty;
					// otherwise the old value stays in the user info.
					if (error.equals("0")) {

						JSONObject data = json.getJSONObject("data");

						String usercoin = data.getString("usercoin");

						if (!OtherUtils.isEmpty(usercoin)) {

							LoginManager.getInstance().getUserInfo()
									.setUsercoin(usercoin);

						}
					}
					setText();
				} catch (Exception e) {
					setText();
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(String errorID) {
				setText();

			}

		}, entity);
	}
	
	private void authentication(){
		
		// 请求数据
		HttpEntity entity = Encrypt.encryptWithABC(LoginManager.getInstance().getUserInfo().getMemberid());
		
		// Only the verification label changes here. A non-"0" error, a missing key, an exception
		// or a network failure all leave it as it was.
		HttpManger.getInstance().post("http://api.sdk.example/checkreal", new HttpCallBackInterface() {

			@Override
			public void onSuccess(String result) {

				try {
					JSONObject json = new JSONObject(Encrypt.decode(result));
					String error = json.getString("error");
					if (error.equals("0")) {
						JSONObject data = json.getJSONObject("data");
						String is_real = data.getString("is_real");
						// Any is_real value other than "1" is shown as unverified.
						if (is_real.equals("1")) {
							
							jjw_useractivity_authentication_tv.setText("已认证");
						} else {
							jjw_useractivity_authentication_tv.setText("未认证");
						}

					}
					
				} catch (Exception e) {

				}

			}

			@Override
			public void onFailure(String errorID) {

			}

		}, entity);
		
	}
}
