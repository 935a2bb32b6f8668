/*
 * Mutable holder of the logged-in account: name, password, member and player ids, bind and phone
 * status, notice, coin balance, and rebate and discount values. All of these are strings except
 * rebate_type.
 */
package com.privalor.sdk;

/**
 * 当前登录的账号信息
 */
public class UserInfo {

	private String username;
	private String password;
	private String memberid;
	private String playerid;
	private String isbind;
	private String isphoneuser;
	private String notice;
	private String phonenumber;
	private String usercoin;
	/**
	 * This is an int, so it reads 0 until set, while the other fields read null.
	 */
	private int rebate_type;
	private String rebate;
	private String discount;

	/**
	 * 解绑手机后，账号回到未绑定状态
	 */
	public void unbind() {
		// Only the bind flag and phone number change. The phone number becomes empty rather than
		// null, and every other field, including isphoneuser, keeps its value.
		isbind = "0";
		phonenumber = "";
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getPlayerid() {
		return playerid;
	}

	public void setPlayerid(String playerid) {
		this.playerid = playerid;
	}

	public String getIsbind() {
		return isbind;
	}

	public void setIsbind(String isbind) {
		this.isbind = isbind;
	}

	public String getIsphoneuser() {
		return isphoneuser;
	}

	public void setIsphoneuser(String isphoneuser) {
		this.isphoneuser = isphoneuser;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getUsercoin() {
		return usercoin;
	}

	public void setUsercoin(String usercoin) {
		this.usercoin = usercoin;
	}

	public int getRebate_type() {
		return rebate_type;
	}

	public void setRebate_type(int rebate_type) {
		this.rebate_type = rebate_type;
	}

	public String getRebate() {
		return rebate;
	}

	public void setRebate(String rebate) {
		this.rebate = rebate;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}
}
