/*
 * Sends an order to the payment server and routes the reply to the right payment path. goToPay
 * checks for an active connection, shows a non-cancelable progress dialog and calls post. post
 * builds a JSON of game, user and order fields, encodes it with Encrypt, compresses it with
 * ZipUtils and posts it. The decoded reply either reports an error, confirms a payment the server
 * already settled, or carries payment data that is opened as a web page or handed to HybridHttp.
 * Every reply path closes the dialog.
 */
package com.privalor.sdk.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.privalor.sdk.ErrorUtils;
import com.privalor.sdk.JJWManager;
import com.privalor.sdk.UserInfo;
import com.privalor.sdk.http.HttpCallBackInterface;
import com.privalor.sdk.http.HttpManger;
import com.privalor.sdk.hybrid.HybridHttp;
import com.privalor.sdk.login.LoginManager;
import com.privalor.sdk.utils.DeviceUtils;
import com.privalor.sdk.utils.Encrypt;
import com.privalor.sdk.utils.JsonUtils;
import com.privalor.sdk.utils.ZipUtils;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

/**
 * 支付
 */

public class PayFunc {
	/**
	 * Platform codes chosen in PayActivity from JJWManager.PAY_STYLE and sent as pay_platform; the
	 * two web codes decide in post whether the reply is opened as a URL.
	 */
	public static final String PAY_STYLE_ALI_APP = "11";
	public static final String PAY_STYLE_IPAYNOW_WEB = "12";
	public static final String PAY_STYLE_WECHATE_APP = "21";
	public static final String PAY_STYLE_HFB_WEB = "22";

	public static void goToPay(final Activity context, final String mhtOrderName,
			final String mhtOrderAmt, final String payChannelType
			,final String paygameorder,final String pay_style,final String customparameter
			,final String pay_platform,final String origin_amt) {

		
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// With no connected network the user gets a toast and no dialog or request is made; the
		// pay listener is not called.
		if (ni == null || !ni.isConnected()) {
			Toast.makeText(context, "请检查网络配置", Toast.LENGTH_LONG).show();
			return;
		}
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("进度提示");
		progressDialog.setMessage("支付安全环境扫描");
		// The dialog is not cancelable, so it stays until post's callback cancels or dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
		post(context, progressDialog, payChannelType, mhtOrderAmt, mhtOrderName,paygameorder,pay_style,
				customparameter, pay_platform,origin_amt);

	}

	/**
	 * 上送商品信息
	 */
	private static void post(final Activity activity, final ProgressDialog progressDialog,
			String payChannelType, String mhtOrderAmt, String mhtOrderName,String paygameorder,String pay_style,
			String customparameter, String pay_platform,String origin_amt) {
		
		UserInfo info = LoginManager.getInstance().getUserInfo();
		// mhtOrderAmt is in cents. PayActivity sends the discounted amount for cash channels, and
		// origin_amt keeps the undiscounted one.
		JSONObject json =  JsonUtils.String2Json("game_id", DeviceUtils.gameid,
				"player_id",info.getPlayerid(),
				"member_id", info.getMemberid(),
				"channel_name","vqs",
				"payChannelType", payChannelType,
				"mhtOrderAmt", mhtOrderAmt,
				"mhtOrderName", mhtOrderName,
				"paygameorder", paygameorder,
				"pay_style", pay_style,
				"customparameter",customparameter,
				"pay_platform", pay_platform,
				"game_package", activity.getPackageName(),
				"origin_amt", origin_amt);
		
		String s = json.toString();
		// Encoding comes before compression; the server reply is only decoded with Encrypt.decode,
		// not decompressed.
		String sss = Encrypt.encode(s);
		byte[] b = ZipUtils.compress(sss.getBytes());


		HttpEntity entity = new ByteArrayEntity(b);
		String url = "http://api.sdkhost.example/payinfo";
		
		
		HttpManger.getInstance().post(url, new HttpCallBackInterface() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(Encrypt.decode(result));
					Log.e("json", json.toString());
					String error = json.getString("error");
					// Error "1" shows the server message through ErrorUtils without notifying the
					// pay listener. Any other value goes on to read data.
					if (error.equals("1")) {
						String msg = json.getString("msg");
						ErrorUtils.Error(activity,msg);
						progressDialog.cancel();
					}else{
						JSONObject data = json.getJSONObject("data");
						String pay_style = data.getString("pay_style");
						// pay_style "2" means the server settled the payment itself, e.g. with
						// platform coin, so success is reported and the calling activity is
						// finished.
						if(pay_style.equals("2")){
							Toast.makeText(activity,"支付成功",Toast.LENGTH_SHORT).show();
							JJWManager.getInstance().getPayListener().PaySuccess("平台币success");
							activity.finish();
							progressDialog.cancel();
						}else{
							String datas = data.getString("data");
							// 12 与 22 走网页支付，其余交给客户端支付
							if(pay_platform.equals(PayFunc.PAY_STYLE_IPAYNOW_WEB)||pay_platform.equals(PayFunc.PAY_STYLE_HFB_WEB)){
								Web_Pay(activity, datas);
								progressDialog.dismiss();
							}else{
								progressDialog.dismiss();
								// App platforms get the raw data string together with the platform
								// code to start the client payment.
								HybridHttp.setCallback(activity,datas,pay_platform);
							}
						}
					}
				} catch (Exception e) {
					// Any JSON, decode or launch exception reports failure with an empty reason.
					JJWManager.getInstance().getPayListener().PayFailure("");
					Toast.makeText(activity,"支付失败",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
					progressDialog.cancel();
				}
			}
			
			@Override
			public void onFailure(String errorID) {
				// Transport failures pass the error id straight to the listener.
				JJWManager.getInstance().getPayListener().PayFailure(errorID);
				progressDialog.cancel();
				Toast.makeText(activity, "链接异常", Toast.LENGTH_SHORT).show();
			}
		}, entity);
	}
	
	/**
	 * Opens tn as a URL in whatever app handles ACTION_VIEW. A string no app can handle throws
	 * from startActivity, which post's catch reports as failure.
	 */
	public static void Web_Pay(Activity activity, String tn) {
		Uri uri = Uri.parse(tn);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(it);
	}
	
}
