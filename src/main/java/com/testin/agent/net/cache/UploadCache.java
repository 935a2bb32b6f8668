/*
 * Keeps failed upload bodies as one JSON array of strings under a single preferences key. save
 * appends by reading, adding and rewriting the whole array, and takeAll reads the array and then
 * removes the key. Both are synchronized on the single instance, so a save cannot slip between
 * takeAll's read and its removal.
 */
package com.testin.agent.net.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.testin.agent.core.CrashHandler;
import com.testin.agent.core.TestinApplication;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads that failed, kept in the app's preferences until the next start sends them.
 */
public class UploadCache {
	private static final String PREFS = "TestinUploadCache";
	private static final String KEY = "uploads";
	private static UploadCache instance = null;

	public static synchronized UploadCache getInstance() {
		if (instance == null) {
			instance = new UploadCache();
		}
		return instance;
	}

	public synchronized void save(String data) {
		JSONArray all = load();
		all.put(data);
		// commit writes synchronously, so the entry is stored before save returns.
		prefs().edit().putString(KEY, all.toString()).commit();
	}

	/** The cached uploads, oldest first; the cache is left empty. */
	public synchronized List takeAll() {
		JSONArray all = load();
		// The key is removed before the list is built. After this call the caller alone holds
		// these entries.
		prefs().edit().remove(KEY).commit();
		List list = new ArrayList();
		for (int i = 0; i < all.length(); i++) {
			list.add(all.optString(i));
		}
		return list;
	}

	private JSONArray load() {
		try {
			return new JSONArray(prefs().getString(KEY, "[]"));
		} catch (JSONException e) {
			// Unreadable stored text is reported and treated as an empty array. The next save
			// overwrites it.
			CrashHandler.reportCaughtException(e);
			return new JSONArray();
		}
	}

	private SharedPreferences prefs() {
		return TestinApplication.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
