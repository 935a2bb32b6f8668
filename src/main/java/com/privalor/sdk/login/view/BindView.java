/*
 * Dialog for binding a phone number to the current account while setting a new password. show
 * opens it, resets the fields to the current username and hands the phone field, countdown text
 * and code images to SendSMSUtils. The bind button checks that phone, code and password are filled
 * and the password has at least six characters. It then posts the member id, phone, code, current
 * password, saved msgid, the new password's MD5 and the new password. A reply with error "0"
 * updates the shared UserInfo and the stored id, then closes the dialog.
 */
package com.privalor.sdk.login.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privalor.sdk.ErrorUtils;
import com.privalor.sdk.http.HttpCallBackInterface;
import com.privalor.sdk.http.HttpManger;
import com.privalor.sdk.login.LoginManager;
import com.privalor.sdk.utils.DialogUtils;
import com.privalor.sdk.utils.Encrypt;
import com.privalor.sdk.utils.IDUtils;
import com.privalor.sdk.utils.Md5Util;
import com.privalor.sdk.utils.OtherUtils;
import com.privalor.sdk.utils.SendSMSUtils;
import com.privalor.sdk.utils.SharedPreferencesUtils;
import com.privalor.sdk.utils.ViewUtils;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 绑定手机界面
 */
public class BindView {
    /**
     * 帐号
     */
    private TextView jjw_bind_userid_tv;
    /**
     * 手机号码
     */
    private EditText jjw_bind_phonenumber_et;
    /**
     * 验证码
     */
    private EditText jjw_bind_code_et;
    /**
     * 密码
     */
    private EditText jjw_bind_pw_et;
    /**
     * 绑定按钮
     */
    private TextView jjw_bind_bind_tv;
    /**
     * “获取验证码”图片
     */
    private ImageView jjw_bind_getcode_unclicked_img;
    /**
     * “重新获取”图片
     */
    private ImageView jjw_bind_getcode_clicked_img;
    /**
     * “还差（倒计时）s”，tv
     */
    private TextView jjw_bind_code_time_tv;
    /**
     * 关闭按钮
     */
    private ImageView jjw_bind_back_img;
    /**
     * 绑定view
     */
    private View bind_view;
    /**
     * 绑定会话
     */
    private Dialog binddialog;

    private Activity activity;


    public BindView(Activity activity) {
        this.activity = activity;
        initView();
    }

    /**
     * 发送短信
     */
    private void sendSMS() {
        // SendSMSUtils gets the phone field, countdown text and both code images so it can read
        // the number and switch the code button states.
        SendSMSUtils.init(activity, jjw_bind_phonenumber_et, jjw_bind_code_time_tv,
                jjw_bind_getcode_unclicked_img, jjw_bind_getcode_clicked_img, "2");
    }

    /**
     * 显示绑定界面
     */
    public void show() {
        // The fields are reset on every show, so input from an earlier attempt never carries over.
        binddialog.show();
        setText();
        // 发送短信
        sendSMS();
    }

    /**
     * 关闭
     */
    public void cancel() {
        binddialog.cancel();
    }

    /**
     * 设置帐号并清空输入框
     */
    public void setText() {
        // Username comes from LoginManager's shared UserInfo, which getUserInfo creates if absent.
        jjw_bind_userid_tv.setText("账号:"
                + LoginManager.getInstance().getUserInfo().getUsername());
        jjw_bind_phonenumber_et.setText("");
        jjw_bind_code_et.setText("");
        jjw_bind_pw_et.setText("");
    }

