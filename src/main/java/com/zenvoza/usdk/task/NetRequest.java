/*
 * Fetches the server URL lists and provides the blocking form-POST helper that PushMsgRequest also
 * uses. request() posts an empty form to NetInterface's base URL and maps the JSON reply into a
 * NetResult. post() does the HTTP work; on any failure it logs, reports the URL to
 * NetInterface.onUrlError and returns null. Both block, so they belong off the main thread.
 */
package com.zenvoza.usdk.task;

import com.zenvoza.usdk.core.NetInterface;
import com.zenvoza.usdk.util.LogUtils;
import com.zenvoza.usdk.util.UrlUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 取服务器地址列表
 */
public class NetRequest {

	/**
	 * Null means the post or the JSON parse failed. A reply with a non-zero code still gives a
	 * result, with isSuccess false.
	 */
	public NetResult request() {
		String text = post(NetInterface.getBaseUrl());
		if (text == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(text);
			NetResult rt = new NetResult();
			// A missing code defaults to -1, so only an explicit 0 counts as success.
			rt.success = json.optInt("code", -1) == 0;
			rt.resetFlag = json.optInt("reset");
			rt.baseUrls = toList(json.optJSONArray("base"));
			rt.sdkUrls = toList(json.optJSONArray("sdk"));
			rt.pushUrls = toList(json.optJSONArray("push"));
			return rt;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A key that is absent or not an array gives null rather than an empty list.
	 */
	private static ArrayList<String> toList(JSONArray array) throws Exception {
		if (array == null) {
			return null;
		}
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}

	/**
	 * 以表单POST请求，参数按 键, 值 成对传入；失败时把地址后退并返回null。在工作线程调用
	 */
	public static String post(String url, String... params) {
		StringBuilder form = new StringBuilder();
		// Pairs are read only while a value follows its key, so an odd trailing key is dropped:
		// ("a", "1", "b") gives "a=1". Only values go through UrlUtil.urlEncode.
		for (int i = 0; i + 1 < params.length; i += 2) {
			form.append(form.length() > 0 ? "&" : "").append(params[i]).append('=')
					.append(UrlUtil.urlEncode(params[i + 1]));
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// A non-200 status is thrown here so it takes the same log-and-report path as a
			// network error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IllegalStateException("http " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			LogUtils.log("netrequest", "--request failed: " + url + " " + e);
			NetInterface.onUrlError(url);
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	/**
	 * 服务器地址列表
	 */
	public static class NetResult {
		boolean success;
		int resetFlag;
		ArrayList<String> baseUrls;
		ArrayList<String> sdkUrls;
		ArrayList<String> pushUrls;

		public boolean isSuccess() {
			return success;
		}

		public int getResetFlag() {
			return resetFlag;
		}

		public ArrayList<String> getBaseUrls() {
			return baseUrls;
		}

		public ArrayList<String> getSdkUrls() {
			return sdkUrls;
		}

		public ArrayList<String> getPushUrls() {
			return pushUrls;
		}
	}
}
