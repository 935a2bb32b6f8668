/*
 * Shows a checkout screen for one order passed in through the launching Intent, then starts
 * payment through the chosen channel. onCreate reads the amount in cents, converts it to yuan and
 * applies the logged-in user's welfare type to get the payable amount. It also preselects the
 * Alipay row. setMode keeps the selected row and the shown total in step, and the pay button hands
 * the amount and channel codes to PayFunc.goToPay. Results come back in onActivityResult from two
 * differently coded sources and are forwarded to the pay listener held by JJWManager, which is
 * also told of cancellation on back navigation.
 */
package com.privalor.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privalor.sdk.JJWManager;
import com.privalor.sdk.http.HttpCallBackInterface;
import com.privalor.sdk.http.HttpManger;
import com.privalor.sdk.login.LoginManager;
import com.privalor.sdk.utils.Encrypt;
import com.privalor.sdk.utils.OtherUtils;
import com.privalor.sdk.utils.ViewUtils;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付页面
 */
public class PayActivity extends Activity implements View.OnClickListener {

	private TextView jjw_jjwpay_activity_back_tv;
	private TextView jjw_jjwpay_price_tv;
	private TextView jjw_jjwpay_jjw_tv;
	private TextView jjw_jjwpay_ali_tv;
	private TextView jjw_jjwpay_wechat_tv;
	private TextView jjw_jjwpay_qq_tv;

	private TextView jjw_pay_total_price_tv;
	private TextView jjw_pay_total_coin_tv;
	private TextView jjw_pay_topay_tv;

	private ImageView jjw_jjwpay_jjw_iv;
	private ImageView jjw_jjwpay_ali_iv;
	private ImageView jjw_jjwpay_wechat_iv;
	private ImageView jjw_jjwpay_qq_iv;

	private TextView jjw_jjwpay_coin_tv;
	private TextView jjw_jjwpay_ali_discount;
	private TextView jjw_jjwpay_wechat_discount;
	private TextView jjw_jjwpay_qq_discount;
	private TextView jjw_pay_activity_service_tv;

	/**
	 * Selected payment row: 0 platform coin, 1 Alipay, 2 WeChat, 3 QQ. setMode is its only writer
	 * and Pay branches on it, so a new row needs a case in both.
	 */
	private int mode = 0;

	private String mhtOrderName = "乐享平台";
	/**
	 * Amount in cents as sent for cash channels. It starts as the Intent value and is overwritten
	 * in Pay with the discounted amount, e.g. payment "8.00" becomes "800".
	 */
	private String mhtOrderAmt;
	/**
	 * Keeps the undiscounted cents from the Intent; only the platform-coin branch of Pay sends it.
	 */
	private String mhtOrderAmts;
	/**
	 * Undiscounted cents, sent as origin_amt with every channel so the server receives the price
	 * before any discount.
	 */
	private String origin_amt;

	private String paygameorder;
	private String customparameter;

	// 0 不享受优惠，1平台币自有币，2平台币非自有币，3返利平台币，4折扣充值
	private int welfareType = 0;
	/**
	 * Suffix shown beside each cash channel, built in onCreate from types; it stays null when
	 * welfareType is 0 or unrecognised.
	 */
	private String DiscountStr;
	private String originalmoney; // 原价
	private String payment; // 经过折扣转换后的实际付款金额
	/**
	 * Ratio read from user info: the rebate share for welfare type 3 or the price multiplier for
	 * type 4, e.g. 0.8 pays 80 percent.
	 */
	public double types;
	/**
	 * Order amount in yuan as a float string, e.g. extra "1000" cents gives "10.0"; it stays null
	 * if the extra could not be parsed.
	 */
	private String money;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Views must be bound before setText, setTextDiscount and setMode run, since each of them
		// writes to the views.
		setContentView(ViewUtils.getIdByName(this, "layout",
				"jjw_pay_activity"));
		initView();
		Intent intent = getIntent();

