/*
 * Checks a payment request, makes an order number that is unique within the process, and tells the
 * game's pay listener that number. It then hands the order to the given DoAfter.
 */
package com.belsanex.cn.ganga.base;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 支付的基类：先下单，再交给渠道支付
 */
public abstract class Charger implements ICharger {
	private static final AtomicInteger sequence = new AtomicInteger();

	/**
	 * 为支付信息生成唯一的订单号，通知游戏后交给 doAfter
	 */
	protected void createOrder(Context context, PayInfo info, DoAfter doAfter, Object extra) {
		// A price or count that is not positive fails at once with a null order id, because no
		// order exists yet.
		if (info.unitPrice <= 0 || info.defaultCount <= 0) {
			doAfter.afterFailed(null, new IllegalArgumentException("unitPrice and count must be positive"));
			return;
		}
		// With a clock value of 1000 and a sequence of 12 this gives "SF100012". The shared
		// counter keeps apart orders made in the same millisecond.
		String orderId = "SF" + System.currentTimeMillis() + sequence.incrementAndGet();
		if (info.payCallback != null) {
			info.payCallback.onOderNo(orderId);
		}
		doAfter.afterSuccess(new SFOrder(orderId));
	}
}
