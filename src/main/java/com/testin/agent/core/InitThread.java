/*
 * Runs once per agent start on its own thread. It installs the crash handler, stores this start's
 * post, and, when a network is connected, sends the cached uploads and then all stored crashes as
 * one batch. It marks the agent initialized whether the run succeeds, fails or is offline.
 */
package com.testin.agent.core;

import android.content.Context;

import com.testin.agent.net.cache.UploadCache;
import com.testin.agent.records.StartInfo;
import com.testin.agent.storage.CrashRecord;
import com.testin.agent.storage.CrashStore;
import com.testin.agent.storage.StartStore;
import com.testin.agent.upload.JsonUploader;
import com.testin.agent.util.AppInfoUtil;
import com.testin.agent.util.CommonUtil;
import com.testin.agent.util.CrashRecordUtil;
import com.testin.agent.util.NetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

/**
 * The agent's start: puts the crash handler in place, records the start (sent with the next
 * crash report), then, online, sends the cached uploads and the stored crashes; a failed send
 * of stored crashes goes to the upload cache for the next start.
 */
class InitThread extends Thread {
	final TestinApplication owner;

	InitThread(TestinApplication owner) {
		this.owner = owner;
	}

	public void run() {
		Context context = TestinApplication.context;
		// Installed before any step that can throw, so uncaught failures on any thread after this
		// point reach the crash handler.
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance(context));
		try {
			JSONObject post = new JSONObject();
			post.put("pro", AppInfoUtil.packageName + " " + AppInfoUtil.versionName);
			post.put("uuid", CommonUtil.session);
			post.put("time", TestinApplication.sessionStartTime);
			// The start post carries package and version, the session id and the session's start
			// time in ms.
			new StartStore(context).addPost(post.toString());

			if (NetUtil.isNetworkAvailable(context)) {
				String url = NetUtil.buildUrl("/cpi/crash");
				JsonUploader uploader = new JsonUploader();
				// takeAll has already emptied the cache. Each entry is re-posted with canCache
				// true, so a failed one can be cached again for the next start.
				Iterator cached = UploadCache.getInstance().takeAll().iterator();
				while (cached.hasNext()) {
					uploader.post(url, (String) cached.next(), true);
				}
				CrashStore crashStore = new CrashStore(context);
				List crashes = crashStore.listAllCrashes();
				if (!crashes.isEmpty()) {
					JSONArray jArray = new JSONArray();
					Iterator i = crashes.iterator();
					while (i.hasNext()) {
						CrashRecord crash = (CrashRecord) i.next();
						StartInfo info = new StartInfo();
						// Type "11" is a caught exception and is sent with its count. Any other
						// type, such as "10", is sent as a submitted crash.
						if ("11".equals(crash.getType())) {
							info.setType("exception");
							info.setContent(CrashRecordUtil.toExceptionJson(crash));
						} else {
							info.setType("submit");
							info.setContent(CrashRecordUtil.toSubmitJson(crash));
						}
						jArray.put(info.toJson());
					}
					// All stored crashes travel in one post. The store is cleared right after it
					// is handed over.
					uploader.post(url, jArray.toString(), true);
					crashStore.clearAll();
				}
			}
		} catch (Exception e) {
			// Any failure here, including buildUrl's NameNotFoundException, is reported as a
			// caught exception.
			CrashHandler.reportCaughtException(e);
		} finally {
			// Set in finally so the flag turns true even when a step above throws.
			TestinApplication.initialized = true;
		}
	}
}
