/*
 * Turns a game payment request into an SDK payment. pay and charge both store the request in a
 * static slot, then ask the base class to create an order with this object as the callback. On
 * success, the stored request and the role and server data held statically in ZenvoZaExtend are
 * packed into PayParams and sent to the SDK. On failure, the request's callback receives the order
 * id. A new request overwrites the slot, so only one can be pending.
 */
package com.belsanex.cn.ganga.cyou.stub;

import android.app.Activity;
import android.content.Context;

import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.zenvoza.usdk.api.PayParams;
import com.belsanex.cn.ganga.base.Charger;
import com.belsanex.cn.ganga.base.DoAfter;
import com.belsanex.cn.ganga.base.PayInfo;
import com.belsanex.cn.ganga.base.SFMoney;
import com.belsanex.cn.ganga.base.SFOrder;

import java.math.BigDecimal;

public final class ZenvoZaCharger extends Charger implements DoAfter{
	
	/**
	 * Read by afterFailed and startPay, so pay or charge must run before the order callbacks or
	 * those reads hit null.
	 */
	private static PayInfo pendingPayInfo;
	
	public static PayInfo getPendingPayInfo(){
		return pendingPayInfo;
	}
	/**
	 * Kept for startPay, which casts it to Activity, so pay and charge must be given an Activity.
	 */
	private Context context;
	
	@Override
    public final void pay(Context activity, PayInfo info) {
		context = activity;
		info.isCharge = false;
		pendingPayInfo = info;
    	createOrder(activity, info, this, null);
    }

    @Override
    public final void charge(Context activity, PayInfo info) {
    	context = activity;
    	info.isCharge = false;
    	pendingPayInfo = info;
    	createOrder(activity, info, this, null);
    }

	@Override
	public final void afterFailed(String orderId, Exception ex) {
		if(pendingPayInfo.payCallback!=null){
			pendingPayInfo.payCallback.onFailed(orderId);
		}
	}

	/**
	 * The SDK payment starts with the created order whether or not isCharge is set.
	 */
	@Override
	public final void afterSuccess(SFOrder order) {
		if(pendingPayInfo.isCharge){
			startPay(order);
		}else{
			startPay(order);
		}
	}
	
	private void startPay(SFOrder order){
		int defaultCount = pendingPayInfo.defaultCount;
		// Treats unitPrice as fen and converts the total to yuan, truncated by intValue. For
		// example, 650 fen times 3 is 1950 fen, which is 19.5 yuan and is sent as 19.
		SFMoney unit = SFMoney.createFromRMBFen(new BigDecimal(pendingPayInfo.unitPrice));
		int totalPrice = unit.multiply(new BigDecimal(defaultCount)).valueOfRMBYuan().intValue();
		
		PayParams pay = new PayParams();
		pay.setOrderId(order.orderId);
		pay.setPrice(totalPrice);
		pay.setProductName(pendingPayInfo.itemName);
		pay.setBuyNum(pendingPayInfo.defaultCount);
		pay.setServerId(ZenvoZaExtend.serverId);
		pay.setRoleId(ZenvoZaExtend.roleId);
		pay.setRoleName(ZenvoZaExtend.roleName);
		pay.setRoleLevel(ZenvoZaExtend.roleLevel);
		ZenvoZaSDK.pay((Activity)context, pay);
	}
}
