/*
 * Persists the base, sdk and push URL lists as JSON array strings under separate keys of one
 * private SharedPreferences file, so they survive restarts. Getters parse afresh on each call and
 * setters rewrite the whole list. Each access reaches the preferences through ZenvoZaSdk's app
 * context, which must be set first.
 */
package com.zenvoza.usdk.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvoza.usdk.core.ZenvoZaSdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 服务器地址列表，保存在本地，重启后仍可用
 */
public class UrlStore {
	private static final String KEY_BASE = "base_urls";
	private static final String KEY_SDK = "sdk_urls";
	private static final String KEY_PUSH = "push_urls";
	private static UrlStore instance;

	public static synchronized UrlStore getInstance() {
		if (instance == null) {
			instance = new UrlStore();
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return ZenvoZaSdk.getAppContext().getSharedPreferences("usdk_urls", Context.MODE_PRIVATE);
	}

	/**
	 * A missing or cleared key reads as "[]" and gives an empty list. Text that fails to parse is
	 * logged, and the method returns whatever was read before the error.
	 */
	private ArrayList<String> get(String key) {
		ArrayList<String> urls = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(prefs().getString(key, "[]"));
			for (int i = 0; i < array.length(); i++) {
				urls.add(array.getString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return urls;
	}

	private void set(String key, List<String> urls) {
		// commit writes synchronously, so a get that follows sees the new list.
		prefs().edit().putString(key, new JSONArray(urls).toString()).commit();
	}

	public ArrayList<String> getBaseUrls() {
		return get(KEY_BASE);
	}

	public void setBaseUrls(List<String> urls) {
		set(KEY_BASE, urls);
	}

	public void clearBaseUrls() {
		prefs().edit().remove(KEY_BASE).commit();
	}

	public ArrayList<String> getSdkUrls() {
		return get(KEY_SDK);
	}

	public void setSdkUrls(List<String> urls) {
		set(KEY_SDK, urls);
	}

	public void clearSdkUrls() {
		prefs().edit().remove(KEY_SDK).commit();
	}

	public ArrayList<String> getPushUrls() {
		return get(KEY_PUSH);
	}

	public void setPushUrls(List<String> urls) {
		set(KEY_PUSH, urls);
	}

	public void clearPushUrls() {
		prefs().edit().remove(KEY_PUSH).commit();
	}
}
