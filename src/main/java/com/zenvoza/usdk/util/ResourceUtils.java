/*
 * Reads a whole raw resource into memory and decodes it as UTF-8 text.
 */
package com.zenvoza.usdk.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 资源读取
 */
public class ResourceUtils {

	/**
	 * 读取raw资源的文本(UTF-8)
	 */
	public static String readRawResource(Context context, int resId) throws IOException {
		InputStream in = context.getResources().openRawResource(resId);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
