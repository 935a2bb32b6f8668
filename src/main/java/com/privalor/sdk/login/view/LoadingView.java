/*
 * Shows a blocking loading indicator: the constructor inflates the jjw_loading_layout resource
 * once and wraps it in a dialog from DialogUtils, and show and cancel then reuse that same dialog.
 */
package com.privalor.sdk.login.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.privalor.sdk.utils.DialogUtils;
import com.privalor.sdk.utils.ViewUtils;

public class LoadingView {

    private Activity activity;
    private View loading_view;
    private Dialog loadingdialog;

    public void show(){
        loadingdialog.show();
    }

    public void cancel(){
        loadingdialog.cancel();
    }

    public LoadingView(Activity activity){
        this.activity = activity;
        initLoadingView();
    }


    /**
     * Must run before show or cancel, since both of them call the dialog this creates.
     */
    private void initLoadingView(){
        loading_view = View.inflate(activity, ViewUtils.getIdByName(activity,"layout","jjw_loading_layout"),null);

        loadingdialog = DialogUtils.build(activity,loading_view,false);

    }





}