		paygameorder = intent.getStringExtra("paygameorder");
		mhtOrderName = intent.getStringExtra("productname");
		// The same cents extra seeds three fields because Pay later overwrites mhtOrderAmt, while
		// the other two must keep the original value.
		mhtOrderAmt = intent.getStringExtra("money");
		mhtOrderAmts = intent.getStringExtra("money");
		origin_amt = intent.getStringExtra("money");
		try {

			// welfareType is read first; a missing or non-numeric money extra then throws, leaving
			// money null and showing a toast, and the screen still opens.
			welfareType = LoginManager.getInstance().getUserInfo()
					.getRebate_type();
			// 分转元
			money = (Float.valueOf(mhtOrderAmt) / 100) + "";
		}
		catch(Exception e){
			e.printStackTrace();
			Toast.makeText(this,"支付金额异常",Toast.LENGTH_SHORT).show();
		}
		customparameter = intent.getStringExtra("customparameter");

		switch (welfareType) {
			case 0:// 无优惠,默认方式
				break;
			case 1:// 免费平台币
				DiscountStr = "";
				break;
			case 2:// 充值平台币
				DiscountStr = "";
				break;
			case 3:// 返利平台币
				// Type 3 only labels the rebate, e.g. 0.1 gives "(返利10.0%平台币)"; the payable amount
				// is unchanged.
				types = Double.valueOf(LoginManager.getInstance().getUserInfo()
						.getRebate());
				DiscountStr = "(返利" + types * 100 + "%平台币)";
				break;
			case 4:// 折扣充值
				// Type 4 also uses this value as a multiplier in setText, e.g. 0.8 renders
				// "(8.0折)" and 10.0 yuan becomes payment "8.00".
				types = Double.valueOf(LoginManager.getInstance().getUserInfo()
						.getDiscount());
				DiscountStr = "(" + types * 10 + "折)";
				break;
		}

		// setText must precede setMode, because setMode copies originalmoney or payment into the
		// total field.
		setText();
		setTextDiscount(DiscountStr);

