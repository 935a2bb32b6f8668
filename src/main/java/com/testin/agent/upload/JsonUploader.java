/*
 * Sends a string body as a JSON POST and judges success from the server reply: only an HTTP 200
 * whose non-empty body parses to a JSON object with en equal to 0 counts. Any other outcome,
 * thrown errors included, leaves the result unsuccessful, and when canCache is set the payload is
 * saved to UploadCache. Calls on one uploader are serialised by locking on it.
 */
package com.testin.agent.upload;

import android.text.TextUtils;

import com.testin.agent.net.cache.UploadCache;
import com.testin.agent.util.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts JSON payloads over HTTP; failed uploads may be handed to the upload cache.
 */
public class JsonUploader extends BaseUploader {

	private static String readString(final InputStream is) throws IOException {
		// Decodes with the platform default charset.
		return new String(readBytes(is));
	}

	/**
	 * Drains the stream in 1024-byte chunks until read returns -1; it does not close the stream.
	 */
	private static byte[] readBytes(final InputStream is) throws IOException {
		int bufLen = 1024;
		byte[] buf = new byte[bufLen];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		int readCount = is.read(buf);
		while (readCount != -1) {
			baos.write(buf, 0, readCount);
			readCount = is.read(buf);
		}
		baos.close();
		return baos.toByteArray();
	}

	public UploadResult post(final String url, final String data,
			final boolean canCache) {
		synchronized (this) {
			UploadResult result = new UploadResult(url, data);
			// Null data fails at once: no request is made and nothing is cached.
			if (null == data) {
				result.setError(new IllegalArgumentException("null data!"));
			}
			else
			{
				// The body bytes use the platform default charset, and Content-Length is their
				// byte count, not the character count.
				byte[] dbyt = data.getBytes();
				int rspCode = 0;
				try {
					URL postUrl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) postUrl
							.openConnection();

					conn.setDoOutput(true);
					conn.setUseCaches(false);
					
					// Connect and read each time out after 20 seconds; a timeout lands in the
					// catch as the result's error.
					conn.setConnectTimeout(20 * 1000);
					conn.setReadTimeout(20 * 1000);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("Charset", "UTF-8");
					conn.setRequestProperty("Content-Length",
							String.valueOf(dbyt.length));
					conn.setRequestProperty("Content-Type",
							"application/json");
					OutputStream ops = conn.getOutputStream();
					ops.write(dbyt);
					ops.close();
					
										
					rspCode = conn.getResponseCode();
					if (HttpURLConnection.HTTP_OK == rspCode) {
						
						InputStream ips = conn.getInputStream();
						String rsp = readString(ips);
						
						// The raw body is kept on the result even when it is not JSON or en is not
						// 0; a parse failure is caught below.
						if (!TextUtils.isEmpty(rsp)) {
							result.setResponse(rsp);
				
							JSONObject jso = new JSONObject(rsp);
						
							if (jso.has("en") && jso.getInt("en") == 0) {
								result.setSuccess(Boolean.valueOf(true));
							}
						}
					}

				} catch (Exception ex) {
					result.setError(ex);
				}

			
				// This runs after both failure paths, HTTP or exception, so a failed payload is
				// cached at most once per call.
				if (!result.isSuccess() && canCache) {
					UploadCache cache = UploadCache.getInstance();
					cache.save(data);
				}
				DebugLog.log(result.toString());
			}
			return result;
		}
	}
}
