/*
 * Stand-in for the easyJSB bridge's Java side: the game script is not here, so each message the game
 * sends to it is kept, in order, in `messages` (tests read them; the start prints them).
 */
package com.easyjsb.classes;

import org.json.JSONObject;

import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AndroidJSBHelper {

	/** Callback name and parameters of each message sent to the script, oldest first. */
	public static final List<Map.Entry<String, JSONObject>> messages = new CopyOnWriteArrayList<>();

	public static void SendMessageToJS(Object sender, String callback, JSONObject prms) {
		messages.add(new SimpleImmutableEntry<>(callback, prms));
	}
}
