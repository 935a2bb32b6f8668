/*
 * Shows a notice page in a dialog: the constructor inflates the layout, sets up the WebView with a
 * WebChromeClient and JavaScript turned off, and wires the back icon. Each show opens the dialog
 * and loads the notice address held in LoginManager's current user info; the back icon closes the
 * dialog and moves on to LoginFunc.showBind.
 */
package com.privalor.sdk.login.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.privalor.sdk.login.LoginFunc;
import com.privalor.sdk.login.LoginManager;
import com.privalor.sdk.utils.DialogUtils;
import com.privalor.sdk.utils.ViewUtils;

public class NoticeView {

    private Activity activity;
    private Dialog noticedialog;
    private View notice_view;

    private ImageView jjw_notice_back_img;
    private WebView jjw_notice_webview;

    public void show(){
        noticedialog.show();
        // The address is loaded on every show, so a changed notice in the user info takes effect
        // the next time the dialog opens.
        jjw_notice_webview.loadUrl(LoginManager.getInstance().getUserInfo().getNotice());
    }


    public NoticeView(Activity activity){
        this.activity = activity;
        initView();
    }


    private void initView(){
        notice_view = View.inflate(activity, ViewUtils.getIdByName(activity,"layout","jjw_notice_layout"),null);

        jjw_notice_back_img = (ImageView) ViewUtils.find(notice_view,"id","jjw_notice_back_img");
        jjw_notice_webview = (WebView) ViewUtils.find(notice_view,"id","jjw_notice_webview");

        jjw_notice_webview.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = jjw_notice_webview.getSettings();
        webSettings.setJavaScriptEnabled(false);
        jjw_notice_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        jjw_notice_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticedialog.cancel();
                LoginFunc.showBind();
            }
        });

        // This runs after the back listener is attached; the order works because the listener
        // reads noticedialog only when clicked, after this assignment.
        noticedialog = DialogUtils.build(activity,notice_view,false);
    }



}
