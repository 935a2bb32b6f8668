/*
 * Shows a screen with a back button and one action button. The action launches the package
 * "com.game.gamerebate" when it is installed; otherwise it requests a download address, decodes
 * the reply, reads data.down_url and opens that URL with a VIEW intent so the system picks a
 * handler.
 */
package com.privalor.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privalor.sdk.ErrorUtils;
import com.privalor.sdk.http.HttpCallBackInterface;
import com.privalor.sdk.http.HttpManger;
import com.privalor.sdk.utils.Encrypt;
import com.privalor.sdk.utils.OtherUtils;
import com.privalor.sdk.utils.UserServiceUtils;
import com.privalor.sdk.utils.ViewUtils;

import org.json.JSONObject;

public class MygiftActivity extends Activity implements View.OnClickListener{

	
	private TextView jjw_mygift_activity_back_tv;
	private TextView jjw_mygift_bt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(ViewUtils.getIdByName(this, "layout", "jjw_mygift_activity"));
		
		initView();
		
	}

	private void initView() {
		jjw_mygift_activity_back_tv=(TextView)ViewUtils.find(this, "id", "jjw_mygift_activity_back_tv");
		jjw_mygift_bt=(TextView)ViewUtils.find(this, "id", "jjw_mygift_bt");
		jjw_mygift_activity_back_tv.setOnClickListener(this);
		jjw_mygift_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(OtherUtils.isclicked(v,jjw_mygift_activity_back_tv)){
			finish();
		}else if(OtherUtils.isclicked(v,jjw_mygift_bt)){
			// Installed check comes first so the network request is only made when the package is
			// absent.
			if(UserServiceUtils.isAppInstall(getPackageManager(), "com.game.gamerebate")){
				UserServiceUtils.startAPP(this, "com.game.gamerebate");
			}else{
				
				// Plain GET with no request body.
				HttpManger.getInstance().getUrl("http://api.sdk.example/api/Games/down", new HttpCallBackInterface() {

					@Override
					public void onSuccess(String result) {
						try{
							JSONObject jo=new JSONObject(Encrypt.decode(result));
							String code=jo.getString("error");
							// Any code other than "0" is ignored without a message.
							if("0".equals(code)){
								String data=jo.getString("data");
								// getString returns the nested "data" object as JSON text, which
								// is parsed again to read "down_url".
								String urls=new JSONObject(data).getString("down_url");
								Intent intent = new Intent();       
								// ACTION_VIEW on the URL lets the system choose which installed
								// app opens it.
								intent.setAction("android.intent.action.VIEW");    
								Uri url = Uri.parse(urls);      
								intent.setData(url);   
								startActivity(intent); 
							}
						}catch (Exception e) {
							e.printStackTrace();
							// Also reached if no app can handle the intent, since startActivity
							// throws a runtime exception caught here; the user sees error "404".
							ErrorUtils.Error(MygiftActivity.this, "404");
						}
					}

					// A network failure shows nothing and leaves the screen as it was.
					@Override
					public void onFailure(String errorID) {
					}
				});
			}
		}
	}

}
