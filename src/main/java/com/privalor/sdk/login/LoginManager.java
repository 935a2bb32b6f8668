/*
 * Builds and coordinates the SDK's login dialogs around one shared instance that holds every
 * dialog and the account currently being logged in. init stores the host activity and listener and
 * creates all dialogs, so it must run before login or any getter. login decides where the account
 * comes from. On the app's first start it asks the server for an account tied to this device,
 * otherwise it reads the locally stored id. Both paths fall back to the SD card id and then to the
 * manual login dialog, and any account found is stored in userinfo and shown in the auto-login
 * dialog.
 */
package com.privalor.sdk.login;

import android.app.Activity;
import android.view.View;

import com.privalor.sdk.UserInfo;
import com.privalor.sdk.http.HttpCallBackInterface;
import com.privalor.sdk.http.HttpManger;
import com.privalor.sdk.http.LoginListener;
import com.privalor.sdk.login.view.AutoLoginView;
import com.privalor.sdk.login.view.BindNoticeView;
import com.privalor.sdk.login.view.BindView;
import com.privalor.sdk.login.view.LoadingView;
import com.privalor.sdk.login.view.LoginView;
import com.privalor.sdk.login.view.NoticeView;
import com.privalor.sdk.login.view.RegisterView;
import com.privalor.sdk.login.view.UpdateView;
import com.privalor.sdk.utils.DeviceUtils;
import com.privalor.sdk.utils.Encrypt;
import com.privalor.sdk.utils.IDUtils;
import com.privalor.sdk.utils.OtherUtils;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 登录界面管理类
 */
public class LoginManager {
    /**
     * Shared instance, created on the first getInstance call; the view classes and PopAdapter
     * reach each other's dialogs through it.
     */
    public static LoginManager loginManager;

    // 验证码倒计时时间
    public static int Code_Time = 60;
    /**
     * 登录界面
     */
    private LoginView loginView;
    /**
     * 自动登录界面
     */
    private AutoLoginView autologinView;
    /**
     * 通知界面
     */
    private NoticeView noticeView;
    /**
     * 绑定通知界面
     */
    private BindNoticeView bindnoticeView;
    /**
     * 绑定界面
     */
    private BindView bindView;
    /**
     * 注册界面
     */
    private RegisterView registerView;
    /**
     * loading界面
     */
    private LoadingView loadingView;
    /**
     * 升级界面
     */
    private UpdateView updateView;
    /**
     * 登录界面的回调接口
     */
    private LoginListener loginListener;

    /**
     * Account the login flow is working on; set by login, SDcardIDLogin and the server lookup,
     * then read by auto login and the bind dialog.
     */
    private UserInfo userinfo;
    /**
     * 各界面使用的activity
     */
    private Activity activity;

    /**
     * When OtherUtils.isEmpty reports no account, a blank UserInfo is created and kept, so later
     * callers share and fill the same object.
     */
    public UserInfo getUserInfo() {
        if (OtherUtils.isEmpty(userinfo)) {
            userinfo = new UserInfo();
        }
        return userinfo;
    }

    /**
     * 获得实例
     */
    public static LoginManager getInstance() {
        // Lazy creation: the first caller makes the instance and every later caller gets that same
        // one.
        if (OtherUtils.isEmpty(loginManager)) {
            loginManager = new LoginManager();
        }
        return loginManager;
    }


    /**
     * Activity and listener are saved before initView because every dialog constructor takes them;
     * calling init again replaces all dialogs with new ones.
     */
    public void init(Activity activity, LoginListener loginListener) {
        // 保存当前activity对象
        this.activity = activity;
        this.loginListener = loginListener;
        // 初始化登录界面
        initView();
    }


