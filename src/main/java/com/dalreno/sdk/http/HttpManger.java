/*
 * Lazily created singleton that sends HTTP POST requests on a new background thread per call and
 * reports the outcome through a Handler, so callbacks run on that Handler's thread rather than the
 * worker's. Both post overloads build a fresh client from the shared params set by init, then post
 * message 1 with the body for HTTP 200 or message 2 for any other status or thrown error.
 * handleMessage unpacks the callback from the message and calls onSuccess or onFailure through
 * isNullCallBack. The handler field is created with the instance, so the first getInstance call
 * decides which thread's Looper it uses.
 */
package com.dalreno.sdk.http;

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
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * http访问管理者
 *　
 */
@SuppressLint("HandlerLeak")
public class HttpManger {
    private static volatile HttpManger instance = null;
    private HttpParams params = null;

    /**
     * Shared by every client from getDefaultHttpClient: a 1000 ms wait for a pooled connection,
     * 5000 ms to connect and 5000 ms per socket read. The form overload overrides the ISO-8859-1
     * default with UTF-8 for its own entity.
     */
    public void init() {
        // 初始化参数
        params = new BasicHttpParams();
        ConnManagerParams.setTimeout(params, 1000);
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 5000);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
    }

    /**
     * Double-checked locking on a volatile field. init runs before the instance is published, so
     * no thread can see an instance whose params are still null.
     */
    public static HttpManger getInstance() {
        if (instance == null) {
            synchronized (HttpManger.class) {
                if (instance == null) {
                    HttpManger manger = new HttpManger();
                    manger.init();
                    instance = manger;
                }
            }
        }
        return instance;
    }

    /**
     * POST方法请求连接(注意:不支持POST发送二进制数据)
     *
     * @param url        连接
     * @param parameter  参数
     * @param callBack   接口
     */
    public void post(final String url, final HttpCallBackInterface callBack,
                     final String... parameter) {
        new Thread() {
            public void run() {
                HttpClient client = getDefaultHttpClient();
                try {
                    HttpPost post = new HttpPost(url);
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    if (parameter != null && parameter.length > 0) {
                        int len = parameter.length;
                        for (int i = 0; i < len; i++) {
                            // Arguments are read as key, value pairs, with i advanced twice per
                            // pass. For ("a","1","b","2") this adds a=1 and b=2. An odd count
                            // reads one past the end; the resulting exception is caught below and
                            // reported as a failure.
                            params.add(new BasicNameValuePair(parameter[i], parameter[++i]));
                        }
                    }
                    HttpEntity formEntity = new UrlEncodedFormEntity(params, "UTF-8");
                    post.setEntity(formEntity);
                    HttpResponse response = client.execute(post);
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        InputStream is = response.getEntity().getContent();
                        String result = inStream2String(is);
                        sendObjes(handler, 1, callBack, result);
                    } else {
                        sendObjes(handler, 2, callBack);
                    }
                } catch (Throwable e) {
                    sendObjes(handler, 2, callBack);
                    OtherUtils.showErrorMessage(e);
                } finally {
                    // Each request owns its client, so it is shut down here whether the call
                    // succeeded, failed or threw.
                    client.getConnectionManager().shutdown();
                }
            }
        }.start();
    }

    /**
     * POST方法请求连接 (支持POST发送二进制数据)
     *
     * @param url        连接
     * @param formEntity 参数
     * @param callBack   接口
     */
    public void post(final String url, final HttpCallBackInterface callBack,
                     final HttpEntity formEntity) {
        new Thread() {
            public void run() {
                HttpClient client = getDefaultHttpClient();
                try {
                    HttpPost post = new HttpPost(url);
                    post.setEntity(formEntity);
                    // At most two attempts. A non-200 body is read to the end, and the thread
                    // waits 1 s before retrying. For example, 500 then 200 yields success after
                    // about one second, and two non-200 responses yield message 2. The return
                    // still runs the finally block.
                    for (int i = 0; i < 2; i++) {
                        HttpResponse response = client.execute(post);
                        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            InputStream is = response.getEntity().getContent();
                            String result = inStream2String(is);
                            sendObjes(handler, 1, callBack, result);
                            return;
                        } else {
                            InputStream is = response.getEntity().getContent();
                            inStream2String(is);
                            sleep(1000);
                        }
                    }
                    sendObjes(handler, 2, callBack);
                    return;
                } catch (Throwable e) {
                    sendObjes(handler, 2, callBack);
                    OtherUtils.showErrorMessage(e);
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }
        }.start();
    }

    public HttpClient getDefaultHttpClient() {
        return new DefaultHttpClient(params);
    }

    /**
     * 把请求返回的输入流的数据转换成字符串
     *
     * @param is 请求返回的输入流
     * @return 转换得到的字符串
     * @throws Exception 转换过程中一些异常
     */
    public String inStream2String(InputStream is) throws Exception {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = is.read(b)) != -1; ) {
                baos.write(b, 0, n);
            }
            // Bytes are decoded with the platform default charset, not the charset of the
            // response.
            return new String(baos.toByteArray());
        } catch (Throwable e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (baos != null) {
                baos.close();
            }
        }
    }

    /**
     * objs[0] is always the callback. objs[1] exists only for message 1, because failures are sent
     * with the callback alone, and failure reports an empty string.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            HttpCallBackInterface callBack = (HttpCallBackInterface) objs[0];
            switch (msg.what) {
                case 1:// POST方式请求成功
                    isNullCallBack(callBack, true, String.valueOf(objs[1]));
                    break;
                case 2:// POST方式请求失败
                    // Falling through into default has no effect, since default only breaks.
                    isNullCallBack(callBack, false, "");
                default:
                    break;
            }
        }
    };

    /**
     * A null callback is accepted, and the result is then dropped.
     */
    private void isNullCallBack(HttpCallBackInterface callBack, boolean isSuccess, String result) {
        if (callBack != null)
            if (isSuccess)
                callBack.onSuccess(result);
            else
                callBack.onFailure(result);
    }

    /**
     * 发送消息，最后一个参数为返回的数据的参数
     *
     * @param handler 处理这个消息的线程
     * @param what    标志消息
     * @param objs    参数
     */
    public static void sendObjes(Handler handler, int what, Object... objs) {
        // Message.obtain reuses a pooled Message. The varargs array becomes msg.obj, so callers
        // must put the callback first, as handleMessage expects.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = objs;
        handler.sendMessage(msg);
    }
}
