/*
 * Callback for Charger.createOrder: success carries the new order, and failure carries the
 * exception.
 */
package com.belsanex.cn.ganga.base;

/**
 * 下单之后的处理
 */
public interface DoAfter {
	void afterSuccess(SFOrder order);

	void afterFailed(String orderId, Exception ex);
}
