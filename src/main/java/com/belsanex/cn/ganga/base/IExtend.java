package com.belsanex.cn.ganga.base;

import android.app.Activity;

/**
 * 游戏数据上报
 */
public interface IExtend {
	/**
	 * @param value 角色数据的json：roleId, roleName, roleLevel, zoneId, zoneName
	 */
	void setData(Activity activity, String key, String value);

	/**
	 * Takes the same five fields as the json given to setData, passed one by one.
	 */
	void setRoleData(Activity activity, String roleId, String roleName, String roleLevel, String zoneId,
			String zoneName);
}
