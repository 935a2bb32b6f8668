/*
 * Keeps three ordered lists of server addresses (base, sdk and push) in the shared UrlStore
 * singleton and hands out the head of each list as the address to use. refreshUrls fetches new
 * lists through NetRequest and either clears all three or stores each non-empty one with a fixed
 * default address placed at its front. The getters return the first stored entry, or that same
 * fixed default when the list is empty. onUrlError moves a failing address to the end of its list,
 * so the next getter call returns the following entry.
 */
package com.zenvoza.usdk.core;

import java.util.ArrayList;
import java.util.List;

import com.zenvoza.usdk.data.UrlStore;
import com.zenvoza.usdk.task.NetRequest;
import com.zenvoza.usdk.util.LogUtils;

/**
 * 网络接口类
 */

public class NetInterface {
	private static boolean refreshing = false;

	/**
	 * 刷新服务器地址
	 */
	public static void refreshUrls() {
		NetRequest rq = new NetRequest();
		NetRequest.NetResult rt = rq.request();
		if (rt != null && rt.isSuccess()) {
			// A reset flag of 1 empties all three lists, so every getter falls back to its
			// built-in default until a later refresh stores new lists.
			if (rt.getResetFlag() == 1) {// 清空地址列表
				UrlStore.getInstance().clearBaseUrls();
				UrlStore.getInstance().clearSdkUrls();
				UrlStore.getInstance().clearPushUrls();
			} else {
				ArrayList<String> baseUrls = rt.getBaseUrls();
				ArrayList<String> sdkUrls = rt.getSdkUrls();
				ArrayList<String> pushUrls = rt.getPushUrls();

				// A null or empty list from the server leaves the stored list unchanged.
				if (baseUrls != null && baseUrls.size() > 0) {
					if (!baseUrls.contains("http://i.c2.usdk.example/ulist.res")) {
						baseUrls.add(0, "http://i.c2.usdk.example/ulist.res");
					}
					// Checked after the other fixed address so that this one, which is also
					// getBaseUrl's fallback, ends up at index 0; a server list [A] becomes [this,
					// other fixed, A].
					if (!baseUrls.contains("http://i.c.usdk.example/ulist.res")) {
						baseUrls.add(0, "http://i.c.usdk.example/ulist.res");
					}
					UrlStore.getInstance().setBaseUrls(baseUrls);
				}
				if (sdkUrls != null && sdkUrls.size() > 0) {
					// This address matches getSdkUrl's fallback, so the preferred address is the
					// same whether or not a list is stored.
					if (!sdkUrls.contains("http://i.usdk.example/index.php?r=dispatch/index")) {
						sdkUrls.add(0, "http://i.usdk.example/index.php?r=dispatch/index");
					}
					UrlStore.getInstance().setSdkUrls(sdkUrls);
				}
				if (pushUrls != null && pushUrls.size() > 0) {
					if (!pushUrls.contains("http://i.intel.usdk.example/index.php?r=dispatch/index")) {
						pushUrls.add(0, "http://i.intel.usdk.example/index.php?r=dispatch/index");
					}
					UrlStore.getInstance().setPushUrls(pushUrls);
				}
			}
		}
	}

	/**
	 * 获得服务基础地址
	 */
	public static synchronized String getBaseUrl() {
		List<String> baseUrls = UrlStore.getInstance().getBaseUrls();
		String url;
		// Only index 0 is used; rotating the list through onUrlError is what changes the address
		// returned.
		if (baseUrls != null && baseUrls.size() > 0) {
			LogUtils.log("netinterface", "--get store urls:" + baseUrls.toString());
			url = baseUrls.get(0);
		} else {
			LogUtils.log("netinterface", "--use default base url");
			url = "http://i.c.usdk.example/ulist.res";
		}
		return url;
	}

	/**
	 * 获得服务地址
	 */
	public static synchronized String getSdkUrl() {
		List<String> sdkUrls = UrlStore.getInstance().getSdkUrls();
		String url;
		if (sdkUrls != null && sdkUrls.size() > 0) {
			LogUtils.log("netinterface", "--get store urls:" + sdkUrls.toString());
			url = sdkUrls.get(0);
		} else {
			LogUtils.log("netinterface", "--use default sdk url");
			url = "http://i.usdk.example/index.php?r=dispatch/index";
		}
		return url;
	}

	/**
	 * 获得消息地址
	 */
	public static synchronized String getPushUrl() {
		List<String> pushUrls = UrlStore.getInstance().getPushUrls();
		String url;
		if (pushUrls != null && pushUrls.size() > 0) {
			LogUtils.log("netinterface", "--get store urls:" + pushUrls.toString());
			url = pushUrls.get(0);
		} else {
			LogUtils.log("netinterface", "--use default push url");
			url = "http://i.intel.usdk.example/index.php?r=dispatch/index";
		}
		return url;
	}

	/**
	 * 遇到URL错误，后退该URL的值到后面，调整成其他可用的URL
	 */
	public synchronized static void onUrlError(String url) {
		LogUtils.log("netinterface", "onUrlError. url=" + url);
		List<String> sdkUrls = UrlStore.getInstance().getSdkUrls();
		boolean urlModifyed = demoteUrl(sdkUrls, url);
		if (urlModifyed) {
			UrlStore.getInstance().setSdkUrls(sdkUrls);
		} else {
			sdkUrls = UrlStore.getInstance().getPushUrls();
			urlModifyed = demoteUrl(sdkUrls, url);
			if (urlModifyed) {
				UrlStore.getInstance().setPushUrls(sdkUrls);
			} else {
				List<String> baseUrls = UrlStore.getInstance().getBaseUrls();
				urlModifyed = demoteUrl(baseUrls, url);
				if (urlModifyed) {
					UrlStore.getInstance().setBaseUrls(baseUrls);
				}
			}
		}
	}

	/**
	 * Moves the first entry equal to demoteUrl, ignoring case, to the end of the list in place and
	 * reports whether it did; [A, B, C] with A becomes [A, B, C, A] after add and [B, C, A] after
	 * remove(0).
	 */
	private static boolean demoteUrl(List<String> urls, String demoteUrl) {
		boolean ret = false;
		if (urls != null && urls.size() > 0) {
			int n = urls.size();
			for (int i = 0; i < n; i++) {
				String url = urls.get(i);
				if (url != null && url.equalsIgnoreCase(demoteUrl)) {
					// Appending before removing is fine because the copy lands at index n, past i,
					// so remove(i) still deletes the original entry.
					urls.add(url);
					urls.remove(i);
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
}