		getQQ();
		// Alipay is preselected, so the total first shows the discounted payment with the yuan
		// unit.
		setMode(1);
	}

	@Override
	protected void onResume() {
		// The check skips the call when portrait is already the requested orientation.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onResume();
	}

	private void setTextDiscount(String DiscountStr) {
		jjw_jjwpay_ali_discount.setText(DiscountStr);
		jjw_jjwpay_wechat_discount.setText(DiscountStr);
		jjw_jjwpay_qq_discount.setText(DiscountStr);
	}

	/**
	 * Derives payment from money. Only welfare type 4 scales it and formats it to two decimals;
	 * every other type passes the yuan string through unchanged, e.g. "10.0".
	 */
	private void setText() {
		originalmoney = money;

		if(welfareType == 4){
			double ty = Double.valueOf(originalmoney);
			ty *= types;
			payment = new DecimalFormat("0.00").format(ty);
		}else{
			payment = originalmoney;
		}

		// The list-price field always shows the undiscounted yuan; setMode overwrites the total
		// field again afterwards.
		jjw_jjwpay_price_tv.setText(originalmoney);
		jjw_pay_total_price_tv.setText(payment);
	}



	
	/**
	 * 实例化View
	 */
	private void initView() {
		jjw_jjwpay_activity_back_tv = (TextView) ViewUtils.find(this, "id",
				"jjw_jjwpay_activity_back_tv");
		jjw_jjwpay_price_tv = (TextView) ViewUtils.find(this, "id",
				"jjw_jjwpay_price_tv");
		jjw_jjwpay_jjw_tv = (TextView) ViewUtils.find(this, "id",
				"jjw_jjwpay_jjw_tv");
		jjw_jjwpay_ali_tv = (TextView) ViewUtils.find(this, "id",
				"jjw_jjwpay_ali_tv");
		jjw_jjwpay_wechat_tv = (TextView) ViewUtils.find(this, "id",
				"jjw_jjwpay_wechat_tv");
		jjw_jjwpay_qq_tv = (TextView) ViewUtils.find(this, "id",
				"jjw_jjwpay_qq_tv");

		jjw_pay_total_price_tv = (TextView) ViewUtils.find(this, "id",
				"jjw_pay_total_price_tv");
		jjw_pay_total_coin_tv = (TextView) ViewUtils.find(this, "id",
				"jjw_pay_total_coin_tv");
		jjw_pay_topay_tv = (TextView) ViewUtils.find(this, "id",
				"jjw_pay_topay_tv");

		jjw_jjwpay_jjw_iv = (ImageView) ViewUtils.find(this, "id",
				"jjw_jjwpay_jjw_iv");
		jjw_jjwpay_ali_iv = (ImageView) ViewUtils.find(this, "id",
				"jjw_jjwpay_ali_iv");
		jjw_jjwpay_wechat_iv = (ImageView) ViewUtils.find(this, "id",
				"jjw_jjwpay_wechat_iv");
		jjw_jjwpay_qq_iv = (ImageView) ViewUtils.find(this, "id",
				"jjw_jjwpay_qq_iv");

		jjw_jjwpay_coin_tv = (TextView) ViewUtils.find(this, "id",
				"jjw_jjwpay_coin_tv");

		jjw_jjwpay_ali_discount = (TextView) ViewUtils.find(this, "id",
				"jjw_jjwpay_ali_discount");
		jjw_jjwpay_wechat_discount = (TextView) ViewUtils.find(this, "id",
				"jjw_jjwpay_wechat_discount");
		jjw_jjwpay_qq_discount = (TextView) ViewUtils.find(this, "id",
				"jjw_jjwpay_qq_discount");
		jjw_pay_activity_service_tv = (TextView) ViewUtils.find(this, "id",
				"jjw_pay_activity_service_tv");

		// Shows the user's platform coin balance from the logged-in user info.
		jjw_jjwpay_coin_tv.setText(LoginManager.getInstance().getUserInfo()
				.getUsercoin());

		// The activity handles every clickable row itself, and onClick tells them apart with
		// OtherUtils.isclicked.
		jjw_jjwpay_activity_back_tv.setOnClickListener(this);
		jjw_jjwpay_jjw_tv.setOnClickListener(this);
		jjw_jjwpay_ali_tv.setOnClickListener(this);
		jjw_jjwpay_wechat_tv.setOnClickListener(this);
		jjw_jjwpay_qq_tv.setOnClickListener(this);
		jjw_pay_topay_tv.setOnClickListener(this);
	}

	/**
	 * Hides all four check marks and resets the unit to yuan, then shows the chosen mark and
	 * total. Platform coin (0) shows the undiscounted originalmoney in coins, and the cash rows
	 * show payment. An unknown position leaves all marks hidden.
	 */
	private void setMode(int position) {
		mode = position;

		jjw_jjwpay_jjw_iv.setVisibility(View.INVISIBLE);
		jjw_jjwpay_ali_iv.setVisibility(View.INVISIBLE);
		jjw_jjwpay_wechat_iv.setVisibility(View.INVISIBLE);
		jjw_jjwpay_qq_iv.setVisibility(View.INVISIBLE);

		jjw_pay_total_coin_tv.setText("元");
		switch (mode) {
		case 0:
			jjw_jjwpay_jjw_iv.setVisibility(View.VISIBLE);

			jjw_pay_total_price_tv.setText(originalmoney);
			jjw_pay_total_coin_tv.setText("平台币");
			break;
		case 1:
			jjw_jjwpay_ali_iv.setVisibility(View.VISIBLE);
			jjw_pay_total_price_tv.setText(payment);
			break;
		case 2:
			jjw_jjwpay_wechat_iv.setVisibility(View.VISIBLE);
			jjw_pay_total_price_tv.setText(payment);
			break;
		case 3:
			jjw_jjwpay_qq_iv.setVisibility(View.VISIBLE);
			jjw_pay_total_price_tv.setText(payment);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (OtherUtils.isclicked(v, jjw_jjwpay_activity_back_tv)) {
			// Leaving by the back row reports a cancel before finishing, as onBackPressed does.
			JJWManager.getInstance().getPayListener().PayCancel("cancel");
			finish();
		} else if (OtherUtils.isclicked(v, jjw_jjwpay_jjw_tv)) {
			setMode(0);
		} else if (OtherUtils.isclicked(v, jjw_jjwpay_ali_tv)) {
			setMode(1);
		} else if (OtherUtils.isclicked(v, jjw_jjwpay_wechat_tv)) {
			setMode(2);
		} else if (OtherUtils.isclicked(v, jjw_jjwpay_qq_tv)) {
			setMode(3);
		} else if (OtherUtils.isclicked(v, jjw_pay_topay_tv)) {
			Pay();
		}
	}

	/**
	 * Maps JJWManager.PAY_STYLE to a platform code: "0" gives Alipay app "11", and a value ending
	 * in "12" or "22" gives the matching web platform. Anything else leaves it empty.
	 */
	private void Pay() {
		String pay_platform = "";
		if (JJWManager.PAY_STYLE.equals("0")) {
			pay_platform = PayFunc.PAY_STYLE_ALI_APP;
		} else if (JJWManager.PAY_STYLE.endsWith("12")) {
			pay_platform = PayFunc.PAY_STYLE_IPAYNOW_WEB;
		} else if (JJWManager.PAY_STYLE.endsWith("22")) {
			pay_platform = PayFunc.PAY_STYLE_HFB_WEB;
		}


		// Converts the payment in yuan back to whole cents with rounding, e.g. "8.00" to 800. A
		// null or non-numeric payment stops here with a toast, and nothing is sent.
		try {
			double tys = Double.valueOf(payment);
			tys *= 100;
			mhtOrderAmt = Math.round(tys)+"";
		}
		catch(Exception e){
			e.printStackTrace();
			Toast.makeText(this,"支付金额异常",Toast.LENGTH_SHORT).show();
			return;
		}

		switch (mode) {
		case 0:// 平台付
			// Platform coin uses channel "666" and platform "0" with the undiscounted cents, so
			// the type 4 discount never applies to coins.
			PayFunc.goToPay(this, mhtOrderName, mhtOrderAmts, "666",
					paygameorder, "1", customparameter, "0", origin_amt);
			break;
		case 1:// 支付宝
			PayFunc.goToPay(this, mhtOrderName, mhtOrderAmt, "12",
					paygameorder, "1", customparameter, pay_platform, origin_amt);
			break;
		case 2:// 微信
			// WeChat swaps the Alipay app platform for the WeChat app code "21"; web platforms are
			// kept.
			if (pay_platform.equals(PayFunc.PAY_STYLE_ALI_APP)) {
				pay_platform = PayFunc.PAY_STYLE_WECHATE_APP;
			}
			PayFunc.goToPay(this, mhtOrderName, mhtOrderAmt, "13",
					paygameorder, "1", customparameter, pay_platform, origin_amt);
			break;
		case 3:// qq
			// QQ is refused for platform "22"; for other platforms it goes out on channel "25".
			if (pay_platform.equals(PayFunc.PAY_STYLE_HFB_WEB)) {
			Toast.makeText(this, "暂不支持", Toast.LENGTH_SHORT).show();
			} else {
				PayFunc.goToPay(this, mhtOrderName, mhtOrderAmt, "25",
						paygameorder, "1", customparameter, pay_platform, origin_amt);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 0x1020 carries respCode, respMessage or both. The two checks are
		// independent, so when both extras are present the listener is called once for each.
		if (resultCode == 0x1020) {
			String respCode = data.getExtras().getString("respCode");
			String respMessage = data.getExtras().getString("respMessage");

			if (!TextUtils.isEmpty(respCode)) {
				// In this branch "01" means success, "00" cancel and "-1" failure. Only success
				// finishes the activity; cancel and failure keep the screen open.
				if ("01".equals(respCode)) {
					Toast.makeText(getApplicationContext(), "支付成功", 0).show();
					JJWManager.getInstance().getPayListener()
							.PaySuccess("success");
					finish();
				}

				if ("00".equals(respCode)) {
					Toast.makeText(getApplicationContext(), "支付取消", 0).show();
					JJWManager.getInstance().getPayListener()
							.PayCancel("cancel");
				}

				if ("-1".equals(respCode)) {
					Toast.makeText(getApplicationContext(), "支付失败", 0).show();
					JJWManager.getInstance().getPayListener()
							.PayFailure("failure");
				}
			}
			if (!TextUtils.isEmpty(respMessage)) {
				// PayResult parses the message. Status "9000" counts as success, "8000" (result
				// pending) is reported as a cancel, and any other status as failure. This path
				// does not finish the activity.
				PayResult payResult = new PayResult(respMessage);
				payResult.getResult();
				final String resultStatus = payResult.getResultStatus();

				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
					JJWManager.getInstance().getPayListener()
							.PaySuccess("success");
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					JJWManager.getInstance().getPayListener()
							.PayCancel("cancel");
				} else {
					Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
					JJWManager.getInstance().getPayListener()
							.PayFailure("failure");
				}
			}

		} else if (data != null) {// 交易结果通知从data中取值
			// temp collects the status line for a single toast; an unmatched respCode leaves it
			// empty.
			StringBuilder temp = new StringBuilder();
			String respCode = data.getExtras().getString("respCode");
			String errorCode = data.getExtras().getString("errorCode");
			String respMsg = data.getExtras().getString("respMsg");
			if (respCode.equals("00")) {
				temp.append("交易状态:成功");
				JJWManager.getInstance().getPayListener().PaySuccess("success");
				finish();
			}
			if (respCode.equals("02")) {
				temp.append("交易状态:取消");
				JJWManager.getInstance().getPayListener().PayCancel("cancel");
			}
			if (respCode.equals("01")) {
				temp.append("交易状态:失败").append("\n")
						.append("错误码:" + errorCode).append("原因:" + respMsg);
				JJWManager.getInstance().getPayListener()
						.PayFailure("failure");
			}
			if (respCode.equals("03")) {
				temp.append("交易状态:未知").append("\n")
						.append("错误码:" + errorCode).append("原因:" + respMsg);
				JJWManager.getInstance().getPayListener()
						.PayFailure("failure");
			}
			
			Toast.makeText(this, temp.toString(), Toast.LENGTH_SHORT).show();
			// super.onActivityResult is only reached in this branch.
			super.onActivityResult(requestCode, resultCode, data);
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// The listener is told of the cancel before the activity finishes.
		JJWManager.getInstance().getPayListener().PayCancel("cancel");
		super.onBackPressed();
	}

	/**
	 * Fetches the support contacts with a post that passes no entity. When the decoded reply has
	 * error "0", it writes the notice text.
	 */
	private void getQQ() {
		String url = "http://api.sdkhost.example/qqserver";
		
		HttpManger.getInstance().post(url, new HttpCallBackInterface() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(Encrypt.decode(result));
					String error = json.getString("error");
					if (!OtherUtils.isEmpty(error)) {
						if (error.equals("0")) {
							JSONObject data = json.getJSONObject("data");
							JSONArray qq = data.getJSONArray("qq");
							String qq1 = "";
							String qq2 = "";
							// Only the first two entries are used; a missing one leaves its QQ
							// text empty.
							if (!OtherUtils.isEmpty(qq) && qq.length() > 0) {
								JSONObject qqJson1 = qq.getJSONObject(0);
								qq1 = qqJson1.getString("qq");
								if (qq.length() > 1) {
									JSONObject qqJson2 = qq.getJSONObject(1);
									qq2 = qqJson2.getString("qq");
								}
							}
							String phone = data.getString("hotline");
							jjw_pay_activity_service_tv.setText("温馨提示:\n支付成功后,可能会有5-10分钟延迟,如有问题请联系客服,现金支付没有获得福利的也请联系客服"
									+ "\n客服QQ1："
									+ qq1
									+ "   客服QQ2："
									+ qq2 + " \n24小时热线: " + phone);
						}
					}
					
				} catch (Exception e) {
					// Parse errors are only printed, and the notice then keeps its layout text.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String errorID) {
				
			}
		});
	}
}