    /**
     * 初始化绑定控件
     */
    private void initView() {
        // 绑定提示,inflate布局文件
        bind_view = View.inflate(activity,
                ViewUtils.getIdByName(activity, "layout", "jjw_bind_layout"), null);
        jjw_bind_userid_tv = (TextView) ViewUtils.find(bind_view, "id", "jjw_bind_userid_tv");
        jjw_bind_phonenumber_et = (EditText) ViewUtils.find(bind_view, "id",
                "jjw_bind_phonenumber_et");
        jjw_bind_code_et = (EditText) ViewUtils.find(bind_view, "id", "jjw_bind_code_et");
        jjw_bind_pw_et = (EditText) ViewUtils.find(bind_view, "id", "jjw_bind_pw_et");
        jjw_bind_bind_tv = (TextView) ViewUtils.find(bind_view, "id", "jjw_bind_bind_tv");
        jjw_bind_getcode_unclicked_img = (ImageView) ViewUtils.find(bind_view, "id",
                "jjw_bind_getcode_unclicked_img");
        jjw_bind_getcode_clicked_img = (ImageView) ViewUtils.find(bind_view, "id",
                "jjw_bind_getcode_clicked_img");
        jjw_bind_code_time_tv = (TextView) ViewUtils
                .find(bind_view, "id", "jjw_bind_code_time_tv");
        jjw_bind_back_img = (ImageView) ViewUtils.find(bind_view, "id", "jjw_bind_back_img");
        jjw_bind_bind_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order and the first failure shows its toast and stops: with phone
                // and code filled and password "abc12", the five-character password stops it
                // before any request.
                String phonenumber = jjw_bind_phonenumber_et.getText().toString();
                String code = jjw_bind_code_et.getText().toString();
                String new_pw = jjw_bind_pw_et.getText().toString();
                if (OtherUtils.isEmpty(phonenumber)) {
                    Toast.makeText(activity, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (OtherUtils.isEmpty(code)) {
                    Toast.makeText(activity, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (OtherUtils.isEmpty(new_pw)) {
                    Toast.makeText(activity, "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (new_pw.length() < 6) {
                    Toast.makeText(activity, "密码不能少于6位", Toast.LENGTH_SHORT).show();
                    return;
                }
                // MD5 is computed once here and both the hashed and plain password are passed on.
                bind(phonenumber, code, Md5Util.md5(new_pw), new_pw);

            }
        });
        jjw_bind_back_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        binddialog = DialogUtils.build(activity, bind_view, false);
    }

    /**
     * 点击绑定
     *
     * @param phonenumber 手机号码
     * @param code        验证码
     * @param new_pw_md5  新的密码md5
     * @param new_pw      新的密码
     */
    private void bind(final String phonenumber, final String code, final String new_pw_md5, String new_pw) {
        // 读取发短信时保存的msgid，随请求一起提交
        String msgid = SharedPreferencesUtils.getStringDate("msgid_sp");
        // Request body built from seven values in this order, with the current password from
        // UserInfo and the msgid saved when the SMS was sent.
        HttpEntity entity = Encrypt.encryptWithABC(LoginManager.getInstance().getUserInfo()
                .getMemberid(), phonenumber, code, LoginManager.getInstance().getUserInfo()
                .getPassword(), msgid, new_pw_md5, new_pw);
        HttpManger.getInstance().post("http://api.sdk.example/bindingmobile", new HttpCallBackInterface() {

            @Override
            public void onSuccess(String statuscode) {
                try {
                    JSONObject json = new JSONObject(Encrypt.decode(statuscode));
                    String error = json.getString("error");
                    // Error "0" means the bind succeeded; any other value shows the server's msg.
                    if (!OtherUtils.isEmpty(error) && error.equals("0")) {
                        Toast.makeText(activity, "绑定成功", Toast.LENGTH_SHORT).show();
                        // 修改本地帐号密码
                        LoginManager.getInstance().getUserInfo().setPhonenumber(phonenumber);
                        LoginManager.getInstance().getUserInfo().setIsbind("1");
                        // After binding, both the in-memory account and the stored id hold the new
                        // password in MD5 form.
                        LoginManager.getInstance().getUserInfo().setPassword(new_pw_md5);
                        IDUtils.setUserID(LoginManager.getInstance().getUserInfo().getUsername(),
                                new_pw_md5);
                        // 关闭绑定界面
                        LoginManager.getInstance().getBindView().cancel();
                    } else {
                        String msg = json.getString("msg");
                        ErrorUtils.Error(activity, msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Decode or parse failures are reported through ErrorUtils with an empty
                    // message.
                    ErrorUtils.Error(activity, "");
                }

            }

            // Network failure is reported through ErrorUtils as "404".
            @Override
            public void onFailure(String error) {
                // 网络404
                ErrorUtils.Error(activity, "404");
            }
        }, entity);
    }
}
