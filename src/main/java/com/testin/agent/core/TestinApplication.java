/*
 * Holds the agent's process-wide state in static fields: configuration, context, session times,
 * the record list, and the transaction and interaction maps. getInstance creates one instance
 * under a class lock. init recreates any map that has been set to null. When the static context is
 * set, init also refreshes the session, prepares record storage and app info, and listens for
 * connectivity changes. It then starts InitThread. The context must be assigned before init for
 * that setup to happen.
 */
package com.testin.agent.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.testin.agent.TestinAgentConfig;
import com.testin.agent.records.RecordList;
import com.testin.agent.records.RecordStore;
import com.testin.agent.util.AppInfoUtil;
import com.testin.agent.util.CommonUtil;

import java.util.HashSet;
import java.util.Set;

@SuppressLint("NewApi")
public class TestinApplication extends Application {
	public static TestinAgentConfig config = null;
	public static Context context = null;
	public static long sessionStartTime = 0L;
	public static long sessionStartNanoTime = 0L;
	public static boolean initialized = false;
	/**
	 * Becomes true when the single instance is constructed.
	 */
	public static boolean created = false;
	public static RecordList infoCollector = new RecordList();
	public static TransactionMap transactions = new TransactionMap();
	public static InteractionMap interactions = new InteractionMap();
	public static Long startTimeCache = null;
	public static Long endTimeCache = null;

	public Set tasks = new HashSet();

	private static TestinApplication instance = null;
	/**
	 * The last network seen by the receiver, as type-subtype or "UNCONNECTED".
	 */
	private String networkState;

	private TestinApplication() {
		created = true;
	}

	public static TestinApplication getInstance() {
		synchronized (TestinApplication.class) {
			if (instance == null) {
				instance = new TestinApplication();
			}
		}
		return instance;
	}

	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.setPriority(1000);
		// Reached only when the static context is set, because init checks for null first.
		context.registerReceiver(new NetworkChangeReceiver(), filter);
	}

	public void init() {
		if (TestinApplication.transactions == null) {
			TestinApplication.transactions = new TransactionMap();
		}
		if (TestinApplication.interactions == null) {
			TestinApplication.interactions = new InteractionMap();
		}
		if (context != null) {
			CommonUtil.updateSession(null);
			RecordStore.initialize(context);
			AppInfoUtil.init(context);
			registerNetworkReceiver();
		}
		// InitThread starts even without a context, in which case the setup above is skipped.
		new InitThread(this).start();
	}

	class NetworkChangeReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE))
						.getActiveNetworkInfo();
				String currentNetwork = "UNCONNECTED";
				// Without an active, available network the value stays "UNCONNECTED"; otherwise it
				// reads like "MOBILE-LTE".
				if (activeNetwork != null && activeNetwork.isAvailable()) {
					currentNetwork = activeNetwork.getTypeName() + "-"
							+ activeNetwork.getSubtypeName();
				}
				// Only the stored value changes; nothing else reacts to the change here.
				if (!TextUtils.equals(currentNetwork, networkState)) {
					networkState = currentNetwork;
				}
			}
		}
	}
}
