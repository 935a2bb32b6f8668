/*
 * Static bridge between JJWManager and the com.dalreno.sdk listener interfaces. init builds one
 * set of JJWManager listeners that forward into static dalreno listener fields. Login fills those
 * fields later, just before it starts the manager's login. init must be called before any other
 * method, because each one dereferences manager. A JJWManager login success is not passed on
 * directly: HybridHttp.Login receives the user data together with the dalreno login listener.
 */
package com.dalreno.sdk.hybrid;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.privalor.sdk.JJWManager;
import com.privalor.sdk.http.LogOutListener;
import com.privalor.sdk.http.LoginListener;
import com.privalor.sdk.http.PayListener;

/**
 * Hybrid模式的接入，整合多渠道
 *
 */
public class Hybrid {
    private static JJWManager manager;
    private static LoginListener jjwLoginListener;
    private static LogOutListener jjwLogOutListener;
    private static PayListener jjwPayListener;
    private static com.dalreno.sdk.http.LoginListener loginListener;
    private static com.dalreno.sdk.http.PayListener payListener;
    private static com.dalreno.sdk.http.LogOutListener logoutListener;

    public static void init(final Activity activity) {
        manager = JJWManager.getInstance();
        InstanceCallbackListener(activity);
        manager.init(activity, jjwLoginListener, jjwPayListener);
        manager.setLogOutListerner(jjwLogOutListener);
    }

    /**
     * The anonymous listeners read the static fields at callback time, not at creation time, so
     * listeners supplied later by Login are still reached.
     */
    private static void InstanceCallbackListener(final Activity activity) {
        jjwLoginListener = new LoginListener() {

            public void LoginFailure(String error) {
                // This has no null check, so a login failure arriving before Login has set
                // loginListener would throw; the pay callbacks below depend on payListener in the
                // same way.
                loginListener.LoginFailure(error);
            }

            public void LoginSuccess(String result, String userid, String username, String logintime,
                                     String sign) {
                HybridHttp.Login(activity, userid, username, sign, loginListener, logintime);
            }
        };
        jjwLogOutListener = new LogOutListener() {

            public void LogOut(String result) {
                // Only this callback tolerates a missing listener, because a logout can arrive
                // before Login has stored one.
                if (logoutListener != null) // 登录前没有 VQS 的监听
                    logoutListener.LogOut(result);
            }
        };
        jjwPayListener = new PayListener() {

            public void PayFailure(String error) {
                payListener.PayFailure(error);
            }

            public void PaySuccess(String result) {
                Log.d("TAG", "支付成功");
                payListener.PaySuccess(result);
            }

            public void PayCancel(String error) {
                payListener.PayCancel(error);
            }
        };
    }

    public static void Login(Context context,
                             com.dalreno.sdk.http.LoginListener vqs_loginlistener, com.dalreno.sdk.http.PayListener vqs_paylistener,
                             com.dalreno.sdk.http.LogOutListener vqs_logoutlistener) {

        // The listeners are stored before manager.login, so any callback triggered by the login
        // already finds them set.
        payListener = vqs_paylistener;
        logoutListener = vqs_logoutlistener;
        loginListener = vqs_loginlistener;
        manager.login();

    }

    /**
     * 待封装
     */
    public static void Register() {
    }


    public static void Pay(Context context, String productname,String customparameter,
                           final String orderid, String money) {
        // The parameters are reordered here: money goes first, followed by the product name, the
        // order id and the custom parameter.
        manager.Pay(money, productname, orderid, customparameter);
    }

    public static void Exit() {
        manager.LogOut();
    }

    public static void onResume(Activity activity) {
        manager.onResume();
    }

    public static void onStop(Activity activity) {
        manager.onStop();
    }

    public static void onPause(Activity activity) {
        manager.onPause();
    }

    public static void onDestory(Activity activity) {
        manager.onDestroy();
    }
}
