/*
 * Runs HTTP GET and POST requests on background threads and reports each outcome through a
 * HttpCallBackInterface on the thread that owns the shared Handler. getInstance builds one
 * instance with shared timeouts. Each request spawns a thread, builds a fresh DefaultHttpClient
 * from those params, reads a 200 body into a String and posts a message whose what is 1 for
 * success or 2 for failure. handleMessage then unpacks the callback and calls onSuccess with the
 * body or onFailure with an empty string.
 */
package com.privalor.sdk.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.privalor.sdk.utils.OtherUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

@SuppressLint("HandlerLeak")
public class HttpManger {
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully initialised
	 * instance to other threads.
	 */
	private static volatile HttpManger instance = null;
	private HttpParams params = null;

	public void init() {
		// 获得HttpParams对象
		this.params = new BasicHttpParams();
		// 送出请求的等待时间
		ConnManagerParams.setTimeout(params, 1000);
		// 请求超时
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		// 读取超时
		HttpConnectionParams.setSoTimeout(params, 5000);

		// 设置HttpClient支持的HTTP版本
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);
	}

	public static HttpManger getInstance() {
		if (instance == null) {
			synchronized (HttpManger.class) {
				if (instance == null) {
					HttpManger manger = new HttpManger();
					// init runs before the instance is published, so no caller can see null
					// params.
					manger.init();
					instance = manger;
				}
			}
		}
		return instance;
	}

	public void getUrl(final String url, final HttpCallBackInterface callBack) {

		new Thread() {
			public void run() {
				HttpClient client = getDefaultHttpClient();
				try {
					HttpGet get = new HttpGet(url);
					HttpResponse response = client.execute(get);

					if (response.getStatusLine().getStatusCode() == 200) {
						InputStream is = response.getEntity().getContent();
						String result = HttpManger.this.inStream2String(is);
						sendObjes(handler, 1, callBack, result);
					} else {
						sendObjes(handler, 2, callBack);
					}
				} catch (Exception e) {
					sendObjes(handler, 2, callBack);
				} finally {
					// Each request owns its client, so shutting down its connection manager here
					// frees the connection whatever the outcome.
					client.getConnectionManager().shutdown();
				}
			};
		}.start();
	}

	public void post(final String url, final HttpCallBackInterface callBack,
			final String... parameter) {

		new Thread() {
			public void run() {
				HttpClient client = getDefaultHttpClient();
				try {
					HttpPost post = new HttpPost(url);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// 参数按 键, 值 成对传入
					if ((parameter != null) && (parameter.length > 0)) {
						int len=parameter.length;
						for(int i=0;i<len;i++){
							params.add(new BasicNameValuePair(parameter[i],
									parameter[++i]));
						}
					}
					HttpEntity formEntity = new UrlEncodedFormEntity(params,
							"UTF-8");
					post.setEntity(formEntity);
					HttpResponse response = client.execute(post);
					if (response.getStatusLine().getStatusCode() == 200) {
						InputStream is = response.getEntity().getContent();
						String result = HttpManger.this.inStream2String(is);
						sendObjes(handler, 1, callBack, result);
					} else {
						sendObjes(handler, 2, callBack);
					}
				} catch (Throwable e) {
					sendObjes(handler, 2, callBack);
					OtherUtils.showErrorMessage(e);
				} finally {
					client.getConnectionManager().shutdown();
				}
			};
		}.start();
	}

	public void post(final String url, final HttpCallBackInterface callBack,
					 final HttpEntity formEntity) {

		new Thread() {
			public void run() {
				HttpClient client = getDefaultHttpClient();
				try {
					HttpPost post = new HttpPost(url);
					post.setEntity(formEntity);
					HttpResponse response = client.execute(post);
					if (response.getStatusLine().getStatusCode() == 200) {
						InputStream is = response.getEntity().getContent();
						String result = HttpManger.this.inStream2String(is);
						sendObjes(handler, 1, callBack, result);
					} else {
						// On a non-200 status the body is still read fully before the failure is
						// reported, and its text is dropped.
						InputStream is = response.getEntity().getContent();
						HttpManger.this.inStream2String(is);
						sendObjes(handler, 2, callBack);
					}
				} catch (Throwable e) {
					sendObjes(handler, 2, callBack);
					OtherUtils.showErrorMessage(e);
				} finally {
					client.getConnectionManager().shutdown();
				}
			};
		}.start();
	}

	public HttpClient getDefaultHttpClient() {
		return new DefaultHttpClient(params);
	}

	public String inStream2String(InputStream is) throws Exception {
		ByteArrayOutputStream baos = null;
		String msg = null;
		try {
			baos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			// Copies the stream in 4096-byte chunks until read returns -1, and the collected bytes
			// are decoded with the platform default charset.
			while ((len = is.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			msg = new String(baos.toByteArray());
		} catch (Throwable e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (baos != null) {
				baos.close();
			}
		}
		return msg;
	}

	/**
	 * The Handler is created with the instance, so it binds to the Looper of the thread that first
	 * calls getInstance. That thread must have a Looper, and every callback runs on it.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// obj is the varargs array from sendObjes: index 0 holds the callback and, for what 1,
			// index 1 holds the body.
			Object[] objs = (Object[]) msg.obj;
			HttpCallBackInterface callBack = (HttpCallBackInterface) objs[0];
			switch (msg.what) {
			case 1:
				isNullCallBack(callBack, true, String.valueOf(objs[1]));
				break;
			case 2:
				isNullCallBack(callBack, false, "");
				break;
			default:
				break;
			}
		};
	};

	private void isNullCallBack(HttpCallBackInterface callBack,
			boolean isSuccess, String result) {
		// A null callback means the result is simply dropped.
		if (callBack != null) {
			if (isSuccess) {
				callBack.onSuccess(result);
			} else {
				callBack.onFailure(result);
			}
		}
	};

	public static void sendObjes(Handler handler, int what,
			Object... paramArray) {
		// Message.obtain takes a message from the shared pool instead of allocating one per
		// request.
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = paramArray;
		handler.sendMessage(msg);
	}
}
