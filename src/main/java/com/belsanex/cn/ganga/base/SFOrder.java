/*
 * Immutable holder of the order number that Charger.createOrder makes.
 */
package com.belsanex.cn.ganga.base;

/**
 * 订单
 */
public class SFOrder {
	public final String orderId;

	public SFOrder(String orderId) {
		this.orderId = orderId;
	}
}
