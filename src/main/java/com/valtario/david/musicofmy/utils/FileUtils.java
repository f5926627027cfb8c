/*
 * Sums file sizes under a directory by recursing into subdirectories, and formats byte counts with
 * 1024-based units and two decimals.
 */
package com.valtario.david.musicofmy.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件大小工具
 */
public class FileUtils {

	/**
	 * 目录的总大小（字节，含子目录）；目录为 null 或不存在时为 0
	 */
	public static long getDirSize(File dir) {
		if (dir == null) {
			return 0;
		}
		File[] files = dir.listFiles();
		// listFiles returns null for a path that is not a readable directory, so such a path
		// counts as 0.
		if (files == null) {
			return 0;
		}
		long size = 0;
		for (File file : files) {
			if (file.isDirectory()) {
				size += getDirSize(file);
			} else {
				size += file.length();
			}
		}
		return size;
	}

	/**
	 * 字节数转为 B、KB、MB、GB 文字，0 为 "0KB"
	 */
	public static String formatFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("#.00");
		// Zero shows as 0KB rather than 0B, while 1 to 1023 bytes show as plain bytes; e.g. 1536
		// bytes gives 1536 / 1024 = 1.50KB.
		if (fileS == 0) {
			return "0KB";
		} else if (fileS < 1024) {
			return fileS + "B";
		} else if (fileS < 1048576) {
			return df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			return df.format((double) fileS / 1048576) + "MB";
		}
		return df.format((double) fileS / 1073741824) + "GB";
	}
}
