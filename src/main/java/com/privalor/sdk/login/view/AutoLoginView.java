/*
 * Shows the chosen account and logs it in after a delay, with a timed "logging in" dot animation.
 * show resets the switch flag, opens the dialog, starts the animation (message 1) and schedules
 * the request (message 0) three seconds later. A successful reply is held for one second, then
 * handled as message 2. That step parses it, saves the credentials, fills user info through
 * LoginFunc and reports to the LoginListener. The change button sets ischanged so request
 * callbacks do nothing and the manual login dialog takes over. Failures of the request or reply
 * reopen the login dialog and report LoginFailure.
 */
package com.privalor.sdk.login.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privalor.sdk.ErrorUtils;
import com.privalor.sdk.JJWManager;
import com.privalor.sdk.http.HttpCallBackInterface;
import com.privalor.sdk.http.LoginListener;
import com.privalor.sdk.login.LoginFunc;
import com.privalor.sdk.login.LoginManager;
import com.privalor.sdk.utils.DialogUtils;
import com.privalor.sdk.utils.Encrypt;
import com.privalor.sdk.utils.IDUtils;
import com.privalor.sdk.utils.OtherUtils;
import com.privalor.sdk.utils.ViewUtils;

import org.json.JSONObject;

/**
 * 自动登录界面
 */
public class AutoLoginView {
    /**
     * 中间显示登录中
     */
    private TextView autologin_loading_tv;
    /**
     * 变更按钮
     */
    private ImageView autologin_change_img;
    /**
     * 下边显示登录成功
     */
    private TextView autologin_success_tv;
    /**
     * 登录成功图标
     */
    private ImageView autologin_success_img;
    /**
     * 显示帐号转动
     */
    private TextView autologin_userid_tv;
    /**
     * 整体view
     */
    private View autologin_view;
    /**
     * 登录中动画的当前位置
     */
    private int position = 0;
    /**
     * 登录中后面依次显示的点
     */
    private String[] point = {"", ".", "..", "...", "", ".", "..", "...", "", ".", "..", "..."};
    /**
     * 会话框
     */
    private Dialog autologindialog;

    /**
     * Host activity used to inflate the layout, build the dialog and show toasts and errors.
     */
    private Activity usr_activity;

    /**
     * 是否切换了switch_account
     */
    public static boolean ischanged = false;

    /**
     * Message codes: 0 sends the login request, 1 advances the dot animation, 2 handles the server
     * reply carried in msg.obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                autoLogin();
            } else if (msg.what == 1) {
                // Each frame lasts 400 ms and point has 12 entries, so the text cycles "", ".",
                // "..", "..." three times over about 4.8 s. At position 12 it resets to 0 and
                // sends no further frame.
                int ANIMATION_LAST = 400;
                if (position < point.length) {
                    autologin_loading_tv.setText("账号登录中" + point[position]);
                    position++;
                    sendEmptyMessageDelayed(1, ANIMATION_LAST);
                } else {
                    position = 0;
                }
            } else if (msg.what == 2) {

                try {
                    // 得到登录的结果
                    String statuscode = (String) msg.obj;
                    JSONObject json = new JSONObject(Encrypt.decode(statuscode));
                    String error = json.getString("error");
                    // Success: the widgets are put back to the loading look that onSuccess
                    // switched away from, so the next show starts from that state.
                    if (!OtherUtils.isEmpty(error) && error.equals("0")) {
                        autologin_change_img.setVisibility(View.VISIBLE);
                        autologin_success_img.setVisibility(View.INVISIBLE);
                        autologin_success_tv.setVisibility(View.INVISIBLE);
                        autologin_userid_tv.setVisibility(View.VISIBLE);
                        autologin_loading_tv.setVisibility(View.VISIBLE);
                        // 本次登录成功后保存帐号密码
                        IDUtils.setUserID(LoginManager.getInstance().getUserInfo().getUsername(),
                                LoginManager.getInstance().getUserInfo().getPassword());
                        // 开启浮动窗体
                        LoginFunc.StartFloatWindow();
                        // Each key is read with getString or getInt, so a missing key throws and
                        // is handled by the catch below as a failed login.
                        JSONObject data = json.getJSONObject("data");
                        // 充值赠送类型
                        int rebate_type = data.getInt("rebate_type");
                        String rebate = data.getString("rebate");
                        String discount = data.getString("discount");
                        String memberid = data.getString("memberid");
                        String playerid = data.getString("playerid");
                        String username = data.getString("username");
                        String isbinding = data.getString("isbinding");
                        String mobileregister = data.getString("mobileregister");
                        String gamenotice = data.getString("gamenotice");
                        String sign = data.getString("sign");
                        // 登录时间
                        String logintime = data.getString("logintime");
                        String phonenumber = data.getString("phonenumber");
                        // 用户余额
                        String usercoin = data.getString("usercoin");
                        // Payment type from the reply is stored in a static field on JJWManager.
                        JJWManager.PAY_STYLE = data.getString("pay_type");
                        String passwd = "";
                        LoginFunc.setUserInfo(username, passwd, memberid, playerid, isbinding,
                                mobileregister, gamenotice, phonenumber, usercoin, rebate_type,
                                rebate, discount);
                        // 显示公告
                        LoginFunc.showNotice();
                        // The listener receives player id, username, login time and sign straight
                        // from the reply.
                        loginListener.LoginSuccess("success", playerid, username,
                                logintime, sign);


                    } else {
                        // Server refused the login: manual login dialog opens and the server's msg
                        // goes to both the listener and ErrorUtils.
                        LoginManager.getInstance().getLoginView().show();
                        String smsg = json.getString("msg");
                        loginListener.LoginFailure(smsg);
                        ErrorUtils.Error(usr_activity, smsg);
                    }

                } catch (Exception e) {
                    // A reply that cannot be decoded or parsed is reported to the listener as the
                    // plain string "error".
                    e.printStackTrace();
                    LoginManager.getInstance().getLoginView().show();
                    loginListener.LoginFailure("error");
                    ErrorUtils.Error(usr_activity, "");
                    e.printStackTrace();
                }
            }


            super.handleMessage(msg);
        }
    };

    private LoginListener loginListener;

    /**
     * The dialog is built immediately, so the activity must be usable for inflating views when
     * this runs.
     */
    public AutoLoginView(Activity activity, LoginListener loginListener) {
        this.loginListener = loginListener;
        this.usr_activity = activity;
        initAutologinView();
    }

