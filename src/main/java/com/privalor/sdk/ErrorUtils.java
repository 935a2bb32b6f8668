/*
 * Turns a server error code into a short toast message. An empty code becomes the fallback 999999,
 * which shows "error". A code that does not parse as a number is shown as it is. A known number is
 * replaced by its message. An unknown number is shown as its own digits, because errorme still
 * holds the input string when no case matches.
 */
package com.privalor.sdk;

import android.content.Context;
import android.widget.Toast;

import com.privalor.sdk.utils.OtherUtils;

public class ErrorUtils {
	public static void Error(Context activity, String errorID) {
		// 999999 is the fallback for an empty errorID and is mapped below to the text "error".
		String errorme = "999999";
		if (!OtherUtils.isEmpty(errorID)) {
			errorme = errorID;
		}

		int code;
		try {
			// Integer.valueOf accepts only an optional sign and decimal digits within int range,
			// so surrounding spaces or an oversized number throw and go to the catch; for example
			// "710219" parses to 710219 and shows the wrong account or password message.
			code = Integer.valueOf(errorme);
		} catch (Exception e) {
			// not a numeric code: show the message as it is
			Toast.makeText(activity, errorID, Toast.LENGTH_SHORT).show();
			return;
		}

		switch (code) {
		case 404:
			errorme = "网络链接失败";
			break;
		case 710201:
			errorme = "游戏ID不能为空";
			break;
		case 710202:
			errorme = "游戏不存在";
			break;
		case 710203:
			// The leading tab in this and a few other messages is part of the text that is shown.
			errorme = "	系统错误";
			break;
		case 710204:
			errorme = "注册频率过快,休息一会吧";
			break;
		case 710205:
			errorme = "	发送频率太快";
			break;
		case 710206:
			errorme = "短信发送已达上限";
			break;
		case 710207:
			errorme = "手机号不能为空";
			break;
		case 710208:
			errorme = "验证码不能为空";
			break;
		case 710209:
			errorme = "密码不能为空";
			break;
		case 710210:
			errorme = "短信验证码ID不能为空";
			break;
		case 710211:
			errorme = "短信验证码错误";
			break;
		case 710212:
			errorme = "渠道不存在";
			break;
		case 710213:
			errorme = "此渠道未引入此游戏";
			break;
		case 710214:
			errorme = "此渠道已被关闭";
			break;
		case 710215:
			errorme = "游戏已下线";
			break;
		case 710216:
			errorme = "渠道禁止新增";
			break;
		case 710217:
			errorme = "渠道不能为空";
			break;
		case 710218:
			errorme = "账号不能为空";
			break;
		case 710219:
			errorme = "账号或密码不正确";
			break;
		// 710219 and 710220 share a message; several codes below also share one, for example the
		// run of payment failures from 710271 to 710277.
		case 710220:
			errorme = "账号或密码不正确";
			break;
		case 710221:
			errorme = "账号已存在";
			break;
		case 710222:
			errorme = "账号ID不能为空";
			break;
		case 710223:
			errorme = "此手机号已被绑定";
			break;
		case 710224:
			errorme = "此账号已绑定过手机";
			break;
		case 710225:
			errorme = "手机号与绑定手机号不符";
			break;
		case 710226:
			errorme = "此手机号未绑定过任何账号";
			break;
		case 710227:
			errorme = "	此游戏没有礼包";
			break;
		case 710228:
			errorme = "礼包类型ID不能为空";
			break;
		case 710229:
			errorme = "此礼包不存在";
			break;
		case 710230:
			errorme = "礼包已被领取完";
			break;
		case 710231:
			errorme = "无开服信息";
			break;
		case 710232:
			errorme = "开服类型不能为空";
			break;
		case 710233:
			errorme = "没有数据";
			break;
		case 710234:
			errorme = "暂无客服信息";
			break;
		case 710235:
			errorme = "旧密码不能为空";
			break;
		case 710236:
			errorme = "新密码不能为空";
			break;
		case 710237:
			errorme = "旧密码错误";
			break;
		case 710238:
			errorme = "手动注册不能纯数字码错误";
			break;
		case 710239:
			errorme = "发送验证码接口调用类型字段缺失或错误";
			break;
		case 710240:
			errorme = "礼包尚未开期";
			break;
		case 710241:
			errorme = "礼包已经结束";
			break;
		case 710242:
			errorme = "礼包领取完";
			break;
		case 710243:
			errorme = "礼包领取失败";
			break;
		case 710244:
			errorme = "解绑账户的账号是手机号";
			break;
		case 710245:
			errorme = "用户游戏角色ID不能为空";
			break;
		case 710246:
			errorme = "支付方式参数为空";
			break;
		case 710247:
			errorme = "支付金额参数缺失";
			break;
		case 710248:
			errorme = "订单名称参数缺失";
			break;
		case 710249:
			errorme = "商家订单号缺失";
			break;
		case 710250:
			errorme = "支付对象参数缺失";
			break;
		case 710251:
			errorme = "订单号生成失败";
			break;
		case 710252:
			errorme = "支付金额非法";
			break;
		case 710253:
			errorme = "用户角色不存在";
			break;
		case 710254:
			errorme = "用户角色和游戏不匹配";
			break;
		case 710255:
			errorme = "用户账户ID和角色中账户ID不匹配";
			break;
		case 710256:
			errorme = "支付方式不存在";
			break;
		case 710257:
			errorme = "支付方式未启用";
			break;
		case 710258:
			errorme = "支付失败";
			break;
		case 710259:
			errorme = "支付回调MD5生成失败";
			break;
		case 710260:
			errorme = "订单入库失败";
			break;
		case 710261:
			errorme = "平台币不足";
			break;
		case 710262:
			errorme = "平台币扣除失败";
			break;
		// There is no case for 710263, so that code reaches default and is shown as "710263".
		case 710264:
			errorme = "支付记录查询错误";
			break;
		case 710265:
			errorme = "账号已存在";
			break;
		case 710266:
			errorme = "账号已存在";
			break;
		case 710267:
			errorme = "当前设备码不同";
			break;
		case 710268:
			errorme = "主账户不存在";
			break;
		case 710269:
			errorme = "账户入库失败";
			break;
		case 710270:
			errorme = "手机唯一标识不能为空";
			break;
		case 710271:
			errorme = "支付失败";
			break;
		case 710272:
			errorme = "支付失败";
			break;
		case 710273:
			errorme = "支付失败";
			break;
		case 710274:
			errorme = "支付失败";
			break;
		case 710275:
			errorme = "支付失败";
			break;
		case 710276:
			errorme = "支付失败";
			break;
		case 710277:
			errorme = "支付失败";
			break;
		// Codes 710278 to 710284 keep their own digits as the message, the same outcome as an
		// unknown code.
		case 710278:
			errorme = "710278";
			break;
		case 710279:
			errorme = "710279";
			break;
		case 710280:
			errorme = "710280";
			break;
		case 710281:
			errorme = "710281";
			break;
		case 710282:
			errorme = "710282";
			break;
		case 710283:
			errorme = "710283";
			break;
		case 710284:
			errorme = "710284";
			break;
		case 710285:
			errorme = "不存在该渠道类型";
			break;
		case 710286:
			errorme = "渠道优惠信息与游戏优惠信息不符";
			break;
		case 710287:
			errorme = "平台币支付不可折扣";
			break;
		case 710288:
			errorme = "账号或密码错误";
			break;
		case 999999:
			errorme = "error";
			break;
		// errorme still holds the original input here, so the toast shows the number itself.
		default:
			break;
		}

		// Keeps an empty message from producing a blank toast.
		if (!OtherUtils.isEmpty(errorme)) {
			Toast.makeText(activity, errorme, Toast.LENGTH_SHORT).show();
		}
	}
}
