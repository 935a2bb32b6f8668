/*
 * Posts a JJW login's user id, name, sign and time, plus the game id, to the login interface. It
 * then reports either the verified account or a failure to the LoginListener.
 */
package com.dalreno.sdk.hybrid;

import android.app.Activity;

import com.dalreno.sdk.http.HttpCallBackInterface;
import com.dalreno.sdk.http.HttpManger;
import com.dalreno.sdk.http.LoginListener;
import com.privalor.sdk.utils.DeviceUtils;
import com.privalor.sdk.utils.Encrypt;

import org.json.JSONObject;

/**
 * VQS 服务器验证 JJW 登录
 */
public class HybridHttp {
    // 登录验证接口地址
    public static String INTERFACE_LOGIN = "http://sdk.vqs.example/hybrid/login";

    /**
     * DeviceUtils.gameid must already be loaded by getGameAndAppId; otherwise null is passed as
     * the game id.
     */
    public static void Login(final Activity activity, String userid, String username, String sign,
                             final LoginListener loginlistener, String logintime) {
        HttpManger.getInstance().post(INTERFACE_LOGIN, new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The reply is Base64 text holding JSON. An "error" value of "0" means
                    // success, and the data object then supplies the user id, name, login time and
                    // sign.
                    JSONObject json = new JSONObject(Encrypt.decode(result));
                    if (json.getString("error").equals("0")) {
                        JSONObject data = json.getJSONObject("data");
                        loginlistener.LoginSuccess("success", data.getString("userid"),
                                data.getString("username"), data.getString("logintime"), data.getString("sign"));
                    } else {
                        loginlistener.LoginFailure(json.getString("msg"));
                    }
                } catch (Exception e) {
                    // Bad Base64, bad JSON or a missing key all end as a failure with the message
                    // "error", the same as a network failure.
                    loginlistener.LoginFailure("error");
                }
            }

            @Override
            public void onFailure(String result) {
                loginlistener.LoginFailure("error");
            }
        }, Encrypt.encryptWithABC(userid, username, sign, logintime, DeviceUtils.gameid));
    }
}
