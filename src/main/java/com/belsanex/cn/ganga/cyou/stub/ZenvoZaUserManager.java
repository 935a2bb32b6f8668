/*
 * Drives login and logout through the SDK and relays login results to a single listener kept in a
 * static field. The class also implements the listener interface itself: it forwards each event to
 * the stored listener and does nothing while none is set. logout notifies the listener right after
 * asking the SDK to log out.
 */
package com.belsanex.cn.ganga.cyou.stub;

import android.app.Activity;

import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.belsanex.cn.ganga.base.IUserManager;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;

public final class ZenvoZaUserManager implements IUserManager, SFOnlineLoginListener {
	
	
	/**
	 * Static so other code can fetch it with getUserListener; each call to setUserListener
	 * replaces it.
	 */
	private static SFOnlineLoginListener userListener;
		
	public static SFOnlineLoginListener getUserListener(){
		return userListener;
	}

	@Override
	public final void login(Activity activity, Object extra) {
		ZenvoZaSDK.login(activity);
	}
    
    @Override
	public final void logout(Activity activity, Object extra) {
    	ZenvoZaSDK.logout(activity);
    	// Reports the logout to the listener immediately, without waiting for the SDK.
    	onLogout(extra);
	}

	@Override
	public final void setUserListener(Activity activity, SFOnlineLoginListener listener) {
		userListener = listener;
	}

	@Override
	public final void onLogout(Object extra) {
		if(userListener != null){
			userListener.onLogout(extra);
		}
	}

	@Override
	public final void onLoginSuccess(SFOnlineUser user, Object extra) {
		if(userListener != null){
			userListener.onLoginSuccess(user,extra);
		}
	}

	@Override
	public final void onLoginFailed(String error, Object extra) {
		if(userListener != null){
			userListener.onLoginFailed(error,extra);
		}
	}
}
