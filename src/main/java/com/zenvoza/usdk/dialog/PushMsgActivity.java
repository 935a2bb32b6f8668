/*
 * Shows one PushMessage from the launching intent, with its title as the window title and its
 * content in a plain TextView.
 */
package com.zenvoza.usdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zenvoza.usdk.entity.PushMessage;

/**
 * 显示一条推送消息
 */
public class PushMsgActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry a PushMessage under "key_msginfo".
		PushMessage msg = (PushMessage) getIntent().getSerializableExtra("key_msginfo");
		setTitle(msg.title);
		TextView content = new TextView(this);
		content.setText(msg.content);
		setContentView(content);
	}
}
