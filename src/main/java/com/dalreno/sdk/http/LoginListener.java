package com.dalreno.sdk.http;

/**
 * VQS 登录接口，与 JJW 的相同
 */
public interface LoginListener extends com.privalor.sdk.http.LoginListener {
}