    /**
     * 显示自动登录界面
     */
    public void show() {
        // 重置切换标记，切换后不再处理自动登录的结果
        ischanged = false;
        // The animation starts right away; the request waits 3000 ms.
        autologindialog.show();
        handler.sendEmptyMessage(1);
        // Message 0 is sent whether or not the change button is pressed; pressing it only makes
        // the later callbacks skip their work.
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * 自动登录
     */
    private void autoLogin() {
        // Sends the shared UserInfo from LoginManager, as set by its login flow.
        LoginFunc.AutoLogin(usr_activity, LoginManager.getInstance().getUserInfo(),
                new HttpCallBackInterface() {

                    @Override
                    public void onSuccess(String statuscode) {
                        // Replies arriving after the user switched to manual login are ignored.
                        if (!ischanged) {
                            autologin_change_img.setVisibility(View.INVISIBLE);
                            autologin_success_img.setVisibility(View.VISIBLE);
                            autologin_success_tv.setVisibility(View.VISIBLE);
                            autologin_userid_tv.setVisibility(View.INVISIBLE);
                            autologin_loading_tv.setVisibility(View.INVISIBLE);
                            Message msg = Message.obtain();
                            msg.obj = statuscode;
                            msg.what = 2;
                            // The success look stays visible for 1000 ms before message 2 parses
                            // the reply.
                            handler.sendMessageDelayed(msg, 1000);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (!ischanged) {
                            // Network failure: back to the manual login dialog with a short toast,
                            // and the listener gets "error".
                            LoginManager.getInstance().getLoginView().show();
                            Toast.makeText(usr_activity, "登录失败", Toast.LENGTH_SHORT).show();
                            loginListener.LoginFailure("error");
                        }

                    }
                });
    }

    /**
     * 关闭
     */
    public void cancel() {
        autologindialog.cancel();
    }

    /**
     * 设置帐号
     *
     * @param userid 帐号
     */
    public void setUserID(String userid) {
        // Text shown while logging in, filled by LoginManager before show.
        this.autologin_userid_tv.setText(userid);
    }

    /**
     * 初始化自动登录界面
     */
    private void initAutologinView() {
        // inflate布局文件,自动登录处理
        autologin_view = View.inflate(usr_activity,
                ViewUtils.getIdByName(usr_activity, "layout", "jjw_autologin_layout"), null);
        // Widgets are looked up by resource name through ViewUtils rather than by generated ids.
        autologin_success_tv = (TextView) ViewUtils.find(autologin_view, "id",
                "jjw_autologin_succsee_tv");
        autologin_userid_tv = (TextView) ViewUtils.find(autologin_view, "id",
                "jjw_autologin_userid_tv");
        autologin_loading_tv = (TextView) ViewUtils.find(autologin_view, "id",
                "jjw_autologin_loading_tv");
        autologin_change_img = (ImageView) ViewUtils.find(autologin_view, "id",
                "jjw_autologin_cancel_img");
        autologin_success_img = (ImageView) ViewUtils.find(autologin_view, "id",
                "jjw_autologin_success_img");
        // 点击切换至登录界面
        autologin_change_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching closes this dialog, opens manual login and sets ischanged so any
                // pending reply is dropped.
                autologindialog.cancel();
                LoginManager.getInstance().getLoginView().show();
                ischanged = true;
            }
        });
        // Built after the click handler is wired; show and cancel both rely on this dialog
        // existing.
        autologindialog = DialogUtils.build(usr_activity, autologin_view, false);
    }
}
