/*
 * Posts a "pushmsg" action with the app id and channel id to NetInterface's push URL, and turns
 * the reply's "msgs" array into up to three PushMessage slots. A null result means the post or the
 * parse failed.
 */
package com.zenvoza.usdk.task;

import com.zenvoza.usdk.core.NetInterface;
import com.zenvoza.usdk.core.ZenvoZaSdk;
import com.zenvoza.usdk.entity.PushMessage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 取推送消息，最多三条
 */
public class PushMsgRequest {

	public PushMsgResult request() {
		String text = NetRequest.post(NetInterface.getPushUrl(), "action", "pushmsg",
				"appid", String.valueOf(ZenvoZaSdk.getAppId()), "channelid", ZenvoZaSdk.getChannelId());
		if (text == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(text);
			PushMsgResult rt = new PushMsgResult();
			rt.success = json.optInt("code", -1) == 0;
			JSONArray msgs = json.optJSONArray("msgs");
			rt.firstMessage = message(msgs, 0);
			rt.secondMessage = message(msgs, 1);
			rt.thirdMessage = message(msgs, 2);
			return rt;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * An out-of-range index, a non-object entry or a missing array all give null, so a single
	 * message fills only firstMessage. Missing fields become empty strings.
	 */
	private static PushMessage message(JSONArray msgs, int index) {
		JSONObject json = msgs != null ? msgs.optJSONObject(index) : null;
		return json == null ? null : new PushMessage(json.optString("title"), json.optString("content"));
	}

	/**
	 * 推送消息的结果
	 */
	public static class PushMsgResult {
		boolean success;
		public PushMessage firstMessage;
		public PushMessage secondMessage;
		public PushMessage thirdMessage;

		public boolean isSuccess() {
			return success;
		}
	}
}