    // 第一次進入遊戲時向服务器取id
    private void getOldId() {
        // Request body built from this device's info and the game id, used to look up an account
        // already linked to the device.
        HttpEntity entity = Encrypt.encryptWithABC(DeviceUtils.getDeviceInfo(activity), DeviceUtils.gameid);
        // 用设备信息查询已有的帐号
        HttpManger.getInstance().post("http://api.sdk.example/checkdevice", new HttpCallBackInterface() {

            @Override
            public void onSuccess(String statuscode) {
                try {
                    JSONObject json = new JSONObject(Encrypt.decode(statuscode));
                    String error = json.getString("error");
                    // Error "0" means the server returned an account; it is saved through IDUtils
                    // and read back with getNativeID, so userinfo holds the same form that later
                    // starts read locally.
                    if (error.equals("0")) {
                        JSONObject data = json.getJSONObject("data");
                        String account = data.getString("account");
                        String pwd = data.getString("pwd");
                        // 保存返回的帐号密码
                        IDUtils.setUserID(account, pwd);
                        getInstance().userinfo = IDUtils.getNativeID();
                        autoLogin();
                    } else {
                        // Any other error code, a reply that cannot be decoded or parsed, or a
                        // network failure below all take the same SD card fallback.
                        SDcardIDLogin();
                    }

                } catch (Exception e) {
                    SDcardIDLogin();
                }

            }

            @Override
            public void onFailure(String error) {
                SDcardIDLogin();

            }
        }, entity);
    }

    /**
     * 判断是否为第一次登录
     */
    public void login() {
        // First start goes to the server lookup, which is asynchronous; later starts are decided
        // at once from the local id.
        if (OtherUtils.isAppFristStart()) {
            getOldId();
        } else {
            getInstance().userinfo = IDUtils.getNativeID();
            // 不是第一次登录,判断本地是否有id
            if (OtherUtils.isEmpty(getInstance().userinfo)) {
                // No local id: the SD card id is tried next, and the manual login dialog only if
                // that is empty too.
                SDcardIDLogin();
            } else {
                autoLogin();
            }
        }
    }

    /**
     * 读取SDcard id，并进行登录
     */
    private void SDcardIDLogin() {
        // 本地没id，读取SDcard id
        getInstance().userinfo = IDUtils.getSDcardID();
        // SDcard没有id，显示登录界面
        if (OtherUtils.isEmpty(getInstance().userinfo)) {
            // No account from any source, so the user must log in by hand.
            loginView.show();
        } else {
            autoLogin();
        }
    }

    /**
     * 获得自动登录界面
     */
    public AutoLoginView getAutoLoginView() {
        return autologinView;
    }

    /**
     * 获得通知界面
     */
    public NoticeView getNoticeView() {
        return noticeView;
    }

    /**
     * 绑定通知界面
     */
    public BindNoticeView getBindNoticeView() {
        return bindnoticeView;
    }

    /**
     * 获得绑定界面
     */
    public BindView getBindView() {
        return bindView;
    }

    /**
     * 获得登录loading页面
     */
    public LoadingView getLoadingView() {
        return loadingView;
    }

    /**
     * 获得注册页面
     */
    public RegisterView getRegisterView() {
        return registerView;
    }

    /**
     * 获得升级页面
     */
    public UpdateView getUpdateView() {
        return updateView;
    }

    /**
     * 获得登陆页面
     */
    public LoginView getLoginView() {
        return loginView;
    }

    /**
     * 自动登录
     */
    private void autoLogin() {
        // Only shows the account name and opens the dialog; AutoLoginView.show schedules the
        // actual request.
        autologinView.setUserID(getInstance().userinfo.getUsername());
        autologinView.show();
    }

    // 初始化界面
    private void initView() {
        // 初始化各界面
        initLoginView();
        // Each dialog is built exactly once here and the getters return these instances, so the
        // getters return null until init has run.
        initAutologinView();
        initLoadingView();
        initRegisterView();
        initBindView();
        initBindNoticeView();
        initNoticeView();
        initUpdateView();
    }

    private void initUpdateView() {
        updateView = new UpdateView(activity);

    }

    private void initNoticeView() {
        noticeView = new NoticeView(activity);

    }

    private void initLoadingView() {
        loadingView = new LoadingView(activity);

    }

    private void initRegisterView() {
        // The register dialog's click handler only acts when the clicked view is its register
        // button, switching the user to the login dialog and closing registration.
        registerView = new RegisterView(activity, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击立即登录
                if (OtherUtils.isclicked(v, registerView.getRegister())) {
                    loginView.show();
                    registerView.cancel();
                }
            }

        });

    }

    private void initAutologinView() {
        autologinView = new AutoLoginView(activity, loginListener);
    }

    private void initLoginView() {
        loginView = new LoginView(activity, loginListener);
    }

    private void initBindNoticeView() {
        bindnoticeView = new BindNoticeView(activity);

    }

    private void initBindView() {
        bindView = new BindView(activity);

    }
}
