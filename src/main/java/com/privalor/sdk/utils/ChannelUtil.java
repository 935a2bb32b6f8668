/*
 * Reads a channel identifier stored in the last bytes of an APK file. read pulls the final 20
 * bytes, and readContent decodes them and keeps them only if they begin with the signature
 * constant, turning any read failure into null. getChannelId reads this app's own APK,
 * getChannelIds reads a fixed other package's APK, and both fall back to the caller's default when
 * nothing usable is found.
 */
package com.privalor.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 从apk文件末尾读取渠道号
 */
@SuppressLint("NewApi")
public class ChannelUtil {

	private static final String CHARSET_NAME = "UTF-8";
	/**
	 * Marker that must open the tail bytes for them to count as a channel; readContent strips it
	 * from the result.
	 */
	private static final String SIG = "JJWCH";

	private static byte[] read(File path) throws Exception {
		RandomAccessFile raf = new RandomAccessFile(path, "r");
		long index = raf.length();
		// Fixed 20-byte window at the file end; a file shorter than 20 bytes gives a negative
		// seek, which throws and makes readContent return null.
		byte[] bytesContent = new byte[20];
		index -= bytesContent.length;
		readFully(raf, index, bytesContent);
		raf.close();
		return bytesContent;
	}

	private static void readFully(RandomAccessFile raf, long index, byte[] buffer) throws IOException {
		raf.seek(index);
		raf.readFully(buffer);
	}

	public static String readContent(File path) {
		try {
			// Decodes with the platform default charset, not CHARSET_NAME.
			String content = new String(read(path));
			if (content.startsWith(SIG)) {
				// replace drops every occurrence of the marker, and trim removes padding such as
				// trailing spaces, e.g. "JJWCH1001" followed by 11 spaces yields "1001".
				return content.replace(SIG, "").trim();
			}
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}
		return null;
	}

	public static String getChannelId(Context context, String defValue) {
		// getPackageCodePath resolves the path of the APK this app was installed from.
		String content = readContent(new File(getPackageCodePath(context)));
		if (content == null || content.length() == 0) {
			content = defValue;
		}
		return content;
	}

	public static String getChannelIds(Context context, String defValue) {
		String channelId;
		// The other package's APK is read only when it is installed; otherwise the default is
		// returned directly.
		if (UserServiceUtils.isAppInstall(context.getPackageManager(),
				"com.game.gamerebate")) {
			// If the lookup fails, the path stays empty, opening it fails inside readContent, and
			// the default is used.
			String sourceDir = "";
			try {
				sourceDir = context.getPackageManager().getApplicationInfo(
						"com.game.gamerebate", 0).sourceDir;
			} catch (Exception e) {
				e.printStackTrace();
			}
			channelId = readContent(new File(sourceDir));
			if (channelId == null || channelId.length() == 0) {
				channelId = defValue;
			}
		} else {
			channelId = defValue;
		}
		return channelId;
	}

	private static String getPackageCodePath(Object context) {
		String path = null;
		try {
			// Called through reflection, so any failure leaves path null.
			path = (String) context.getClass().getMethod("getPackageCodePath").invoke(context);
		} catch (Exception ignore) {
			// ignore
		}
		return path;
	}

	/**
	 * Combines two bytes little-endian, e.g. {0x34, 0x12} at offset gives 0x1234; short2Stream is
	 * the inverse.
	 */
	private static short stream2Short(byte[] stream, int offset) {
		ByteBuffer buffer = ByteBuffer.allocate(2);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.put(stream[offset]);
		buffer.put(stream[offset + 1]);
		return buffer.getShort(0);
	}

	private static byte[] short2Stream(short data) {
		ByteBuffer buffer = ByteBuffer.allocate(2);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putShort(data);
		((Buffer) buffer).flip();
		return buffer.array();
	}

}
