package com.dalreno.sdk.http;

/**
 * VQS 支付接口，与 JJW 的相同
 */
public interface PayListener extends com.privalor.sdk.http.PayListener {
}
