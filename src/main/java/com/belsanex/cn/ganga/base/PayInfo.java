/*
 * Mutable fields for one payment, filled by SFOnlineHelper.pay and read by the charger. isCharge
 * stays false on that path.
 */
package com.belsanex.cn.ganga.base;

import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;

/**
 * 一次支付的信息
 */
public class PayInfo {
	public boolean isCharge;
	/** 单价，单位分 */
	public int unitPrice;
	public String itemName;
	public int defaultCount;
	public String callBackInfo;
	public String callBackUrl;
	public SFOnlinePayResultListener payCallback;
}
