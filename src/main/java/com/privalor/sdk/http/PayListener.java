package com.privalor.sdk.http;

/**
 *支付接口
 * **/
public interface PayListener {
	/**
	 * 支付成功
	 * @param orderId		订单号
	 * **/
	void PaySuccess(String orderId);
	/**
	 * 支付失败
	 * **/
	void PayFailure(String message);
	/**
	 * 取消支付
	 * **/
	void PayCancel(String message);
}
