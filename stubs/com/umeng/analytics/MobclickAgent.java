/*
 * Stand-in for Umeng analytics: nothing is reported anywhere; each call is recorded, in order, in `calls`
 * as "method arg arg ..." (UMGameAgent records into the same list).
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {

	public static final List<String> calls = new CopyOnWriteArrayList<>();

	public enum EScenarioType {
		E_UM_NORMAL, E_UM_GAME
	}

	public static class UMAnalyticsConfig {
		public final String appkey;
		public final String channel;
		public final EScenarioType type;

		public UMAnalyticsConfig(Context context, String appkey, String channel, EScenarioType type) {
			this.appkey = appkey;
			this.channel = channel;
			this.type = type;
		}
	}

	protected static void record(Object... parts) {
		StringBuilder line = new StringBuilder();
		for (Object part : parts) {
			line.append(line.length() == 0 ? "" : " ").append(part);
		}
		calls.add(line.toString());
	}

	public static void onEvent(Context context, String eventId) {
		record("onEvent", eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		record("onEvent", eventId, new TreeMap<>(map));
	}

	public static void onKillProcess(Context context) {
		record("onKillProcess");
	}
}
