package com.dalreno.sdk.http;

/**
 * VQS 退出接口，与 JJW 的相同
 */
public interface LogOutListener extends com.privalor.sdk.http.LogOutListener {
}
