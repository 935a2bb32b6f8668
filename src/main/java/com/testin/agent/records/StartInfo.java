package com.testin.agent.records;

import com.testin.agent.core.CrashHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message of a report: its type ("register" for a recorded start, "submit" for a crash,
 * "exception" for a caught exception) with the crash content or the start's post.
 */
public class StartInfo {
	private String type;
	private JSONObject content;
	private String post;

	public void setType(String type) {
		this.type = type;
	}

	public void setContent(JSONObject content) {
		this.content = content;
	}

	public void setPost(String post) {
		this.post = post;
	}

	/**
	 * Never throws. With org.json, a null content or post is left out of the object rather than
	 * written as null.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("content", content);
			json.put("post", post);
		} catch (JSONException e) {
			CrashHandler.reportCaughtException(e);
		}
		return json;
	}
}
