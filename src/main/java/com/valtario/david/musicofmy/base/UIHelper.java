/*
 * Shows the network-error toast on the main thread and clears the app's cache directories.
 */
package com.valtario.david.musicofmy.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valtario.david.musicofmy.utils.MethodsCompat;
import com.valtario.david.musicofmy.utils.ToastUtils;

import java.io.File;

/**
 * 界面提示与缓存清理
 */
public class UIHelper {

	/**
	 * 网络异常提示；也会在子线程中调用，所以交给主线程显示
	 */
	public static void ShowNetWorkError(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ToastUtils.show(context, "网络连接异常");
			}
		});
	}

	/**
	 * 清除缓存：files、cache 目录和 SD 卡上的缓存目录（与 SettingActivity.cacheSize 统计的目录相同）
	 */
	public static void clearAppCache(Context context, String cacheSize) {
		clearDir(context.getFilesDir());
		clearDir(context.getCacheDir());
		// getExternalCacheDir is called only on SDK FROYO and above.
		if (MyApplication.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
			clearDir(MethodsCompat.getExternalCacheDir(context));
		}
		// cacheSize is only shown in the message; this method does not recompute the size.
		ToastUtils.show(context, "已清除缓存" + cacheSize);
	}

	// 删除目录下的所有文件和子目录，保留目录本身
	private static void clearDir(File dir) {
		if (dir == null) {
			return;
		}
		File[] files = dir.listFiles();
		// listFiles() returns null when dir is not a directory or cannot be read.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Children are deleted first because File.delete() fails on a non-empty directory.
				// The results of delete are not checked.
				clearDir(file);
			}
			file.delete();
		}
	}
}
