/*
 * Stand-in for the easyNDK bridge's Java side: it keeps the object the game script's calls go to
 * (the bridge calls the receiver's public method of that name taking a JSONObject).
 */
package com.easyndk.classes;

public class AndroidNDKHelper {

	private static Object receiver;

	public static void SetNDKReciever(Object callReceiver) {
		receiver = callReceiver;
	}

	/** The object the script's calls go to. */
	public static Object GetNDKReciever() {
		return receiver;
	}
}
