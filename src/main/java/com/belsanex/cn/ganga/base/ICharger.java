package com.belsanex.cn.ganga.base;

import android.content.Context;

/**
 * 支付
 */
public interface ICharger {
	/** 定额支付 */
	void pay(Context activity, PayInfo info);

	/** 充值 */
	void charge(Context activity, PayInfo info);
}
