/*
 * Shows an update prompt dialog with a title and a version. Declining exits the app, and accepting
 * opens the given address with a VIEW intent. The constructor builds the dialog and the decline
 * listener once. Each show call then fills in the text and rebinds the update button to that
 * call's address.
 */
package com.privalor.sdk.login.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.privalor.sdk.utils.DialogUtils;
import com.privalor.sdk.utils.ViewUtils;

public class UpdateView {

	private TextView jjw_update_cancel, jjw_update_update_tv,
			jjw_update_version_tv, jjw_update_title_tv;
	private Dialog updateDialog;
	private View updateView;
	private Activity activity;

	public UpdateView(Activity activity) {
		this.activity = activity;
		initView();
	}

	private void initView() {
		updateView = View.inflate(activity, ViewUtils.getIdByName(activity,
				"layout", "jjw_update_layout"), null);
		jjw_update_title_tv = (TextView) ViewUtils.find(updateView, "id",
				"jjw_update_title_tv");
		jjw_update_version_tv = (TextView) ViewUtils.find(updateView, "id",
				"jjw_update_version_tv");
		jjw_update_update_tv = (TextView) ViewUtils.find(updateView, "id",
				"jjw_update_update_tv");
		jjw_update_cancel = (TextView) ViewUtils.find(updateView, "id",
				"jjw_update_cancel");
		// 拒绝升级
		jjw_update_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refusing the update ends the process, so the app cannot continue without
				// updating.
				System.exit(0);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		updateDialog = DialogUtils.build(activity, updateView, false);
	}

	public void show(String title, String version, final String dateurl) {
		updateDialog.show();
		jjw_update_title_tv.setText(title);
		jjw_update_version_tv.setText(version);
		// 跳转到更新界面
		jjw_update_update_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// A generic VIEW action lets the system choose which app opens the parsed address.
				intent.setAction("android.intent.action.VIEW");
				Uri url = Uri.parse(dateurl);
				intent.setData(url);
				activity.startActivity(intent);
			}
		});

	}
}
