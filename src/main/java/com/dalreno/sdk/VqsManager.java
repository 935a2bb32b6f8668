/*
 * Lazily created singleton that keeps the activity and listeners given to init. It passes them to
 * Hybrid for login, payment, exit and lifecycle calls. init must come before login and Pay,
 * because they use the stored activity.
 */
package com.dalreno.sdk;

import android.app.Activity;

import com.dalreno.sdk.http.LogOutListener;
import com.dalreno.sdk.http.LoginListener;
import com.dalreno.sdk.http.PayListener;
import com.dalreno.sdk.hybrid.Hybrid;
import com.privalor.sdk.JJWManager;

/**
 * VQS SDK 入口，以 Hybrid 模式接入 JJW
 */
public class VqsManager {

    private static VqsManager vqsManager;
    private Activity activity;
    private LoginListener loginListener;
    private PayListener payListener;
    private LogOutListener logOutListener;

    public static VqsManager getInstance() {
        if (vqsManager == null) {
            vqsManager = new VqsManager();
        }
        return vqsManager;
    }

    public void init(Activity activity, LoginListener loginListener, PayListener payListener) {
        this.activity = activity;
        this.loginListener = loginListener;
        this.payListener = payListener;
        Hybrid.init(activity);
    }

    /**
     * Call this before login. login hands Hybrid whatever logout listener is held at that moment,
     * which is null if none was set.
     */
    public void setLogOutListerner(LogOutListener logOutListener) {
        this.logOutListener = logOutListener;
    }

    public void login() {
        Hybrid.Login(activity, loginListener, payListener, logOutListener);
    }

    /**
     * The arguments are reordered for Hybrid as product name, custom parameter, order id, then
     * money.
     */
    public void Pay(String money, String productname, String orderid, String customparameter) {
        Hybrid.Pay(activity, productname, customparameter, orderid, money);
    }

    public void LogOut() {
        Hybrid.Exit();
    }

    /**
     * 角色信息采集
     */
    public void setGameInfo(String playerid, String nickname, String profession, String lvl, String gang,
                            String diamonds, String viplvl, String gamename, String servicename) {
        // Role data goes straight to the JJWManager singleton rather than through Hybrid, and does
        // not use the stored activity.
        JJWManager.getInstance().setGameInfo(playerid, nickname, profession, lvl, gang, diamonds, viplvl,
                gamename, servicename);
    }

    // 生命周期：init 之前（游戏登录前）不做处理

    public void onResume() {
        if (activity != null) {
            Hybrid.onResume(activity);
        }
    }

    public void onPause() {
        if (activity != null) {
            Hybrid.onPause(activity);
        }
    }

    public void onStop() {
        if (activity != null) {
            Hybrid.onStop(activity);
        }
    }

    public void onDestroy() {
        if (activity != null) {
            Hybrid.onDestory(activity);
        }
    }
}
