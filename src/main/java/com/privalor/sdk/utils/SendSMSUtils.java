/*
 * Ties a verification-code send button to a 60-second countdown held in the shared static
 * LoginManager.Code_Time and driven by one static Handler that ticks each second. Each init
 * replaces the handler after clearing the old one's pending ticks. If a countdown is already
 * running, meaning Code_Time is not 60, it resumes on the new views. The first variant reads the
 * number live from an EditText and updates the buttons while the user types; the second takes a
 * fixed number.
 */
package com.privalor.sdk.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privalor.sdk.login.LoginFunc;
import com.privalor.sdk.login.LoginManager;

/***
 * 发送短信
 */
public class SendSMSUtils {

	/**
	 * Shared by both init variants and handed to LoginFunc.sendMsg together with the views.
	 */
	private static Handler MsgcodeHandler;

	public static void init(final Activity activity, final EditText phonenumber_et, final TextView code_time_tv,
			final ImageView unclicked_img, final ImageView click_img, final String type) {

		// Clears queued what=0 messages so the old handler stops updating views it was built for.
		if (!OtherUtils.isEmpty(MsgcodeHandler)) {
			MsgcodeHandler.removeMessages(0);
		}

		MsgcodeHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Each tick shows the value, decrements it and schedules the next tick 1000 ms
				// later; from 3 it shows "3s", "2s" and "1s", then at 0 it resets and restores the
				// buttons.
				if (LoginManager.Code_Time > 0) {
					code_time_tv.setText(LoginManager.Code_Time + "s");
					LoginManager.Code_Time--;
					sendEmptyMessageDelayed(0, 1000);
				} else {
					// 60 is the idle value that the other checks compare against.
					LoginManager.Code_Time = 60;
					code_time_tv.setVisibility(View.INVISIBLE);
					unclicked_img.setVisibility(View.VISIBLE);
					// For a valid mobile number unclicked_img, which carries the send listener, is
					// shown and click_img hidden; otherwise the reverse.
					if (OtherUtils.isMobileNum(phonenumber_et.getText().toString())) {
						unclicked_img.setVisibility(View.VISIBLE);
						click_img.setVisibility(View.INVISIBLE);
					} else {
						click_img.setVisibility(View.VISIBLE);
						unclicked_img.setVisibility(View.INVISIBLE);
					}
				}
			}
		};

		// Resumes a running countdown; the first tick runs at once, and both images are hidden
		// behind the timer text.
		if (LoginManager.Code_Time != 60) {
			MsgcodeHandler.sendEmptyMessage(0);
			unclicked_img.setVisibility(View.INVISIBLE);
			code_time_tv.setVisibility(View.VISIBLE);
			click_img.setVisibility(View.INVISIBLE);
		}

		unclicked_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phonenumber = phonenumber_et.getText().toString();

				// Only emptiness is checked here before sending.
				if (!OtherUtils.isEmpty(phonenumber)) {
					LoginFunc.sendMsg(activity, phonenumber, type, MsgcodeHandler, unclicked_img, click_img,
							code_time_tv);
				}

			}
		});

		phonenumber_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The images follow the typed number only while idle, so a running countdown is
				// not disturbed.
				if (LoginManager.Code_Time == 60) {
					if (OtherUtils.isMobileNum(s.toString())) {
						unclicked_img.setVisibility(View.VISIBLE);
						click_img.setVisibility(View.INVISIBLE);
					} else {
						click_img.setVisibility(View.VISIBLE);
						unclicked_img.setVisibility(View.INVISIBLE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * Fixed-number variant: the number's validity is checked only when the countdown ends, and no
	 * text watcher is added.
	 */
	public static void init(final Activity activity, final String phonenumber, final TextView code_time_tv,
			final ImageView unclicked_img, final ImageView click_img, final String type) {
		if (!OtherUtils.isEmpty(MsgcodeHandler)) {
			MsgcodeHandler.removeMessages(0);
		}
		MsgcodeHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (LoginManager.Code_Time > 0) {
					code_time_tv.setText(LoginManager.Code_Time + "s");
					LoginManager.Code_Time--;
					sendEmptyMessageDelayed(0, 1000);
				} else {
					LoginManager.Code_Time = 60;
					code_time_tv.setVisibility(View.INVISIBLE);
					unclicked_img.setVisibility(View.VISIBLE);
					if (OtherUtils.isMobileNum(phonenumber)) {
						unclicked_img.setVisibility(View.VISIBLE);
						click_img.setVisibility(View.INVISIBLE);
					} else {
						click_img.setVisibility(View.VISIBLE);
						unclicked_img.setVisibility(View.INVISIBLE);
					}
				}
			}
		};

		if (LoginManager.Code_Time != 60) {
			MsgcodeHandler.sendEmptyMessage(0);
			unclicked_img.setVisibility(View.INVISIBLE);
			code_time_tv.setVisibility(View.VISIBLE);
			click_img.setVisibility(View.INVISIBLE);
		} else {
			// While idle, unclicked_img is shown whatever the number is, and the timer text is
			// hidden.
			unclicked_img.setVisibility(View.VISIBLE);
			code_time_tv.setVisibility(View.INVISIBLE);
			click_img.setVisibility(View.INVISIBLE);
		}

		unclicked_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!OtherUtils.isEmpty(phonenumber)) {
					LoginFunc.sendMsg(activity, phonenumber, type, MsgcodeHandler, unclicked_img, click_img,
							code_time_tv);
				}

			}
		});
	}
}
