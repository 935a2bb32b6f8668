/*
 * Customer service screen. After the views are bound it posts once to fetch up to two qq contacts
 * and a hotline, stores them in the qq1, qq2 and phone fields, and shows them in the labels. Each
 * label's click listener hands its stored value to UserServiceUtils only when that value is
 * non-empty. Taps before a response, or after a failed one, therefore do nothing.
 */
package com.privalor.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.privalor.sdk.ErrorUtils;
import com.privalor.sdk.http.HttpCallBackInterface;
import com.privalor.sdk.http.HttpManger;
import com.privalor.sdk.utils.Encrypt;
import com.privalor.sdk.utils.OtherUtils;
import com.privalor.sdk.utils.UserServiceUtils;
import com.privalor.sdk.utils.ViewUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserServiceActivity extends Activity implements OnClickListener {

	private TextView jjw_userservice_activity_back_tv;
	
	private TextView jjw_userserver_qq1;
	private TextView jjw_userserver_qq2;
	private TextView jjw_userserver_phone;
	
	/**
	 * These three fields are set only by getQQ's response and are null until then.
	 */
	private String qq1;
	private String qq2;
	private String phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ViewUtils.getIdByName(this, "layout", "jjw_userservice_activity"));
		initView();
		// Runs after initView because the response callback writes into the labels that initView
		// looks up.
		getQQ();
	}

	private void initView() {

		jjw_userservice_activity_back_tv = (TextView) ViewUtils.find(this, "id",
				"jjw_userservice_activity_back_tv");
		
		jjw_userserver_qq1 = (TextView) ViewUtils.find(this, "id", "jjw_userserver_qq1");
		jjw_userserver_qq2 = (TextView) ViewUtils.find(this, "id", "jjw_userserver_qq2");
		jjw_userserver_phone = (TextView) ViewUtils.find(this, "id", "jjw_userserver_phone");
		
		jjw_userservice_activity_back_tv.setOnClickListener(this);

		jjw_userserver_phone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(!OtherUtils.isEmpty(phone)){
					
					UserServiceUtils.startPhone(UserServiceActivity.this, phone);
				}
				
			}
		});
		
		jjw_userserver_qq1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (!OtherUtils.isEmpty(qq1)) {
					
					  UserServiceUtils.startQQ(UserServiceActivity.this, qq1);
				}
				
			}
		});
		
		jjw_userserver_qq2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (!OtherUtils.isEmpty(qq2)) {
					
					UserServiceUtils.startQQ(UserServiceActivity.this, qq2);
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {

		if (OtherUtils.isclicked(v, jjw_userservice_activity_back_tv)) {

			finish();

		}

	}
	
	private void getQQ(){
		
		// Posted with no request body, unlike the encrypted-entity posts on the other screens.
		HttpManger.getInstance().post("http://api.sdk.example/qqserver", new HttpCallBackInterface() {

			@Override
			public void onSuccess(String result) {

				try {

					JSONObject json = new JSONObject(Encrypt.decode(result));

					String error = json.getString("error");

					if (!OtherUtils.isEmpty(error)
							&& error.equals("0")) {

						JSONObject data = json.getJSONObject("data");

						JSONArray qq = data.getJSONArray("qq");

						// Entry 0 fills qq1 and entry 1 fills qq2, and any further entries are
						// ignored. With one entry, qq2 stays null and its label keeps its layout
						// text.
						if (!OtherUtils.isEmpty(qq)
								&& qq.length() > 0) {

							JSONObject qq1JSon = qq.getJSONObject(0);
							qq1 = qq1JSon.getString("qq");
							
							jjw_userserver_qq1.setText("客服QQ1 : " + qq1);
							
							if (qq.length() > 1) {
								
								JSONObject qq2JSon = qq.getJSONObject(1);
								qq2 = qq2JSon.getString("qq");
								
								jjw_userserver_qq2.setText("客服QQ2 : " + qq2);
							}
							
						}

						// getString throws if hotline is absent. Any qq fields already set above
						// stay set, and only the hotline is skipped.
						String hotline = data.getString("hotline");

						// phone is assigned even when hotline is empty. The empty check in the
						// phone listener then keeps taps on that label inert.
						phone = hotline;
						
						if (!OtherUtils.isEmpty(hotline)) {
							
							jjw_userserver_phone.setText("24小时热线 : " + hotline);
						}

					} else {

						String msg = json.getString("msg");

						if (!OtherUtils.isEmpty(msg)) {

							ErrorUtils.Error(UserServiceActivity.this, msg);

						}
					}

				} catch (Exception e) {

					e.printStackTrace();
				}

			}

			// Failure is ignored, and the labels keep their layout text.
			@Override
			public void onFailure(String errorID) {

				
			}

		});
	}
}
