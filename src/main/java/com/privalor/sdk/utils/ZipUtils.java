/*
 * Gzips a byte array in memory.
 */
package com.privalor.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * 请求数据压缩
 */
public class ZipUtils {

	public static byte[] compress(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(data);
			// close finishes the gzip stream and writes its trailer, so it must run before
			// toByteArray. On an IOException, whatever output was written so far is returned.
			gzip.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}
}
