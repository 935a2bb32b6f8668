/*
 * Puts a draggable icon window over an activity through its WindowManager and, after a pause,
 * tucks it two-thirds behind the screen's left edge. getInstance hands out one shared object, and
 * init must run before show or cancel because it builds the layout, sizes the icon from the screen
 * diagonal and adds the window. Touches move the window, and a release restarts the three-second
 * timer the handler uses to snap it back. A tap opens UserActivity, and remove detaches the window
 * and clears the shared instance, so the next getInstance starts over.
 */
package com.privalor.sdk.floatwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privalor.sdk.activity.UserActivity;
import com.privalor.sdk.utils.OtherUtils;
import com.privalor.sdk.utils.ViewUtils;

public class ACTFloat {
	public static ACTFloat actFloat;
	private WindowManager.LayoutParams wmParams;
	private WindowManager manager;
	private RelativeLayout mFloatLayout;
	private ImageView mFloatView;
	private int sh;
	private int sw;
	private float X;
	private float Y;
	public int width=0;
	public Activity activity;
	/**
	 * Creates the instance only when OtherUtils.isEmpty reports the static field empty, which is
	 * also the case after remove.
	 */
	public static ACTFloat getInstance() {
		if (OtherUtils.isEmpty(actFloat)) {
			actFloat = new ACTFloat();
		}
		return actFloat;
	}
	public void init(Activity activity) {
		this.activity = activity;
		initFloat();
	}
	public void show() {
		mFloatLayout.setVisibility(RelativeLayout.VISIBLE);
		toLift();
	}
	public void remove(){
		try {
			manager.removeViewImmediate(mFloatLayout);
			mFloatLayout=null;
			manager=null;
			actFloat=null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void cancel() {
		mFloatLayout.setVisibility(RelativeLayout.GONE);
	}
	private void toLift() {
		// Dropping any pending message first means only the latest show or release counts, and the
		// icon tucks away 3000 ms after it.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 3000);
	}
	// 延时后将悬浮窗收回到屏幕左侧边缘
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				// Clamps y into 0..sh-1.5*width and hides two thirds of the icon left of the
				// screen. With width 137 and sh 1920, a y above 1714.5 becomes 1715 and x becomes
				// -(274/3) = -91.
				if (wmParams.y < 0) {
					wmParams.y = 0;
				}
				if (wmParams.y > sh-width*1.5) {
					wmParams.y = sh - (int)(width*1.5);
				}
				wmParams.x = -(width*2/3);
				manager.updateViewLayout(mFloatLayout, wmParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		};
	};
	private void initFloat() {
		try {
			// On a repeat init this detaches the earlier layout. On the first call manager is
			// still null, so the exception is caught and only printed.
			manager.removeView(mFloatLayout);
		} catch (Exception e) {
			e.printStackTrace();
		}
		manager=activity.getWindowManager();
		DisplayMetrics dm=new DisplayMetrics();
		dm = activity.getResources().getDisplayMetrics();
		sw = dm.widthPixels;
		sh = dm.heightPixels;
		// The icon side is one sixteenth of the screen diagonal, truncated. For 1080x1920 the
		// diagonal is about 2202.9, which is cast to 2202, and 2202/16 gives 137.
		width=(int)Math.sqrt(sw*sw+sh*sh)/16;
		mFloatLayout=(RelativeLayout) View.inflate(activity, ViewUtils.getIdByName(activity, "layout", "jjw_float_layout"), null);
		mFloatView=(ImageView) ViewUtils.find(mFloatLayout, "id", "iv_float");
		mFloatView.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
		wmParams=new WindowManager.LayoutParams();
		//	  设置window type
		wmParams.type = LayoutParams.LAST_APPLICATION_WINDOW;
		//	  设置图片格式，效果为背景透明
		wmParams.format = PixelFormat.RGBA_8888;
		//	　　设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		//	　　调整悬浮窗显示的停靠位置为左侧置顶
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		// 以屏幕左上角为原点，设置x,y初始值，相对于gravity
		wmParams.width=width;
		wmParams.height=width;
		wmParams.x = 0;
		wmParams.y = 300;
		manager.addView(mFloatLayout, wmParams);
		mFloatLayout.setOnTouchListener(new View.OnTouchListener() {

	    	@SuppressLint("ClickableViewAccessibility")
			@Override
	    	public boolean onTouch(View v, MotionEvent event) {
	    		if (event.getAction() == MotionEvent.ACTION_DOWN) {
	    			//获取相对屏幕的坐标，即以屏幕左上角为原点
	    			X = event.getRawX();
	    			Y = event.getRawY();
	    		}
	    		float distance=(event.getRawX() - X)*(event.getRawX() - X)+(event.getRawY() - Y)*(event.getRawY() - Y);

	    		// The window follows the finger only once it is more than half the icon's measured
	    		// width from the ACTION_DOWN point, compared as squared distances, so small jitter
	    		// during a tap leaves it in place.
	    		if (distance>(mFloatView.getMeasuredWidth()/2)*(mFloatView.getMeasuredWidth()/2)) {
	    			// 更新浮动窗口位置参数
	    			wmParams.x = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
	    			wmParams.y = (int) event.getRawY() - mFloatView.getMeasuredWidth();
	    		}

	    		if (event.getAction() == MotionEvent.ACTION_UP) {
	    			toLift();
	    		}
	    		// 刷新
	    		manager.updateViewLayout(mFloatLayout, wmParams);
	    		return false; // 此处必须返回false，否则OnClickListener获取不到监听
	    	}
	    });
		mFloatLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(activity, UserActivity.class);
				// Opens UserActivity in a new task that is left out of the recent-apps list.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				activity.startActivity(intent);
			}
		});
	}
}
