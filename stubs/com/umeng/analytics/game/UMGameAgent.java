/*
 * Stand-in for Umeng game analytics: nothing is reported anywhere; each call is recorded, in order, in
 * MobclickAgent.calls as "method arg arg ...".
 */
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Every method here only appends one line to the shared MobclickAgent.calls, unlike Umeng's agent,
 * which reports to its service; for example, pay(6, "gem", 1, 6, 1) records "pay 6.0 gem 1 6.0 1".
 */
public class UMGameAgent extends MobclickAgent {

	public static void startWithConfigure(UMAnalyticsConfig config) {
		record("startWithConfigure", config.appkey, config.channel, config.type);
	}

	public static void setDebugMode(boolean debug) {
		record("setDebugMode", debug);
	}

	public static void init(Context context) {
		record("init");
	}

	public static void setPlayerLevel(int level) {
		record("setPlayerLevel", level);
	}

	public static void onPause(Context context) {
		record("onPause");
	}

	public static void onResume(Context context) {
		record("onResume");
	}

	public static void onProfileSignIn(String provider, String uid) {
		record("onProfileSignIn", provider, uid);
	}

	public static void onProfileSignOff() {
		record("onProfileSignOff");
	}

	public static void startLevel(String level) {
		record("startLevel", level);
	}

	public static void finishLevel(String level) {
		record("finishLevel", level);
	}

	public static void pay(double money, String item, int number, double price, int source) {
		record("pay", money, item, number, price, source);
	}

	public static void buy(String item, int number, double price) {
		record("buy", item, number, price);
	}

	public static void use(String item, int number, double price) {
		record("use", item, number, price);
	}
}
