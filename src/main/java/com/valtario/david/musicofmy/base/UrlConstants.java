package com.valtario.david.musicofmy.base;

import android.os.Environment;

/**
 * 路径常量
 */
public class UrlConstants {

	// SD 卡根目录
	public static String SDK_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
}
