/*
 * Carries one purchase from the game to the order request and then on to the channel plugin. The
 * game fills the order, product and role fields, and pay adds serverPayData before handing the
 * object over.
 */
package com.zenvoza.usdk.api;

/**
 * 支付参数
 */
public class PayParams {
	/**
	 * Sent to the SDK server as cporderid when the order is created.
	 */
	private String orderId;
	/**
	 * Sent as its decimal string under price, for example 6 becomes "6".
	 */
	private int price;
	private String productName;
	/**
	 * Sent as the decimal string buynum.
	 */
	private int buyNum;
	private String serverId;
	private String roleId;
	private String roleName;
	private String roleLevel;
	/** 服务器下单后返回的支付数据(json) */
	private String serverPayData;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/** 价格，单位元 */
	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getServerPayData() {
		return serverPayData;
	}

	/**
	 * Set by ZenvoZaSDK.pay from the order answer's data object, so a plugin's pay always finds it
	 * filled.
	 */
	public void setServerPayData(String serverPayData) {
		this.serverPayData = serverPayData;
	}
}
