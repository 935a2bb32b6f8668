package com.dalreno.sdk.http;

/**
 * VQS http 回调接口，与 JJW 的相同
 */
public interface HttpCallBackInterface extends com.privalor.sdk.http.HttpCallBackInterface {
}
