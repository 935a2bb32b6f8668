/*
 * Keeps the game's latest role data in public static fields, so every instance and every caller
 * share one copy.
 */
package com.belsanex.cn.ganga.cyou.stub;

import android.app.Activity;

import com.belsanex.cn.ganga.base.IExtend;

import org.json.JSONObject;

/**
 * 保存游戏上报的角色数据，支付和退出时使用
 */
public final class ZenvoZaExtend implements IExtend {
	public static String roleId;
	public static String roleName;
	public static String roleLevel;
	public static String serverId;
	public static String serverName;

	/**
	 * The key is ignored. Fields missing from the JSON become empty strings through optString.
	 * Text that is not valid JSON is only logged, and the stored fields stay as they were.
	 */
	@Override
	public void setData(Activity activity, String key, String value) {
		try {
			JSONObject data = new JSONObject(value);
			setRoleData(activity, data.optString("roleId"), data.optString("roleName"),
					data.optString("roleLevel"), data.optString("zoneId"), data.optString("zoneName"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call overwrites all five fields. zoneId and zoneName are stored as serverId and
	 * serverName.
	 */
	@Override
	public void setRoleData(Activity activity, String roleId, String roleName, String roleLevel, String zoneId,
			String zoneName) {
		ZenvoZaExtend.roleId = roleId;
		ZenvoZaExtend.roleName = roleName;
		ZenvoZaExtend.roleLevel = roleLevel;
		ZenvoZaExtend.serverId = zoneId;
		ZenvoZaExtend.serverName = zoneName;
	}
}
