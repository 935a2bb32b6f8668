/*
 * Holds the player's role and server details supplied by the game. The exit dialog reads the role
 * name and the server name from it.
 */
package com.zenvoza.usdk.api;

/**
 * 游戏角色信息
 */
public class GameInfo {
	private String roleId;
	private String roleName;
	private String roleLevel;
	private String serverId;
	private String serverName;

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	/**
	 * setRoldName sets roleName, the same field getRoleName returns.
	 */
	public void setRoldName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
