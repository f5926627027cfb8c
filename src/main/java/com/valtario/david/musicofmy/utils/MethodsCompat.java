/*
 * Delegates straight to Context.getExternalCacheDir with no version check.
 */
package com.valtario.david.musicofmy.utils;

import android.content.Context;

import java.io.File;

/**
 * 版本兼容方法
 */
public class MethodsCompat {

	/**
	 * SD 卡上的应用缓存目录（2.2 起），不可用时为 null
	 */
	public static File getExternalCacheDir(Context context) {
		return context.getExternalCacheDir();
	}
}
