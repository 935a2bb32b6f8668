/*
 * Game-side payment callbacks. Charger.createOrder sends onOderNo once the number exists.
 */
package com.belsanex.cn.ganga.helper;

/**
 * 支付回调
 */
public interface SFOnlinePayResultListener {
	void onSuccess(String success);

	/**
	 * 下单成功，得到订单号
	 */
	void onOderNo(String orderNo);

	void onFailed(String failed);
}
