/*
 * Removes the phone number bound to the logged-in account. onCreate runs initView, which shows the
 * username and a masked phone number, and then sendSMS, which hands the phone number and the
 * code-button and countdown views to SendSMSUtils. The unbind button checks that the stored phone
 * number and the typed code are non-empty, then unbind posts the member id, phone, code and a
 * stored msgid. On error "0" the local user info is cleared and the screen closes; otherwise the
 * server's message, or "404" on network failure, is shown through ErrorUtils.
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
import com.privalor.sdk.utils.OtherUtils;
import com.privalor.sdk.utils.SendSMSUtils;
import com.privalor.sdk.utils.SharedPreferencesUtils;
import com.privalor.sdk.utils.ViewUtils;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UnbindActivity extends Activity implements View.OnClickListener{

	private TextView jjw_unbind_activity_userid_tv;
	private EditText jjw_unbind_activity_code_et;
	private TextView jjw_unbind_activity_phonenumber_tv;
	private ImageView jjw_unbind_activity_getcode_unclicked_iv;
	private TextView jjw_unbind_activity_code_time_tv;
	private ImageView jjw_unbind_activity_getcode_clicked_iv;
	private TextView jjw_unbind_activity_back_tv;
	private TextView jjw_unbind_activity_unbind_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(ViewUtils.getIdByName(this, "layout", "jjw_unbind_activity"));
		
		initView();
		
		// Runs after initView because it passes views that initView looks up; called earlier,
		// those fields would still be null.
		sendSMS();
	}
	
	private void sendSMS(){
		// Uses the phone number from the logged-in user, not from any field on screen; the final
		// "0" is passed through unchanged.
		SendSMSUtils.init(this,LoginManager.getInstance().getUserInfo().getPhonenumber(), jjw_unbind_activity_code_time_tv, jjw_unbind_activity_getcode_unclicked_iv, jjw_unbind_activity_getcode_clicked_iv,"0");
	}

	private void initView() {

		jjw_unbind_activity_back_tv=(TextView)ViewUtils.find(this, "id", "jjw_unbind_activity_back_tv");
		jjw_unbind_activity_userid_tv=(TextView)ViewUtils.find(this, "id", "jjw_unbind_activity_userid_tv");
		jjw_unbind_activity_code_time_tv=(TextView)ViewUtils.find(this, "id", "jjw_unbind_activity_code_time_tv");
		jjw_unbind_activity_phonenumber_tv=(TextView)ViewUtils.find(this, "id", "jjw_unbind_activity_phonenumber_tv");
		jjw_unbind_activity_code_et=(EditText)ViewUtils.find(this, "id", "jjw_unbind_activity_code_et");
		jjw_unbind_activity_getcode_unclicked_iv=(ImageView)ViewUtils.find(this, "id", "jjw_unbind_activity_getcode_unclicked_iv");
		jjw_unbind_activity_getcode_clicked_iv=(ImageView)ViewUtils.find(this, "id", "jjw_unbind_activity_getcode_clicked_iv");
		jjw_unbind_activity_unbind_tv = (TextView) ViewUtils.find(this, "id", "jjw_unbind_activity_unbind_tv");
		
		jjw_unbind_activity_userid_tv.setText("用户名:"+LoginManager.getInstance().getUserInfo().getUsername());
		String phonenumber=LoginManager.getInstance().getUserInfo().getPhonenumber();
		try{
			// Keeps the first three and last four of eleven digits, e.g. "12345678901" becomes
			// "123****8901"; a shorter or null number throws, is caught, and leaves the view's
			// layout text.
			jjw_unbind_activity_phonenumber_tv.setText(phonenumber.substring(0, 3)+"****"+phonenumber.substring(7,11));
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		jjw_unbind_activity_back_tv.setOnClickListener(this);
		
		jjw_unbind_activity_unbind_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		
		if(OtherUtils.isclicked(v, jjw_unbind_activity_back_tv)){
			finish();
		}else if(OtherUtils.isclicked(v, jjw_unbind_activity_unbind_tv)){
			// Read from LoginManager again at click time rather than from the masked text view.
			String phonenumber=LoginManager.getInstance().getUserInfo().getPhonenumber();
			String code=jjw_unbind_activity_code_et.getText().toString();
			if(OtherUtils.isEmpty(phonenumber)){
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only emptiness is checked here; whether the code is correct is left to the server.
			if(OtherUtils.isEmpty(code)){
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			unbind(phonenumber, code);
		}
	}
	
	/**
	 * 解绑
	 * @param phonenumber 手机号
	 * @param code 验证码
	 */
	private void unbind(String phonenumber,String code){
		// The msgid is read from preferences under "msgid_sp" and sent along with the code.
		String msgid=SharedPreferencesUtils.getStringDate("msgid_sp");
		// Argument order is member id, phone number, code, msgid.
		HttpEntity entity=Encrypt.encryptWithABC(LoginManager.getInstance().getUserInfo().getMemberid(),phonenumber,code,msgid);
		HttpManger.getInstance().post("http://api.sdk.example/unbindingmobile", new HttpCallBackInterface() {
			
			@Override
			public void onSuccess(String result) {
				try{
					JSONObject json=new JSONObject(Encrypt.decode(result));
					String error=json.getString("error");
					if(!OtherUtils.isEmpty(error)&&error.equals("0")){
						// Local state is updated only after the server confirms with error "0".
						LoginManager.getInstance().getUserInfo().unbind();
						Toast.makeText(UnbindActivity.this, "解绑成功", Toast.LENGTH_SHORT).show();
						LoginManager.getInstance().getUserInfo().setPhonenumber("");
						// Phone cleared and bind flag set to "0" so later screens see the account
						// as unbound.
						LoginManager.getInstance().getUserInfo().setIsbind("0");
						finish();
					}else{
						// getString throws if "msg" is missing, which goes to the catch; an empty
						// message shows nothing.
						String msg=json.getString("msg");
						if(!OtherUtils.isEmpty(msg)){
							ErrorUtils.Error(UnbindActivity.this, msg);
						}
					}
				}catch (JSONException e) {
					// Only JSON parse errors are caught here, reported with an empty message.
					ErrorUtils.Error(UnbindActivity.this, "");
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String errorID) {
				// Network failures are always reported as "404".
				ErrorUtils.Error(UnbindActivity.this, "404");
			}
		}, entity);
	}
	
}
