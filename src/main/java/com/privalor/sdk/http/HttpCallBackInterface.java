/*
 * Receives the result of an asynchronous HttpManger request.
 */
package com.privalor.sdk.http;

public interface HttpCallBackInterface {
	public void onFailure(String result);
	public void onSuccess(String result);
}
