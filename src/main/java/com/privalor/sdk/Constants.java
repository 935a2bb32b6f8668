/*
 * Holds shared string constants for the SDK: the external storage root path, resource type names
 * for looking up resources by name, and the server endpoint URLs. Each endpoint is built by
 * appending a path to the HTTP base.
 */
package com.privalor.sdk;

import android.os.Environment;

public class Constants {

	/**
	 * Read once, when the class is first initialised, so it keeps that path for the life of the
	 * process.
	 */
	public static final String SDCARD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	public final class Resouce { // R资源

		/**
		 * These are the resource type names Android uses, such as the "id" in R.id.
		 */
		public static final String ID = "id";
		public static final String LAYOUT = "layout";
		public static final String DRAWABLE = "drawable";
		public static final String STYLE = "style";
		public static final String COLOR = "color";

	}

	/*登录注册接口  */
	public static final String HTTP = "http://api.gamesdk.example/";
	/**
	 * HTTP already ends in a slash, so these paths have no leading slash.
	 */
	public static final String LOGIN = HTTP+"login";   //登陆
	public static final String PHONE_REGISTER = HTTP+"register";  //手机账号注册
	public static final String CHANGE_PWD = HTTP+"changepwd";  //更改密码
	public static final String CHECKDEVICE = HTTP+"checkdevice";

	public static final String NICKNAME_REGISTER = HTTP+"registernts"; //游戏账号注册

	public static final String CHECK_REAL = HTTP+"checkreal"; //提交实名认证信息
	/**
	 * Ends with "?" so query parameters can be appended directly.
	 */
	public static final String CHECK_REAL_WEB = HTTP+"api/Account/member_auth?"; //实名认证
	public static final String GET_COIN = HTTP+"usercoin"; //获取金币
	public final static String GETORDERMESSAGE_URL = HTTP+"payinfo"; //支付信息

	public static final String BIND_PHONE = HTTP+"bindingmobile";// 绑定手机账号
	public static final String UNBIND_PHONE = HTTP+"unbindingmobile";// 解绑手机号
	public static final String QQ_SERVER = HTTP+"qqserver";  //客服
	public static final String UPDATA = HTTP+"api/Games/down";

	public static final String SEND_MSG = HTTP+"sendmsg"; //发送验证码
	public static final String UNBIND_PHONE_BY_ACCOUNT = HTTP+"unbindingmobilebyaccount"; //根据账号解绑手机

	public static final String FORGET_PWD = HTTP+"forgetpwd"; //忘记密码的时候，修改密码。

	/**
	 * JJWManager posts its start-up version check here.
	 */
	public static final String UPDATE = HTTP+"version"; //游戏版本更新

	public static final String PROTOCOL = HTTP+"protocol"; //协议

	public static final String GAME_GATHER = HTTP+"game_gather"; //游戏采集信息


	public static final String MY_MSG = HTTP+"message"; //我的信息
}
