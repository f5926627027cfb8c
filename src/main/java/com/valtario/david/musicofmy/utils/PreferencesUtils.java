/*
 * Reads and writes int and String values in the private preferences file musicofmy, looking the
 * file up by name on each call.
 */
package com.valtario.david.musicofmy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具（文件 musicofmy）
 */
public class PreferencesUtils {

	private static final String PREFERENCE_NAME = "musicofmy";

	/**
	 * 读取 int，不存在时为 -1
	 */
	public static int getInt(Context context, String key) {
		// A stored -1 reads the same as a missing key.
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getInt(key, -1);
	}

	public static boolean putInt(Context context, String key, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		// commit writes synchronously and returns whether the write succeeded; both put methods
		// pass that result on.
		return editor.commit();
	}

	public static String getString(Context context, String key, String defaultValue) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
	}

	public static boolean putString(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		return editor.commit();
	}
}
