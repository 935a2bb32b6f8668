/*
 * URL-encodes one parameter value, returning "" for null or empty input.
 */
package com.zenvoza.usdk.util;

import android.text.TextUtils;

import java.net.URLEncoder;

public class UrlUtil {
	/**
	 * 对参数值进行URL编码，空格编码为%20
	 * 
	 * @param value
	 * @return 编码后的字符串，value为空时返回""
	 */
	public static String urlEncode(String value) {
		if (TextUtils.isEmpty(value)) return "";
		String result = URLEncoder.encode(value);
		// URLEncoder writes spaces as '+', so "a b" becomes "a+b" and then "a%20b". A literal '+'
		// was already turned into %2B.
		result = result.replace("+", "%20");
		return result;
	}
}
