package com.testin.agent.core;

import com.testin.agent.util.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts report data to the report server.
 */
public class HttpUtil {

	/**
	 * @param kind what the data is: "submore" (reports with the last start), "sdkcatch" (the agent's own error)
	 * @param netType the network type sent along
	 * @return the server's answer, null when there is none
	 */
	public static String post(String url, String data, String kind, int netType) {
		// Returns null for any status other than 200 and for any failure, so a null result means
		// not sent. Connect and read each wait up to 20 s, and both body and answer are UTF-8.
		HttpURLConnection conn = null;
		try {
			byte[] bytes = data.getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Kind", kind);
			conn.setRequestProperty("Network-Type", String.valueOf(netType));
			OutputStream ops = conn.getOutputStream();
			ops.write(bytes);
			ops.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream ips = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = ips.read(buf)) != -1;) {
				baos.write(buf, 0, n);
			}
			ips.close();
			return baos.toString("UTF-8");
		} catch (Exception e) {
			DebugLog.log("post to " + url + " failed: " + e);
			return null;
		} finally {
			// Runs on every path, including the early null return.
			if (conn != null) conn.disconnect();
		}
	}
}
