/*
 * Keeps login credentials in two stores: the latest pair as a "username&&password" string in
 * shared preferences, and a most-recent-first list in a file under the SD card path. The list is
 * turned into a JSON array by JsonUtils and then passed through Encrypt.encode; reading reverses
 * this with Encrypt.decode and JsonArray2List. Every list change reads the whole file, edits the
 * list in memory and writes it all back. setUserID updates both stores.
 */
package com.privalor.sdk.utils;

import com.privalor.sdk.Constants;
import com.privalor.sdk.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * 账号工具类：存储账号记录
 */
public class IDUtils {
	public static final String SHAREP_PRIVATE_ID = "MY_jjw_ID";
	public static final String FILE_PATH = Constants.SDCARD_PATH + "/jjwgame/ids/";
	public static final String FILE_NAME = "ids.txt";
	public static final String PRIVATE_DELIMITER = "&&";

	public static UserInfo getNativeID() {
		String id = SharedPreferencesUtils.getStringDate(SHAREP_PRIVATE_ID);
		if (OtherUtils.isEmpty(id)) {
			return null;
		} else {
			// The stored string is split back into username and password by getUserInfo.
			return getUserInfo(id);
		}
	}

	public static void setUserID(String username, String password) {
		setNativeID(username, password);
		setSDcardID(username, password);
	}

	public static void setNativeID(String username, String password) {
		String id_pw = changeID2Str(username, password);
		if (!OtherUtils.isEmpty(id_pw)) {
			SharedPreferencesUtils.setStringDate(SHAREP_PRIVATE_ID, id_pw);
		}
	}

	public static UserInfo getSDcardID() {

		List<UserInfo> list = getSDcardIDs();
		UserInfo userInfo = null;
		// Index 0 is the most recently saved account, because setSDcardID inserts at the front.
		if (!OtherUtils.isEmpty(list) && list.size() > 0) {
			userInfo = list.get(0);
		}
		return userInfo;
	}

	public static List<UserInfo> getSDcardIDs() {
		String jsonArray;
		List<UserInfo> list = null;
		try {
			// A missing file throws FileNotFoundException, which is caught below, so the method
			// then returns null rather than an empty list.
			jsonArray = readSDFile(FILE_PATH + FILE_NAME);
			list = JsonUtils.JsonArray2List(Encrypt.decode(jsonArray));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static void deleteID(int loginIndex) {
		List<UserInfo> list = getSDcardIDs();
		if (!OtherUtils.isEmpty(list)) {
			// An index beyond the list end is ignored, and the file is rewritten only after a
			// removal.
			if (list.size() > loginIndex) {
				list.remove(loginIndex);
				writeSDFile(list);
			}
		}

	}

	public static void deleteID(String loginID) {
		List<UserInfo> list = getSDcardIDs();
		if (!OtherUtils.isEmpty(list)) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getUsername().equals(loginID)) {
					// i-- keeps the index on the element that moved into the removed slot, so
					// adjacent matches are all removed; the file is rewritten even when nothing
					// matched.
					list.remove(i--);
				}
			}
			writeSDFile(list);
		}
	}

	public static void setSDcardID(String username, String password) {
		UserInfo userInfo = new UserInfo();
		userInfo.setUsername(username);
		userInfo.setPassword(password);
		setSDcardID(userInfo);
	}

	public static void setSDcardID(UserInfo userInfo) {
		List<UserInfo> list = getSDcardIDs();
		if (OtherUtils.isEmpty(list)) {
			list = new ArrayList<UserInfo>();
		}
		// Drops an existing entry with the same username before inserting, so saving an account
		// again moves it to the top.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getUsername().equals(userInfo.getUsername())) {
				list.remove(i);
			}
		}
		list.add(0, userInfo);
		writeSDFile(list);
	}

	private static String changeID2Str(String username, String password) {
		return username + PRIVATE_DELIMITER + password;
	}

	private static UserInfo getUserInfo(String id_pw) {

		UserInfo userInfo = new UserInfo();

		// Username is the text before the first "&&" and the password is everything after it, e.g.
		// "bob&&a&&b" gives "bob" and "a&&b"; a string with no delimiter makes substring throw.
		String id = id_pw.substring(0, id_pw.indexOf(PRIVATE_DELIMITER));
		String pw = id_pw.substring(id_pw.indexOf(PRIVATE_DELIMITER) + PRIVATE_DELIMITER.length());

		userInfo.setUsername(id);
		userInfo.setPassword(pw);
		// An empty username or password makes the whole record count as absent.
		if (OtherUtils.isEmpty(id) || OtherUtils.isEmpty(pw)) {
			userInfo = null;
		}
		return userInfo;
	}

	private static String readSDFile(String fileName) throws IOException {
		File file = new File(fileName);
		FileInputStream fis = new FileInputStream(file);
		// The buffer is sized from available() and filled by a single read call.
		int length = fis.available();
		byte[] buffer = new byte[length];
		fis.read(buffer);
		String res = EncodingUtils.getString(buffer, "UTF-8");
		fis.close();
		return res;
	}

	private static void writeSDFile(String fileName, String write_str) throws IOException {
		// Always writes to FILE_PATH + FILE_NAME, creating the directory first; FileOutputStream
		// truncates, so the new content replaces the whole file.
		File dir = new File(FILE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, FILE_NAME);
		if (!file.exists()) {
			file.createNewFile();
		}
		FileOutputStream fos = new FileOutputStream(file);
		byte[] bytes = write_str.getBytes();
		try {
			fos.write(bytes);
		} finally {
			fos.close();
		}
	}

	private static void writeSDFile(List<UserInfo> list) {

		// Serialize first, then encode; getSDcardIDs undoes this by decoding and then parsing.
		String jsonArray = JsonUtils.List2JsonArray(list);

		jsonArray = Encrypt.encode(jsonArray);
		try {
			writeSDFile(FILE_PATH, jsonArray);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
