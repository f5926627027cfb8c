/*
 * Turns a local path or an http/https address into a Bitmap, and returns null for a null address
 * or an I/O failure.
 */
package com.valtario.david.musicofmy.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具
 */
public class BitmapUtil {

	private static final String TAG = "BitmapUtil";

	/**
	 * 读取本地文件或网络地址（http/https）的图片，失败返回 null；需在子线程调用
	 */
	public static Bitmap GetLocalOrNetBitmap(String url) {
		if (url == null) {
			return null;
		}
		// Only these two scheme prefixes count as network addresses; any other string, a relative
		// path included, is decoded as a file.
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			return BitmapFactory.decodeFile(url);
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			Log.e(TAG, "图片加载失败：" + url, e);
			return null;
		} finally {
			// Disconnecting in finally releases the connection on both the success and the failure
			// path.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
