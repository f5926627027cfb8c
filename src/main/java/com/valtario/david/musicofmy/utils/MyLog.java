/*
 * Thin wrappers over android.util.Log: d, i and v pass the caller's tag through, while e always
 * logs under the fixed tag MusicOfMy.
 */
package com.valtario.david.musicofmy.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class MyLog {

	private static final String TAG = "MusicOfMy";

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
