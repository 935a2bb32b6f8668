/*
 * Converts between JSON and strings or UserInfo lists. One method keys positional values as a to
 * j, one takes alternating key and value arguments, and the last two map the id/pw array that
 * IDUtils stores to and from a list.
 */
package com.privalor.sdk.utils;

import com.privalor.sdk.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * json 方法类
 */
public class JsonUtils {

	/**
	 * String2JsonABC gives parameter i the key key[i]; more than ten parameters run past this
	 * array and throw ArrayIndexOutOfBoundsException.
	 */
	public static String[] key = { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j" };

	/**
	 * 含有a/b/c/d/e/f/g/h/i/j 字段
	 * 
	 */
	public static JSONObject String2JsonABC(String... parameter) {
		JSONObject jsonStr = new JSONObject();
		try {
			for (int i = 0; i < parameter.length; i++) {
				// E.g. ("x", "y") gives {"a":"x","b":"y"}.
				jsonStr.put(key[i], parameter[i]);
			}
			return jsonStr;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	/**
	 * 含有指定的字段
	 * 
	 * @param parameter 需要key字段 如：JsonUtils.String2Json(key1, value1,
	 *                                        key2, value2,...)
	 */
	public static JSONObject String2Json(String... parameter) {
		JSONObject jsonStr = new JSONObject();
		try {
			// Arguments are read in pairs, e.g. ("k1","v1","k2","v2") gives {"k1":"v1","k2":"v2"};
			// an odd count makes parameter[i + 1] throw ArrayIndexOutOfBoundsException.
			for (int i = 0; i < parameter.length; i += 2) {
				jsonStr.put(parameter[i], parameter[i + 1]);
			}
			return jsonStr;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	/**
	 * array中含有id/pw字段
	 * 
	 */
	public static String List2JsonArray(List<UserInfo> list) {
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonStr;
		try {
			for (int i = 0; i < list.size(); i++) {
				jsonStr = new JSONObject();
				jsonStr.put("id", list.get(i).getUsername());
				jsonStr.put("pw", list.get(i).getPassword());
				jsonArray.put(jsonStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonArray.toString();
	}

	public static List<UserInfo> JsonArray2List(String jsonArray) {

		List<UserInfo> list = new ArrayList<UserInfo>();
		JSONArray array;
		try {
			// Input that does not parse returns an empty list; a bad or incomplete element stops
			// the loop and returns the entries read so far.
			array = new JSONArray(jsonArray);
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				UserInfo userid = new UserInfo();
				userid.setUsername(json.getString("id"));
				userid.setPassword(json.getString("pw"));
				list.add(userid);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
