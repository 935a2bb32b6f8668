/*
 * Shows a masked copy of the logged-in user's phone number and hands that number, the countdown
 * text and the two code images to SendSMSUtils as soon as the screen is built. On the unbind
 * button it checks the stored phone, the typed code and the typed new username, then posts them
 * with the member id and a saved msgid. On success it rewrites the shared LoginManager user info
 * to an unbound state, updates the accounts kept by IDUtils and closes. Server errors and network
 * failures go to ErrorUtils instead.
 */
package com.privalor.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.privalor.sdk.utils.OtherUtils;
import com.privalor.sdk.utils.SendSMSUtils;
import com.privalor.sdk.utils.SharedPreferencesUtils;
import com.privalor.sdk.utils.ViewUtils;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UnbindActivity2 extends Activity implements OnClickListener{

	private TextView jjw_unbind2_activity_back_tv;
	private TextView jjw_unbind2_activity_phonenumber_tv;
	private EditText jjw_unbind2_activity_code_et;
	private EditText jjw_unbind2_activity_username_et;
	private TextView jjw_unbind2_activity_unbind_tv;
	private TextView jjw_unbind2_activity_code_time_tv;
	
	/**
	 * These two images are only passed on to SendSMSUtils.init; this class never reads or changes
	 * them itself.
	 */
	private ImageView jjw_unbind2_activity_getcode_unclicked_iv;
	private ImageView jjw_unbind2_activity_getcode_clicked_iv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ViewUtils.getIdByName(this, "layout", "jjw_unbind2_activity"));
		initView();
		// Runs after initView because it passes views that initView looked up; called earlier they
		// would still be null.
		sendSMS();
	}
	
	private void initView(){
		jjw_unbind2_activity_back_tv = (TextView) ViewUtils.find(this, "id", "jjw_unbind2_activity_back_tv");
		
		jjw_unbind2_activity_phonenumber_tv = (TextView) ViewUtils.find(this, "id", "jjw_unbind2_activity_phonenumber_tv");
		
		jjw_unbind2_activity_code_et = (EditText) ViewUtils.find(this, "id", "jjw_unbind2_activity_code_et");
		jjw_unbind2_activity_username_et = (EditText) ViewUtils.find(this, "id", "jjw_unbind2_activity_username_et");
		
		jjw_unbind2_activity_unbind_tv = (TextView) ViewUtils.find(this, "id", "jjw_unbind2_activity_unbind_tv");
		
		jjw_unbind2_activity_code_time_tv = (TextView) ViewUtils.find(this, "id", "jjw_unbind2_activity_code_time_tv");
		
		jjw_unbind2_activity_getcode_unclicked_iv = (ImageView) ViewUtils.find(this, "id", "jjw_unbind2_activity_getcode_unclicked_iv");
		jjw_unbind2_activity_getcode_clicked_iv = (ImageView) ViewUtils.find(this, "id", "jjw_unbind2_activity_getcode_clicked_iv");
		
		jjw_unbind2_activity_back_tv.setOnClickListener(this);
		jjw_unbind2_activity_unbind_tv.setOnClickListener(this);
		
		String phonenumber = LoginManager.getInstance().getUserInfo().getPhonenumber();
		try {
			// Keeps the first three and the last four characters of an 11-character number, so
			// 13812345678 shows as 138****5678. A null or shorter number throws inside the try,
			// the exception is only printed, and the view keeps its layout text.
			jjw_unbind2_activity_phonenumber_tv.setText(phonenumber.substring(0, 3) +"****" +phonenumber.substring(7, 11));
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	private void sendSMS(){
		SendSMSUtils.init(this, 
				LoginManager.getInstance().getUserInfo().getPhonenumber(), 
				jjw_unbind2_activity_code_time_tv, 
				jjw_unbind2_activity_getcode_unclicked_iv, 
				jjw_unbind2_activity_getcode_clicked_iv, "0");
	}
	
	@Override
	public void onClick(View v) {
		if (OtherUtils.isclicked(v, jjw_unbind2_activity_back_tv)) {
			
			finish();
		} else if (OtherUtils.isclicked(v, jjw_unbind2_activity_unbind_tv)){
			
			// The phone comes from the stored user info, not from the screen, so its empty check
			// fails only when the account holds no number.
			String phonenumber = LoginManager.getInstance().getUserInfo().getPhonenumber();
			String code = jjw_unbind2_activity_code_et.getText().toString();
			String username = jjw_unbind2_activity_username_et.getText().toString();
			
			// Checks run in the order phone, code, username. The first empty one shows its toast
			// and nothing is sent.
			if (OtherUtils.isEmpty(phonenumber)) {
				
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				
			} else if (OtherUtils.isEmpty(code)){
				
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				
			} else if (OtherUtils.isEmpty(username)){
				
				Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
				
			} else {
				
				unbind(phonenumber, code, username);
			}
			
		}
		
	}
	
	private void unbind(String phonenumber, String code, String username){
		
		// This class only reads msgid from shared preferences under msgid_sp. It is sent alongside
		// the typed code.
		String msgid = SharedPreferencesUtils.getStringDate("msgid_sp");
		
		// 请求数据
		HttpEntity entity = Encrypt.encryptWithABC(LoginManager.getInstance().getUserInfo().getMemberid(),
				phonenumber, code, msgid, username);
		
		// The activity finishes only on success, so after any error the user can correct the code
		// or username and tap again.
		HttpManger.getInstance().post("http://api.sdk.example/unbindingmobilebyaccount", new HttpCallBackInterface() {

			@Override
			public void onSuccess(String result) {

				try {
					JSONObject json = new JSONObject(Encrypt.decode(result));
					
					String error = json.getString("error");
					
					// Only the exact string "0" counts as success. Any other value falls to the
					// msg branch.
					if (!OtherUtils.isEmpty(error) && error.equals("0")) {
						
						LoginManager.getInstance().getUserInfo().unbind();

						Toast.makeText(UnbindActivity2.this, "解绑成功", Toast.LENGTH_SHORT).show();
						
						// 改为解绑成功之后的 未绑定状态
						LoginManager.getInstance().getUserInfo().setPhonenumber("");
						// After these setters the shared user info holds an empty phone, isbind
						// "0" and the typed username. UserActivity reads these back in its next
						// onResume.
						LoginManager.getInstance().getUserInfo().setIsbind("0");
						LoginManager.getInstance().getUserInfo().setUsername(username);

						// 解绑后给的新有户名， 新密码还是用旧密码，不用变
						IDUtils.setUserID(username,
								LoginManager.getInstance().getUserInfo().getPassword());
						
						// 解绑后 就把本地保存的 对应手机号的帐号删除
						IDUtils.deleteID(phonenumber);
						
						// Nothing is passed back to the caller, so the previous screen has to
						// reload the user info itself.
						finish();
						
					} else {
						
						// getString throws if msg is absent, and that JSONException lands in the
						// catch below, which reports an empty message.
						String msg = json.getString("msg");
						
						if (!OtherUtils.isEmpty(msg)) {
							
							ErrorUtils.Error(UnbindActivity2.this, msg);
						}
					}
					
				} catch (JSONException e) {
					
					// Reached when the decoded body is not JSON or lacks the error or msg key.
					ErrorUtils.Error(UnbindActivity2.this, "");
					
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(String errorID) {

				// The errorID from the network layer is dropped, so ErrorUtils is always given
				// "404" here.
				ErrorUtils.Error(UnbindActivity2.this, "404");

			}

		}, entity);
		
	}
}
