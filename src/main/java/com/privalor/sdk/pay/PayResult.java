/*
 * Splits the raw text on semicolons and keeps what is inside the braces of the resultStatus and
 * result items. Other items, such as memo, are dropped.
 */
package com.privalor.sdk.pay;

/**
 * 支付插件返回的结果：resultStatus={...};result={...};memo={...}
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		for (String item : rawResult.split(";")) {
			// resultStatus is tested first because an item that starts with it also starts with
			// "result".
			if (item.startsWith("resultStatus")) {
				resultStatus = getValue(item, "resultStatus");
			} else if (item.startsWith("result")) {
				result = getValue(item, "result");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// For "result={abc}" the prefix is 8 characters long, and the text from there up to the
		// last brace, "abc", is returned.
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
