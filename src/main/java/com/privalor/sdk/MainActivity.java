/*
 * Sample host Activity that shows how a game wires up the SDK. onCreate builds empty login, pay
 * and logout callbacks, passes two of them to JJWManager.init, and then registers the logout
 * listener. Button handlers call login, Pay and LogOut. Each lifecycle callback forwards to the
 * manager before calling super.
 */
package com.privalor.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.privalor.sdk.http.LogOutListener;
import com.privalor.sdk.http.LoginListener;
import com.privalor.sdk.http.PayListener;
import com.dalreno.sdk.R;

public class MainActivity extends Activity {
    private LoginListener loginListener;
    private LogOutListener logOutListener;
private PayListener payListener;
    private JJWManager jjwManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The callbacks must exist before init, because init stores the references it is given.
        initCallback();
        jjwManager = JJWManager.getInstance();
        jjwManager.init(this, loginListener,payListener);

        // Registered after init, and a logout before this line does nothing.
        jjwManager.setLogOutListerner(logOutListener);
    }

    private void initCallback() {
        loginListener = new LoginListener() {

            @Override
            public void LoginSuccess(String loginstate, String memberid, String account, String timestamp, String sign) {


            }

            @Override
            public void LoginFailure(String errorID) {
            }
        };


        payListener = new PayListener() {

            @Override
            public void PaySuccess(String result) {


            }

            @Override
            public void PayFailure(String errorID) {
            }

            @Override
            public void PayCancel(String errorID) {
            }
        };
        logOutListener = new LogOutListener() {

            @Override
            public void LogOut(String result) {

            }
        };

    }

    /**
     * login, pay and cancel take a View so the layout can bind them as onClick handlers.
     */
    public void login(View v) {
        jjwManager.login();
    }

    public void pay(View v) {
        // Sample values: the amount is passed as the string "100".
        jjwManager.Pay( "100", "产品名称", "游戏订单id","customparameter");
    }
    public void cancel(View v) {
        jjwManager.LogOut();
    }

    // 玩家中心游戏角色信息收集示例
    public void setGameInfo() {

        // Call this after login, because the manager also sends the logged-in user's player id.
        jjwManager.setGameInfo("playerid","nickname", "profession", "lvl", "gang", "diamonds", "viplvl", "gamename", "servicename");

    }

    @Override
    protected void onResume() {
        // Forwards to the manager before super, the same order the other lifecycle methods use.
        jjwManager.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        jjwManager.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        jjwManager.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        jjwManager.onDestroy();
        super.onDestroy();
    }
}
