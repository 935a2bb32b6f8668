/*
 * Static front door the game calls. Each method forwards to the matching part of the one
 * AdapterFactory made when the class loads, so login, pay, exit, reporting and lifecycle all share
 * that channel adapter.
 */
package com.belsanex.cn.ganga.helper;

import android.app.Activity;

import com.belsanex.cn.ganga.base.IAdapterFactory;
import com.belsanex.cn.ganga.base.PayInfo;
import com.belsanex.cn.ganga.cyou.stub.AdapterFactory;

/**
 * 游戏调用的接口，经渠道适配器完成
 */
public class SFOnlineHelper {
	private static final IAdapterFactory factory = new AdapterFactory();

	public static void onCreate(Activity activity) {
		factory.activityStub().onCreate(activity);
	}

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		factory.userManager().setUserListener(activity, listener);
	}

	public static void login(Activity activity, Object customParams) {
		factory.userManager().login(activity, customParams);
	}

	public static void logout(Activity activity, Object customParams) {
		factory.userManager().logout(activity, customParams);
	}

	/**
	 * @param unitPrice 单价，单位分
	 */
	public static void pay(Activity activity, int unitPrice, String itemName, int count, String callBackInfo,
			String callBackUrl, SFOnlinePayResultListener listener) {
		// Builds a fresh PayInfo from the arguments. isCharge keeps its default of false, and the
		// charger's pay is called, not charge.
		PayInfo info = new PayInfo();
		info.unitPrice = unitPrice;
		info.itemName = itemName;
		info.defaultCount = count;
		info.callBackInfo = callBackInfo;
		info.callBackUrl = callBackUrl;
		info.payCallback = listener;
		factory.charger().pay(activity, info);
	}

	public static void exit(Activity activity, SFOnlineExitListener listener) {
		// A null exiter means the channel gives no exit flow, so the listener's onNoExiterProvide
		// is called instead.
		if (factory.exiter() != null) {
			factory.exiter().exit(activity, listener);
		} else {
			listener.onNoExiterProvide();
		}
	}

	/**
	 * setData and setRoleData both end up in the channel's IExtend.
	 */
	public static void setData(Activity activity, String key, String value) {
		factory.extend().setData(activity, key, value);
	}

	public static void setRoleData(Activity activity, String roleId, String roleName, String roleLevel,
			String zoneId, String zoneName) {
		factory.extend().setRoleData(activity, roleId, roleName, roleLevel, zoneId, zoneName);
	}

	/**
	 * The lifecycle calls, like onCreate, go to the channel's activity stub.
	 */
	public static void onPause(Activity activity) {
		factory.activityStub().onPause(activity);
	}

	public static void onResume(Activity activity) {
		factory.activityStub().onResume(activity);
	}

	public static void onStop(Activity activity) {
		factory.activityStub().onStop(activity);
	}

	public static void onDestroy(Activity activity) {
		factory.activityStub().onDestroy(activity);
	}
}
