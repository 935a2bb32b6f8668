/*
 * Shows a page in a full-screen WebView whose URL and header text come from the launching Intent's
 * "url" and "title" string extras. onCreate sets the layout found by name and then initView wires
 * the views. JavaScript is enabled, every link the page navigates to is loaded back into the same
 * WebView, and tapping the header text closes the activity.
 */
package com.privalor.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.privalor.sdk.utils.OtherUtils;
import com.privalor.sdk.utils.ViewUtils;

public class WebViewActivity2 extends Activity {

    private WebView jjw_webview_activity_wv;
    private TextView jjw_webview_activity_back_tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and the view ids are looked up by resource name through ViewUtils.
        setContentView(ViewUtils.getIdByName(this, "layout", "jjw_webview_activity"));
        initView();
    }
    private void initView(){
        jjw_webview_activity_wv=(WebView) ViewUtils.find(this, "id", "jjw_webview_activity_wv");
        jjw_webview_activity_back_tv=(TextView) ViewUtils.find(this, "id", "jjw_webview_activity_back_tv");
        //设置Web视图*******************************************************************************************
        jjw_webview_activity_wv.setWebChromeClient(new WebChromeClient());
        jjw_webview_activity_wv.getSettings().setJavaScriptEnabled(true);
        jjw_webview_activity_wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        jjw_webview_activity_wv.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        //设置Web视图*******************************************************************************************
        //返回
        jjw_webview_activity_back_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent=getIntent();
        String url=intent.getStringExtra("url");
        String title=intent.getStringExtra("title");
        // A missing or empty title leaves the text view's layout text in place, and a missing URL
        // leaves the WebView blank.
        if(!OtherUtils.isEmpty(title)){
            jjw_webview_activity_back_tv.setText(title);
        }
        if(!OtherUtils.isEmpty(url)){
            jjw_webview_activity_wv.loadUrl(url);
        }
    }
}
