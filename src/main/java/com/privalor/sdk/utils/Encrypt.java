/*
 * Builds request bodies as gzip-compressed Base64 text of a JSON object, and turns Base64 replies
 * back into UTF-8 text.
 */
package com.privalor.sdk.utils;

import android.util.Base64;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

import java.nio.charset.Charset;

/**
 * 接口数据加解密：请求为 a/b/c... 字段的json，编码后压缩；返回为编码后的json
 */
public class Encrypt {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * 参数依次放入 a/b/c... 字段，编码并压缩为请求体
	 */
	public static HttpEntity encryptWithABC(String... parameter) {
		String text = encode(JsonUtils.String2JsonABC(parameter).toString());
		return new ByteArrayEntity(ZipUtils.compress(text.getBytes()));
	}

	public static String encode(String text) {
		return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
	}

	public static String decode(String text) {
		// Surrounding whitespace is trimmed first. NO_WRAP matches the single unbroken line that
		// encode produces.
		return new String(Base64.decode(text.trim(), Base64.NO_WRAP), UTF8);
	}
}
