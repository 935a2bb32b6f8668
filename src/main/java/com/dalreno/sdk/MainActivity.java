/*
 * Activity that hands three listener objects to the VqsManager singleton in onCreate and then
 * forwards button actions and lifecycle events to it. The listeners are built first by
 * initCallback, passed to init together with this Activity, and the logout listener is registered
 * separately afterwards. The login, pay and cancel handlers each make a single manager call, and
 * every lifecycle override calls the manager before the superclass method.
 */
package com.dalreno.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dalreno.sdk.http.LogOutListener;
import com.dalreno.sdk.http.LoginListener;
import com.dalreno.sdk.http.PayListener;

public class MainActivity extends Activity {

    private LoginListener loginListener;
    private PayListener payListener;
    private LogOutListener logOutListener;
    private VqsManager vqsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This must run before init: the three listener fields stay null until initCallback
        // assigns them, and init and setLogOutListerner receive whatever the fields hold when they
        // are called.
        initCallback();
        vqsManager = VqsManager.getInstance();
        vqsManager.init(this, loginListener, payListener);
        vqsManager.setLogOutListerner(logOutListener);
    }

    	/**
	 * 设置初始 角色登录 信息
	 */
	private void setGameInfo() {	
		vqsManager.setGameInfo(
				"playerid",// 游戏角色ID String类型
				"nickname",// 游戏角色名字 String类型
				"profession",// 游戏角色职业 String类型
				"lvl",//游戏角色等级 String类型
				"gang",// 游戏角色所属公会名 String类型
				"diamonds",// 游戏角色所拥有的钻石数 String类型
				"viplvl",// VIP等级 String类型
				"gamename",// 游戏名字　String类型
				"servicename"// 服务器名字　String类型
);
	}
    
    private void initCallback() {
        // Each anonymous listener is stored in a field so that onCreate can pass the same instance
        // to the manager.
        loginListener = new LoginListener() {

            public void LoginFailure(String errorID) {

            }

            public void LoginSuccess(String result, String userID, String username,
                                     String logintime, String sign) {


            }
        };
        payListener = new PayListener() {

            public void PayFailure(String errorID) {

            }

            public void PaySuccess(String result) {

            }

            public void PayCancel(String errorID) {

            }
        };
        logOutListener = new LogOutListener() {
            public void LogOut(String result) {

            }
        };

    }




    /**
     * 登录
     */
    public void login(View v) {
        vqsManager.login();
    }

    /**
     * 支付
     */
    public void pay(View v) {
        // Arguments are passed by position, so their order must match what VqsManager.Pay expects;
        // Hybrid.Pay passes money first to its own manager's Pay in the same pattern.
        vqsManager.Pay("1", "产品名称", "游戏订单id", "customparameter");
    }

    /**
     * 登出
     */
    public void cancel(View v) {
        vqsManager.LogOut();
    }

    /**
     * 生命周期
     */
    protected void onResume() {
        // The manager is notified before the framework's own onResume; onPause, onStop and
        // onDestroy follow the same order.
        vqsManager.onResume();
        super.onResume();
    }

    protected void onPause() {
        vqsManager.onPause();
        super.onPause();
    }

    protected void onStop() {
        vqsManager.onStop();
        super.onStop();
    }

    protected void onDestroy() {
        vqsManager.onDestroy();
        super.onDestroy();
    }
}
