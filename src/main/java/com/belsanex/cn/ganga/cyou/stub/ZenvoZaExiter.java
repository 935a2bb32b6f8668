/*
 * Starts the SDK exit flow, passing the current role and server details held statically in
 * ZenvoZaExtend. It wraps the game's listener so that a confirmed exit also finishes the activity.
 */
package com.belsanex.cn.ganga.cyou.stub;

import android.app.Activity;

import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.zenvoza.usdk.api.GameInfo;
import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;

public final class ZenvoZaExiter implements IExiter{

	@Override
	public final void exit(Activity activity,final SFOnlineExitListener listener) {
		GameInfo gameInfo=new GameInfo();
		gameInfo.setRoleId(ZenvoZaExtend.roleId);
		gameInfo.setRoldName(ZenvoZaExtend.roleName);
		gameInfo.setRoleLevel(ZenvoZaExtend.roleLevel);
		gameInfo.setServerId(ZenvoZaExtend.serverId);
		gameInfo.setServerName(ZenvoZaExtend.serverName);
		
		ZenvoZaSDK.exit(activity, gameInfo, new ExitListener(this,listener,activity));
	}
}
