/*
 * Prompt dialog asking the user to bind a phone number. Its bind button opens LoginManager's bind
 * dialog and then closes the prompt; its back button just closes it. The dialog is built once in
 * the constructor, and show and cancel reuse it.
 */
package com.privalor.sdk.login.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.privalor.sdk.login.LoginManager;
import com.privalor.sdk.utils.DialogUtils;
import com.privalor.sdk.utils.ViewUtils;

/**
 * 绑定提示界面
 */
public class BindNoticeView {
    /**
     * 绑定按钮
     */
    private TextView jjw_bindnotice_bind_tv;
    /**
     * 返回按钮
     */
    private TextView jjw_bindnotice_back_tv;
    /**
     * 绑定提示view
     */
    private View bindnotice_view;
    /**
     * 绑定提示会话框
     */
    private Dialog bindnoticedialog;

    private Activity activity;

    /**
     * Builds the dialog at construction, so show and cancel work from then on.
     */
    public BindNoticeView(Activity activity) {
        this.activity = activity;
        initView();
    }

    /**
     * 显示绑定提示界面
     */
    public void show() {
        bindnoticedialog.show();
    }

    /**
     * 关闭
     */
    public void cancel() {
        bindnoticedialog.cancel();
    }

    /**
     * 初始化绑定提示界面
     */
    private void initView() {
        // 提示绑定手机,inflate布局文件
        bindnotice_view = View.inflate(activity,
                ViewUtils.getIdByName(activity, "layout", "jjw_bindnotice_layout"), null);
        jjw_bindnotice_bind_tv = (TextView) ViewUtils.find(bindnotice_view, "id",
                "jjw_bindnotice_bind_tv");
        jjw_bindnotice_back_tv = (TextView) ViewUtils.find(bindnotice_view, "id",
                "jjw_bindnotice_back_tv");
        // 绑定
        jjw_bindnotice_bind_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Bind dialog opens before the prompt closes; that dialog fills its account field
                // and starts SMS handling when shown.
                LoginManager.getInstance().getBindView().show();
                bindnoticedialog.cancel();

            }
        });
        // 取消绑定
        jjw_bindnotice_back_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bindnoticedialog.cancel();

            }
        });
        // Dialog wraps the inflated view only after both click handlers are set.
        bindnoticedialog = DialogUtils.build(activity, bindnotice_view, false);
    }
}
